package a5;

// Stand-in for a future resolver under the minified name a5.b_2 (kind, target).
public class b_2 {
    /** The target (CameraOptionsDialog.callback keeps its call here). */
    public final Object V;

    public b_2(int kind, Object target) {
        this.V = target;
    }
}
