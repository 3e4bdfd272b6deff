package app.node;

/** Holds the UI node companion. */
public final class UiNodes {
    public static final UiNodeCompanion companion = new UiNodeCompanion();
}
