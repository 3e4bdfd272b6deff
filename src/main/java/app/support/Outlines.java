package app.support;

/** Small string helpers, and the outlines the type registries describe. */
public final class Outlines {
    private Outlines() {}

    /** Appends separator and value to prefix and returns the whole text. */
    public static String concat(StringBuilder prefix, String separator, String value) {
        return prefix.append(separator).append(value).toString();
    }

    /** Describes a type with its field tag or a nested outline. */
    public static Object describe(Class<?> type, Object inner) {
        return new Object[]{type, inner};
    }

    /** Wraps an outline with a tag. */
    public static Object withTag(Object outline, int tag) {
        return new Object[]{outline, tag};
    }

    /** Builds a description; here the outline itself. */
    public static Object build(Object outline) {
        return outline;
    }
}
