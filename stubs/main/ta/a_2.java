package ta;

// Stand-in for zxing's AlignmentPattern (minified ta.a_2).
public class a_2 {
}
