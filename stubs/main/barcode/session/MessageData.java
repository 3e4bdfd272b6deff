package barcode.session;

// Stand-in for AndroidX WebKit's WebMessageCompat: payload, type (0 a String, 1 an ArrayBuffer).
public final class MessageData {
    public Object payload;
    public int type;

    public MessageData() {
    }

    public MessageData(String payload) {
        this.payload = payload;
    }
}
