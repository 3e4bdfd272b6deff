package app.layout;

import encoding.ValueEncoder;
import errors.Errors;
import schema.Descriptors;

public final class ThrowingRegistrarTwo implements ValueEncoder{public static final ThrowingRegistrarTwo INSTANCE=new ThrowingRegistrarTwo();
    /**
     * Every encode call throws with the key. Loading the class registers Marker nested three deep,
     * with indices 2 and 3 around field tag 1.
     */
    @Override
    public final void encode(Object key,Object context){throw Errors.unexpectedValue(key);}static{Descriptors.register(Descriptors.entry(Marker.class,Descriptors.withIndex(Descriptors.entry(Marker.class,Descriptors.withIndex(Descriptors.entry(Marker.class,new FieldTag(1)),2)),3)));
    }
}
