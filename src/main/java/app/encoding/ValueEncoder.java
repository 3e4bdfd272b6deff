package app.encoding;

/** Encodes a value into an output. */
public interface ValueEncoder {
    void encode(Object value, Object output);
}
