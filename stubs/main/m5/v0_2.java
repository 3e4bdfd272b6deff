package m5;

// Stand-in for AndroidX Fragment's SpecialEffectsController (minified m5.v0_2): c is told an info ended.
public class v0_2 {
    public void c(f_2 info) {
    }
}
