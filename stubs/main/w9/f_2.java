package w9;

// Stand-in for zxing's NotFoundException (minified w9.f_2): a its instance.
public class f_2 extends Exception {
    public static f_2 a() {
        return new f_2();
    }
}
