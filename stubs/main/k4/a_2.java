package k4;

// Stand-in for AndroidX's CoordinatorLayout.Behavior (minified k4.a_2): what a child of the layout does.
public abstract class a_2 {
}
