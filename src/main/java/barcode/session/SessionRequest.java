package barcode.session;

public class SessionRequest {
    public Object target;
}
