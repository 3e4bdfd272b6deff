package frames;

import camera.Tags;

// Stand-in for CameraX's ImmutableImageInfo.
public class FrameInfo {
    public final Object tag;
    public final Tags tags;
    public final long timestamp;

    public FrameInfo(Object tag, Tags tags, long timestamp) {
        this.tag = tag;
        this.tags = tags;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
