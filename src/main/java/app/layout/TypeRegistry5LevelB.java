/*
 * Singleton encoder whose class initializer builds nested Marker descriptors through
 * Outlines.build, and whose encode always throws Calls.failure(value) instead of writing output.
 */
package app.layout;

import app.common.Calls;
import app.encoding.ValueEncoder;
import app.support.Outlines;

public final class TypeRegistry5LevelB implements ValueEncoder {
    public static final TypeRegistry5LevelB INSTANCE = new TypeRegistry5LevelB();

    static {
        Class<Marker> level1 = Marker.class;
        Class<Marker> level2 = Marker.class;
        Class<Marker> level3 = Marker.class;
        Class<Marker> level4 = Marker.class;
        // Five descriptors nest from the innermost part outward: level1 holds FieldTag(1), and
        // each enclosing describe is wrapped with the next tag, up to 5 outermost.
        Outlines.build(Outlines.describe(Marker.class,
                Outlines.withTag(Outlines.describe(level4,
                Outlines.withTag(Outlines.describe(level3, Outlines.withTag(Outlines.describe(level2, Outlines.withTag(Outlines.describe(level1, new FieldTag(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Calls.failure(value);
    }
}
