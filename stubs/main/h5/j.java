package h5;

// Stand-in for AndroidX EmojiCompat's MetadataRepoLoader (minified h5.j): load as a.
public interface j {
    void a(m_2 callback);
}
