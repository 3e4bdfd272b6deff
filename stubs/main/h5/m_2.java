package h5;

import java.util.concurrent.ThreadPoolExecutor;

import app.layout.hc_2;

// Stand-in for AndroidX EmojiCompat's loader callback (minified h5.m_2).
public class m_2 {
    public m_2(hc_2 listener, ThreadPoolExecutor executor) {
    }
}
