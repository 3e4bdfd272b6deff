package barcode.session;

/**
 * A message payload: type 0 is a String, type 1 an ArrayBuffer.
 */
public final class MessageData {
    public Object payload;
    public int type;

    public MessageData() {
    }

    public MessageData(String payload) {
        this.payload = payload;
    }
}
