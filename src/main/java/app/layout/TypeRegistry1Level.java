/*
 * Singleton encoder whose class initializer passes a Marker descriptor holding FieldTag(1) to
 * Outlines.build; encode always throws the exception returned by Calls.failure(value).
 */
package app.layout;

import app.common.Calls;
import app.encoding.ValueEncoder;
import app.support.Outlines;

public final class TypeRegistry1Level implements ValueEncoder {
    public static final TypeRegistry1Level INSTANCE = new TypeRegistry1Level();

    static {
        Outlines.build(Outlines.describe(Marker.class, new FieldTag(1)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Calls.failure(value);
    }
}
