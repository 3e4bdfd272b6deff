package m5;

// Stand-in for AndroidX Fragment's special-effects animation info (minified m5.f_2): c its operation.
public class f_2 {
    public Operation c;

    public static class Operation {
        public Object a;
    }
}
