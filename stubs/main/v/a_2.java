package v;

// Stand-in for CameraX's DeviceQuirks (minified v.a_2): a its quirks, b(type) the quirk of that type; this device has none.
public class a_2 {
    public static final a_2 a = new a_2();

    public Object b(Class type) {
        return null;
    }
}
