package app.layout;

public enum cc {
    TYPE_THIN,
    TYPE_THICK
}
