package app.layout;

import encoding.ValueEncoder;
import errors.Errors;
import schema.Descriptors;

public final class ThrowingRegistrarSeven implements ValueEncoder{public static final ThrowingRegistrarSeven INSTANCE=new ThrowingRegistrarSeven();
    /**
     * Every encode call throws with the key. Loading the class registers Marker nested five deep,
     * with indices 2, 4, 5 and 6 from the inside out.
     */
    @Override
    public final void encode(Object key,Object context){throw Errors.unexpectedValue(key);}static{Descriptors.register(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,new FieldTag(1)),2)),4)),5)),6)));
    }
}
