package a9;

// Stand-in for a request context under the minified name a9.a_2.
public class a_2 {
}
