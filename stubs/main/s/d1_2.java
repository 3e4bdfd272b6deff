package s;

import app.layout.cc;
import app.layout.qc;

// Stand-in for an ML Kit log event builder (minified s.d1_2): X its density, Z its options.
public class d1_2 {
    public cc X;
    public qc Z;

    public d1_2(int kind) {
    }
}
