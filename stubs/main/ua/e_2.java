package ua;

import android.graphics.Bitmap;

import z.g1_2;

// Stand-in for the OutSystems barcode ML Kit wrapper interface (minified ua.e_2).
public interface e_2 {
    void F(g1_2 imageProxy, Bitmap bitmap, a_2 onSuccess, a_2 onError);
}
