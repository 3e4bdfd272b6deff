package app.layout;

import m2.c_2;

// Stand-in for an ML Kit internal log wrapper (minified qc) around its builder.
public class qc {
    public final c_2 builder;

    public qc(c_2 builder) {
        this.builder = builder;
    }
}
