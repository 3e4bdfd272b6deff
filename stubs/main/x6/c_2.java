package x6;

// Stand-in for Google datatransport's EventStore (minified x6.c_2).
public interface c_2 {
}
