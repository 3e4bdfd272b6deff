package connpool;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

// Stand-in for OkHttp's RealConnection: its calls, evicted (no new exchanges) and socket.
public class PooledConnection {
    public final List calls = new ArrayList();
    public boolean evicted;
    public Socket socket;
}
