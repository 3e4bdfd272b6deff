package app.layout;

/** The type the registries describe. */
public final class Marker {
}
