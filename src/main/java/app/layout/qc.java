package app.layout;

import m2.c_2;

public class qc {
    public final c_2 builder;

    public qc(c_2 builder) {
        this.builder = builder;
    }
}
