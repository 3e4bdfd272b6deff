package t7;

// Stand-in for a library class under the minified name t7.a0_2: V its shared instance.
public class a0_2 extends y_2 {
    public static final y_2 V = new a0_2();
}
