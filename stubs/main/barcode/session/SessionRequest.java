package barcode.session;

// Stand-in for Compose's Animation: target.
public class SessionRequest {
    public Object target;
}
