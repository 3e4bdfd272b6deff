package com.getcapacitor;

// Stand-in for a callback known only by the minified name com.getcapacitor.h_2 (DispatchRunnable stores one;
// MultiHolder makes one for CameraX's PreviewView from its owner and two values it captures).
public class h_2 {
    public h_2(Object owner, Object first, Object second) {
    }
}
