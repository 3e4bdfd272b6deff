package b2;

import s.d1_2;

// Stand-in for ML Kit's log event (minified b2.z_2).
public class z_2 {
    public z_2(d1_2 builder, int kind) {
    }
}
