package va;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

import z.g1_2;

// Stand-in for the OutSystems barcode ML Kit helper (minified va.b_2): a scans one image.
public class b_2 {
    public void a(g1_2 imageProxy, Bitmap bitmap, Function1 onSuccess, Function1 onError) {
    }
}
