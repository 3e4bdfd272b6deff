package binder;

// Stand-in for Play services' base Binder stub (descriptor, flags), as BaseSlot extends it.
public abstract class AbstractBinder {
    protected AbstractBinder(String descriptor, int flags) {
    }
}
