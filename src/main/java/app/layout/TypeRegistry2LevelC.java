/*
 * Singleton encoder whose class initializer nests two Marker descriptors, FieldTag(1) inside and
 * tag 2 outside, for Outlines.build; encode always throws Calls.failure(value).
 */
package app.layout;

import app.common.Calls;
import app.encoding.ValueEncoder;
import app.support.Outlines;

public final class TypeRegistry2LevelC implements ValueEncoder {
    public static final TypeRegistry2LevelC INSTANCE = new TypeRegistry2LevelC();

    static {
        Class<Marker> level1 = Marker.class;
        Outlines.build(Outlines.describe(Marker.class, Outlines.withTag(Outlines.describe(level1, new FieldTag(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Calls.failure(value);
    }
}
