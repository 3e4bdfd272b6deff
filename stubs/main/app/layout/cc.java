package app.layout;

// Stand-in for an ML Kit internal log enum (minified cc): TYPE_THIN, TYPE_THICK.
public enum cc {
    TYPE_THIN,
    TYPE_THICK
}
