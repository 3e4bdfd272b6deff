package x6;

import android.database.sqlite.SQLiteDatabase;

// Stand-in for Google datatransport's SQLiteEventStore (minified x6.g_2): V its clock, X its config, c its database.
public class g_2 implements c_2 {
    public static o6.b_2 Y;

    public Clock V;
    public Config X;

    public SQLiteDatabase c() {
        return null;
    }

    // Stand-in for datatransport's Clock: b the time.
    public static class Clock {
        public long b() {
            return 0;
        }
    }

    // Stand-in for datatransport's EventStoreConfig: d the clean-up age.
    public static class Config {
        public long d;
    }
}
