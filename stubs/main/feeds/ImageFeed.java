package feeds;

// Stand-in for a time source, as TaggedWrapper names it: getTime.
public interface ImageFeed {
    long getTime();
}
