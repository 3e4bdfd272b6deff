package app.runtime;

/** The composition locals in scope. */
public final class LocalsMap {
}
