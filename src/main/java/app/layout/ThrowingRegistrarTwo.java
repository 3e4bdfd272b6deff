/*
 * Singleton ValueEncoder whose encode never returns normally, because it throws the result of
 * Calls.failure for the key. Its static initializer builds a nested Marker description from
 * FieldTag 1, wrapped with tags 2 and 3.
 */
package app.layout;

import app.encoding.ValueEncoder;
import app.common.Calls;
import app.support.Outlines;

public final class ThrowingRegistrarTwo implements ValueEncoder{public static final ThrowingRegistrarTwo INSTANCE=new ThrowingRegistrarTwo();
    @Override
    public final void encode(Object key,Object context){throw Calls.failure(key);}static{Outlines.build(Outlines.describe(Marker.class,Outlines.withTag(Outlines.describe(Marker.class,Outlines.withTag(Outlines.describe(Marker.class,new FieldTag(1)),2)),3)));
    }
}
