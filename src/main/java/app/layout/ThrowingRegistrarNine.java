package app.layout;

import encoding.ValueEncoder;
import errors.Errors;
import schema.Descriptors;

public final class ThrowingRegistrarNine implements ValueEncoder{public static final ThrowingRegistrarNine INSTANCE=new ThrowingRegistrarNine();
    /**
     * Every encode call throws with the key. Loading the class registers Marker nested five deep,
     * with indices 2 through 5 from the inside out.
     */
    @Override
    public final void encode(Object key,Object context){throw Errors.unexpectedValue(key);}static{Descriptors.register(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,new FieldTag(1)),2)),3)),4)),5)));
    }
}
