package ua;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

import z.g1_2;

// Stand-in for the OutSystems barcode ML Kit wrapper interface (minified ua.e_2).
public interface e_2 {
    void F(g1_2 imageProxy, Bitmap bitmap, Function1 onSuccess, Function1 onError);
}
