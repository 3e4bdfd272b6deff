/*
 * Singleton encoder whose class initializer builds nested Marker descriptors through
 * Outlines.build, and whose encode always throws Calls.failure(value) instead of writing output.
 */
package app.layout;

import app.common.Calls;
import app.encoding.ValueEncoder;
import app.support.Outlines;

public final class TypeRegistry4Level implements ValueEncoder {
    public static final TypeRegistry4Level INSTANCE = new TypeRegistry4Level();

    static {
        Class<Marker> level1 = Marker.class;
        Class<Marker> level2 = Marker.class;
        Class<Marker> level3 = Marker.class;
        // Built from the innermost part outward: level1 holds FieldTag(1), and each enclosing
        // describe adds the next tag, ending with 4 on the outermost wrapper.
        Outlines.build(Outlines.describe(Marker.class,
                Outlines.withTag(Outlines.describe(level3, Outlines.withTag(Outlines.describe(level2, Outlines.withTag(Outlines.describe(level1, new FieldTag(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Calls.failure(value);
    }
}
