package app.encoding;

// Stand-in for Firebase encoders' ObjectEncoder: encode(value, output).
public interface ValueEncoder {
    void encode(Object value, Object output);
}
