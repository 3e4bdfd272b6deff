package t7;

// Stand-in for a library type under the minified name t7.y_2.
public class y_2 {
}
