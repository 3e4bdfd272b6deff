package h5;

import java.util.concurrent.Executor;

// Stand-in for AndroidX EmojiCompat's FontRequest loader (minified h5.r_2): d its lock, f its executor.
public class r_2 implements j {
    public final Object d = new Object();
    public Executor f;

    @Override
    public void a(m_2 callback) {
    }
}
