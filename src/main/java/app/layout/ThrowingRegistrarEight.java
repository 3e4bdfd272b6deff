package app.layout;

import encoding.ValueEncoder;
import errors.Errors;
import schema.Descriptors;

public final class ThrowingRegistrarEight implements ValueEncoder{public static final ThrowingRegistrarEight INSTANCE=new ThrowingRegistrarEight();
    /**
     * Every encode call throws with the key.
     */
    @Override
    public final void encode(Object key,Object context){throw Errors.unexpectedValue(key);}static{
    // Loading the class registers a single Marker entry with field tag 1.
    Descriptors.register(Descriptors.entry(Marker.class,new FieldTag(1)));
    }
}
