package app.runtime;

// Stand-in for Compose's CompositionLocalMap.
public final class LocalsMap {
}
