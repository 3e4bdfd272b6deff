/*
 * Singleton ValueEncoder whose encode never returns normally, because it throws the result of
 * Calls.failure for the key. Its static initializer builds one nested Outlines description of
 * Marker, starting from FieldTag 1 innermost and wrapped with tags 2, 3, 4 and 5 outward.
 */
package app.layout;

import app.encoding.ValueEncoder;
import app.common.Calls;
import app.support.Outlines;

public final class ThrowingRegistrarNine implements ValueEncoder{public static final ThrowingRegistrarNine INSTANCE=new ThrowingRegistrarNine();
    @Override
    public final void encode(Object key,Object context){throw Calls.failure(key);}static{Outlines.build(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,Outlines.withTag(
    Outlines.describe(Marker.class,new FieldTag(1)),2)),3)),4)),5)));
    }
}
