/*
 * Singleton ValueEncoder whose encode never returns normally, because it throws the result of
 * Calls.failure for the key. Its static initializer builds one nested Outlines description of
 * Marker. The innermost level uses FieldTag 1, and each enclosing level adds a tag through
 * withTag, running 2, 3 and so on up to 11 at the outermost. The whole chain is then passed to
 * Outlines.build once, when the class loads.
 */
package app.layout;

import app.encoding.ValueEncoder;
import app.common.Calls;
import app.support.Outlines;

public final class ThrowingRegistrarFour implements ValueEncoder{public static final ThrowingRegistrarFour INSTANCE=new ThrowingRegistrarFour();
    @Override
    public final void encode(Object key,Object context){throw Calls.failure(key);}static{Outlines.build(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,new FieldTag(1)),2)),3)),4)),5)),6)),7)),8)),9)),10)),11)));
    }
}
