package app.layout;

// Stand-in for Firebase encoders' protobuf field tag: tag.
public final class FieldTag {
    public final int tag;

    public FieldTag(int tag) {
        this.tag = tag;
    }
}
