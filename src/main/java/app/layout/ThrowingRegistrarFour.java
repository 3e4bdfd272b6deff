package app.layout;

import encoding.ValueEncoder;
import errors.Errors;
import schema.Descriptors;

public final class ThrowingRegistrarFour implements ValueEncoder{public static final ThrowingRegistrarFour INSTANCE=new ThrowingRegistrarFour();
    /**
     * Every encode call throws with the key. Loading the class registers Marker nested eleven
     * deep, with indices 2 through 11 wrapped around field tag 1.
     */
    @Override
    public final void encode(Object key,Object context){throw Errors.unexpectedValue(key);}static{Descriptors.register(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,Descriptors.withIndex(
    Descriptors.entry(Marker.class,new FieldTag(1)),2)),3)),4)),5)),6)),7)),8)),9)),10)),11)));
    }
}
