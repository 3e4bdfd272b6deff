package x6;

import android.content.Context;

import java.util.List;

// Stand-in for Google datatransport's SchemaManager (minified x6.j): W its schema list.
public class j {
    public static List W;

    public j(int version, Context context, String name) {
    }
}
