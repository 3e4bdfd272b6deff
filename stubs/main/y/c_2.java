package y;

import java.util.concurrent.Executor;

// Stand-in for CameraX's camera control part (minified y.c_2): a active, b pending, c camera, d executor, g completer.
public class c_2 {
    public boolean a;
    public boolean b;
    public s.n_2 c;
    public Executor d;
    public c4.i g;
}
