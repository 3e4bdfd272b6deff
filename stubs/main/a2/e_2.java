package a2;

import java.util.Map;

// Stand-in for a library class under the minified name a2.e_2: t takes a value and its entry.
public class e_2 {
    public void t(n0.m_2 value, Map.Entry entry) {
    }
}
