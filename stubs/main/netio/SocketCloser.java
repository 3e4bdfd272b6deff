package netio;

import java.io.IOException;
import java.net.Socket;

// Stand-in for OkHttp's closeQuietly.
public final class SocketCloser {
    public static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
