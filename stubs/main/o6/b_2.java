package o6;

// Stand-in for Google datatransport's Encoding (minified o6.b_2).
public class b_2 {
}
