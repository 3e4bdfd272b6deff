/*
 * Abstract binder base whose constructor passes null and zero to its superclass, and which exposes
 * one public constant that its static initializer sets to zero.
 */
package app.layout;

import binder.AbstractBinder;

public abstract class BaseSlot extends AbstractBinder implements BinderInterface{
    public static final int NO_DEVICE_PROTECTION_PUBLIC_KEY_FLAGS;

    static{
        NO_DEVICE_PROTECTION_PUBLIC_KEY_FLAGS=0;
    }

    protected BaseSlot(){
        super(null,0);
    }
}
