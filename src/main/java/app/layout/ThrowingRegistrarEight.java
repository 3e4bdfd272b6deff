/*
 * Singleton ValueEncoder whose encode never returns normally, because it throws the result of
 * Calls.failure for the key. Its static initializer builds an Outlines description of Marker with
 * FieldTag 1.
 */
package app.layout;

import app.encoding.ValueEncoder;
import app.common.Calls;
import app.support.Outlines;

public final class ThrowingRegistrarEight implements ValueEncoder{public static final ThrowingRegistrarEight INSTANCE=new ThrowingRegistrarEight();
    @Override
    public final void encode(Object key,Object context){throw Calls.failure(key);}static{
    Outlines.build(Outlines.describe(Marker.class,new FieldTag(1)));
    }
}
