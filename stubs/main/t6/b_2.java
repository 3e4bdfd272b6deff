package t6;

// Stand-in for Google datatransport's Factory (minified t6.b_2).
public interface b_2 {
    Object get();
}
