package com.google.android.gms.common.internal;

// Stand-in for Play services' BaseGmsClient (minified a_2): q its service.
public class a_2 {
    public Object q() {
        return null;
    }
}
