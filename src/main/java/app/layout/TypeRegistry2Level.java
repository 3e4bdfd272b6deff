/*
 * Singleton encoder whose class initializer nests three Marker descriptors, starting from
 * FieldTag(1) and wrapping with tags 2 and then 3 outward, and passes the result to
 * Outlines.build. encode always throws Calls.failure(value).
 */
package app.layout;

import app.common.Calls;
import app.encoding.ValueEncoder;
import app.support.Outlines;

public final class TypeRegistry2Level implements ValueEncoder {
    public static final TypeRegistry2Level INSTANCE = new TypeRegistry2Level();

    static {
        Class<Marker> level1 = Marker.class;
        Class<Marker> level2 = Marker.class;
        Outlines.build(Outlines.describe(Marker.class, Outlines.withTag(Outlines.describe(level2, Outlines.withTag(Outlines.describe(level1, new FieldTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Calls.failure(value);
    }
}
