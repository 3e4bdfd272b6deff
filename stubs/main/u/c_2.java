package u;

import java.util.Collections;
import java.util.Set;

import z.w_2;

// Stand-in for CameraX's dynamic-range profiles (minified u.c_2): b the ranges a range combines with.
public class c_2 {
    public Set b(w_2 range) {
        return Collections.emptySet();
    }
}
