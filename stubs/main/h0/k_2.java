package h0;

// Stand-in for a library source under the minified name h0.k_2.
public class k_2 {
}
