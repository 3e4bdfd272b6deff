/*
 * Gathers many unrelated callbacks and helpers into one class that holds a single delegate object
 * and an integer kind. Each method casts delegate to the type it needs, so a holder works only for
 * the methods that match how it was built, and kind picks the constructor's setup and the branch
 * taken in u, c and respond. The larger pieces measure black-white-black runs along lines of a
 * zxing BitMatrix and search a window for an alignment pattern. Others attach a camera preview
 * surface, prune an SQLite events table and pair current pointer entries with remembered state.
 */
package app.scan;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Rational;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;

import b2.z_2;

import d3.j;
import d3.w_2;

import f0.c0_2;

import h0.k_2;

import app.lamp.v_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import m5.y_2;

import s.d1_2;
import s.t1_2;

import app.layout.cc;
import app.layout.dc_2;
import app.layout.ph;
import app.layout.qc;
import app.layout.sb_2;
import app.layout.MathUtils;
import app.layout.xg;

import u0.i;
import u0.q_2;
import u0.s_2;

import ua.e_2;

import w5.e1_2;
import w5.h0_2;
import w5.i0_2;

import x6.g_2;

import y0.o_2;

import y4.c_2;
import y4.f_2;
import y4.h_2;

import y7.d_2;
import y7.l_2;

import z.c1_2;
import z.g1_2;
import z.m1_2;
import z.w0_2;

public class MultiHolder implements
        xg,
        r9.a_2,
        c1_2,
        e_2,
        e1_2,
        y6.b_2,
        x6.e_2,
        t6.b_2,
        c_2,
        y7.e_2,
        d_2,
        y7.b_2,
        i0.c_2 {
    /**
     * Fixed at construction. Besides choosing the constructor's delegate, it is switched on in u,
     * c and respond, where any value without its own case takes the default branch.
     */
    public final int kind;
    /**
     * Public and mutable. Methods cast it to many different types, so calling a method whose cast
     * does not match the stored object throws ClassCastException.
     */
    public Object delegate;

    public MultiHolder(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Leaves delegate null until other code assigns it.
     */
    public MultiHolder(int kind, boolean allocate) {
        this.kind = kind;
    }

    /**
     * Always kind 3, with a fresh counter starting at zero as the delegate.
     */
    public MultiHolder(k_2 source) {
        this.kind = 3;
        this.delegate = new AtomicInteger(0);
    }

    /**
     * Kinds 15 to 17 fetch a camera quirk object by class through v.a_2.a.b, and kind 26 makes a
     * one-shot latch that c, f or b release. Every kind not listed shares the GaloisField
     * singleton.
     */
    public MultiHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 15 -> {
                SmallDisplaySizeQuirk quirk = (SmallDisplaySizeQuirk) v.a_2.a.b(SmallDisplaySizeQuirk.class);
                this.delegate = quirk;
            }
            case 16 -> {
                ExtraSupportedSurfaceCombinationsQuirk quirk = (ExtraSupportedSurfaceCombinationsQuirk) v.a_2.a.b(ExtraSupportedSurfaceCombinationsQuirk.class);
                this.delegate = quirk;
            }
            case 17 -> {
                ExtraCroppingQuirk quirk = (ExtraCroppingQuirk) v.a_2.a.b(ExtraCroppingQuirk.class);
                this.delegate = quirk;
            }
            case 18 -> {
                this.delegate = new o_2(null);
            }
            case 25 -> {
                this.delegate = new f_2(3);
            }
            case 26 -> {
                this.delegate = new CountDownLatch(1);
            }
            default -> {
                this.delegate = GaloisField.INSTANCE;
            }
        }
    }

    /**
     * Kind 23 wraps a builder made from the clip and source. e, g and setExtras then cast delegate
     * to ContentInfo.Builder and add to it, and build finishes it.
     */
    public MultiHolder(ClipData clip, int source) {
        this.kind = 23;
        this.delegate = j.h(clip, source);
    }

    private final void logError(Throwable e) {

    }


    /**
     * Hands the frame to the delegate, with wrappers around both callbacks. Only an exception
     * thrown synchronously by that call is caught here; it is logged when it has a message and
     * turned into a single MLKIT_LIBRARY_ERROR through onError.
     */
    @Override
    public void F(g1_2 imageProxy, Bitmap bitmap, kotlin.jvm.functions.Function1 onSuccess, kotlin.jvm.functions.Function1 onError) {
        try {
            ((va.b_2) this.delegate).a(imageProxy, bitmap, new ua.c_2(this, onSuccess), new ua.d_2(onError, 0));
        } catch (Exception ex) {
            String message = ex.getMessage();
            if (message != null) {
                Log.e("OSBARCMLKitWrapper", message);
            }

            onError.invoke(wa.a_2.MLKIT_LIBRARY_ERROR);
        }
    }

    @Override
    public View D(int index) {
        return ((h0_2) delegate).u(index);
    }

    @Override
    public int E() {
        return ((h0_2) delegate).E();
    }

    /**
     * Gives the outer right edge of a child: its right coordinate plus the right decoration inset
     * in its layout params plus its right margin. For example, right 100, inset 4 and margin 8
     * give 112; the child's layout params must be i0_2.
     */
    @Override
    public int G(View view) {
        i0_2 params = (i0_2) view.getLayoutParams();
        int right = view.getRight();
        Rect decorInsets = ((i0_2) view.getLayoutParams()).b;
        return right + decorInsets.right + params.rightMargin;
    }

    @Override
    public int o() {
        h0_2 recyclerView = ((h0_2) delegate);
        return recyclerView.n - recyclerView.F();
    }

    /**
     * Mirror of G for the left side: with left 20, inset 4 and margin 8 the result is 8.
     */
    @Override
    public int r(View view) {
        i0_2 params = (i0_2) view.getLayoutParams();
        int left = view.getLeft();
        return left - ((i0_2) view.getLayoutParams()).b.left - params.leftMargin;
    }

    /**
     * The type is thick when s9.a_2.c() returns true and thin otherwise; the delegate must be a
     * dc_2 and is passed on through the builder.
     */
    @Override
    public z_2 a() {
        d1_2 img = new d1_2(9);
        cc density = s9.a_2.c() ? cc.TYPE_THICK : cc.TYPE_THIN;
        dc_2 scale = (dc_2) this.delegate;
        img.X = density;
        m2.c_2 builder = new m2.c_2(14);
        builder.V = scale;
        img.Z = new qc(builder);
        return new z_2(img, 0);
    }

    /**
     * Because T is erased, the cast is unchecked and the throwable leaves unchanged, so a checked
     * exception can escape a method that does not declare it. It never returns, and the
     * RuntimeException return type lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Only kind 28 reacts, by closing its delegate, and e is ignored. Anything close throws is
     * rethrown unchanged through rethrowUnchecked.
     */
    @Override
    public void u(Throwable e) {
        try {
            switch (this.kind) {
                case 28 -> {
                    ((w0_2) delegate).close();
                    return;
                }
                default -> {
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Arrow cases do not fall through: kind 26 releases its latch, kind 28 does nothing beyond the
     * cast, and all other kinds run the delegate. The Void casts mean arg must be null on those
     * paths, since any other object fails the cast.
     */
    @Override
    public void c(Object arg) {
        switch (this.kind) {
            case 26 -> {
                ((CountDownLatch) delegate).countDown();
            }
            case 28 -> {
                Void result = (Void) arg;
            }
            default -> {
                Void result = (Void) arg;
                ((n0.h_2) delegate).run();
            }
        }
    }

    @Override
    public y4.h_2 build() {
        return new y4.h_2(new y4.f_2(((ContentInfo.Builder) this.delegate).build()));
    }

    /**
     * Deletes rows whose timestamp is older than the current time from V minus the window X.d, and
     * returns how many were removed. For example, a time of 10,000 with a window of 3,000 removes
     * rows whose timestamp_ms is below 7,000.
     */
    @Override
    public Object q() {
        g_2 dao = (g_2) (x6.c_2) this.delegate;
        long thresholdTime = dao.V.b() - dao.X.d;
        SQLiteDatabase db = dao.c();
        db.beginTransaction();

        int deleted;
        try {
            deleted = db.delete(
                    "events",
                    "timestamp_ms < ?",
                    new String[]{String.valueOf(thresholdTime)}
            );
            // The delete commits only if this line is reached; if delete throws, endTransaction in
            // the finally block rolls it back and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return Integer.valueOf(deleted);
    }

    /**
     * Creates a new x6.j on every call, using the context from the delegate provider and a fixed
     * database name.
     */
    @Override
    public Object get() {
        Context context = (Context) ((javax.inject.Provider) this.delegate).get();
        List schemaList = x6.j.W;
        return new x6.j(4, context, "com.google.android.datatransport.events");
    }

    /**
     * Handles a preview surface request on the view's executor. It records the surface value and
     * its crop rect, registers a callback on the request, swaps the view's implementation when
     * needed, attaches a stream observer and finally hands the request to the implementation.
     */
    @Override
    public void d(m1_2 request) {
        // Re-dispatch onto the view's executor when not already on it
        if (!sb_2.b()) {
            m4.d_2.c(((i) this.delegate).getContext()).execute(new t1_2(2, this, request));
            return;
        }
        u7.i0_2.a("PreviewView", "Surface requested by Preview.");
        c0_2 surface = request.d;
        ((i) this.delegate).f0 = surface.o();
        u0.k_2 transform = ((i) this.delegate).e0;
        // The crop rect comes from the same surface value just stored in f0, so the transform
        // matches that surface.
        Rect cropRect = surface.o().p();
        transform.getClass();
        new Rational(cropRect.width(), cropRect.height());
        synchronized (transform) {
            transform.b = cropRect;
        }

        request.b(
                m4.d_2.c(((i) this.delegate).getContext()),
                new com.getcapacitor.h_2(this, surface, request)
        );
        i previewView = (i) this.delegate;
        u0.j implementation = previewView.V;
        u0.f_2 mode = previewView.U;
        // The implementation is kept only when it is already a q_2 and i.b rejects this request.
        // Otherwise i.b picks an s_2 when true and a q_2 when false, both built from the view and
        // a0.
        if (!(implementation instanceof q_2) || i.b(request, mode)) {
            i target = (i) this.delegate;
            u0.j newImplementation;
            if (i.b(request, target.U)) {
                previewView = (i) this.delegate;
                s_2 textureImplementation = new s_2(previewView, previewView.a0);
                newImplementation = textureImplementation;
                textureImplementation.i = false;
                textureImplementation.k = new AtomicReference<>();
            } else {
                previewView = (i) this.delegate;
                newImplementation = new q_2(previewView, previewView.a0);
            }
            target.V = newImplementation;
        }

        previewView = (i) this.delegate;
        // The observer is stored in d0 before it is registered on the surface's b() with the
        // view's executor, so d0 always holds the newest observer.
        u0.c_2 streamObserver = new u0.c_2(surface.o(), previewView.c0, previewView.V);
        ((i) this.delegate).d0.set(streamObserver);
        surface.b().k(
                m4.d_2.c(((i) this.delegate).getContext()),
                streamObserver
        );
        ((i) this.delegate).V.e(request, new com.getcapacitor.h_2(this, streamObserver, surface));
        previewView = (i) this.delegate;
        // W is added only when it is not already a child, so repeated surface requests do not
        // attach it twice.
        if (previewView.indexOfChild(previewView.W) == -1) {
            previewView = (i) this.delegate;
            previewView.addView(previewView.W);
        }
    }

    /**
     * Reads the cursor from its current position to the end and groups the pair from columns 1 and
     * 2 by the id in column 0 in the delegate HashMap. The first row for an id creates its set,
     * and ids from earlier calls keep accumulating. It always returns null; the result lives in
     * the map.
     */
    @Override
    public Object apply(Object that) {
        HashMap map = (HashMap) delegate;
        Cursor cursor = (Cursor) that;
        o6.b_2 encoding = g_2.Y;

        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set entries = (Set) map.get(id);
            if (entries == null) {
                entries = new HashSet<>();
                map.put(id, entries);
            }

            entries.add(new x6.f_2(cursor.getString(1), cursor.getString(2)));
        }

        return null;
    }

    @Override
    public void e(Uri info) {
        j.x((ContentInfo.Builder) this.delegate, info);
    }

    /**
     * Releases the kind-26 latch. Both f and b count it down, and because the constructor sets the
     * count to 1, the first call opens it and later calls change nothing.
     */
    @Override
    public void f(Exception throwable) {
        ((CountDownLatch) delegate).countDown();
    }

    @Override
    public void g(int flags) {
        j.w((ContentInfo.Builder) this.delegate, flags);
    }

    @Override
    public int getFormat() {
        return ((ph) this.delegate).U;
    }

    /**
     * Same latch release as f.
     */
    @Override
    public void b() {
        ((CountDownLatch) delegate).countDown();
    }

    @Override
    public void setExtras(Bundle extras) {
        j.y((ContentInfo.Builder) this.delegate, extras);
    }

    /**
     * Measures along the line between the two points in both directions and divides each
     * measurement by seven. When both exist, their sum over 14 is the average of the two divided
     * values; for example, 70 and 84 give 11. A NaN from one direction is ignored, and if both are
     * NaN the result is NaN.
     */
    public float estimateDimension(com.google.zxing.ResultPoint a, com.google.zxing.ResultPoint b) {
        int astarX = (int) a.getX();
        int astarY = (int) a.getY();
        int bstarX = (int) b.getX();
        int bstarY = (int) b.getY();

        float dist = scanLineExtended(astarX, astarY, bstarX, bstarY);
        float distc = scanLineExtended((int) b.getX(), bstarY, (int) a.getX(), astarY);
        if (Float.isNaN(dist)) {
            return distc / 7.0F;
        }
        if (Float.isNaN(distc)) {
            return dist / 7.0F;
        }
        // Average the two
        return (dist + distc) / 14.0F;
    }

    /**
     * Requires a delegate whose V is an l_2, which is completed with null.
     */
    public void completeTask() {
        ((l_2) ((f_2) this.delegate).V).j(null);
    }

    /**
     * Clips a window of allowanceFactor times the module size on each side of the estimate to the
     * image, and rejects it when either side spans less than three module sizes. For module size 4
     * and factor 4 the allowance is 16, so an estimate at x 10 gives columns 0 to 26; that passes
     * because 26 is not under 12.
     */
    public com.google.zxing.qrcode.detector.AlignmentPattern findAlignmentPattern(float estimatedModuleSize,
                                       int estAlignmentX,
                                       int estAlignmentY,
                                       float allowanceFactor)
            throws com.google.zxing.NotFoundException {
        // Look for an alignment pattern (3 modules in size) around where it
        // should be
        int allowance = (int) (allowanceFactor * estimatedModuleSize);
        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaRightX =
                Math.min(((com.google.zxing.common.BitMatrix)this.delegate).getWidth() - 1, estAlignmentX + allowance);
        if (alignmentAreaRightX - alignmentAreaLeftX < estimatedModuleSize * 3) {
            throw com.google.zxing.NotFoundException.getNotFoundInstance();
        }

        int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
        int alignmentAreaBottomY =
                Math.min(((com.google.zxing.common.BitMatrix)this.delegate).getHeight() - 1, estAlignmentY + allowance);
        if (alignmentAreaBottomY - alignmentAreaTopY < estimatedModuleSize * 3) {
            throw com.google.zxing.NotFoundException.getNotFoundInstance();
        }

        com.google.zxing.common.BitMatrix image = (com.google.zxing.common.BitMatrix) this.delegate;
        ta.b_2 alignmentFinder =
                new ta.b_2(image,
                        alignmentAreaLeftX,
                        alignmentAreaTopY,
                        alignmentAreaRightX - alignmentAreaLeftX,
                        alignmentAreaBottomY - alignmentAreaTopY,
                        estimatedModuleSize);

        int startX = alignmentFinder.c;
        int maxX = alignmentFinder.e + startX;
        int areaHeight = alignmentFinder.f;
        int middleY = areaHeight / 2 + alignmentFinder.d;
        int[] stateCount = new int[3];
        // Scan rows outward from the middle, alternating below and above
        for (int attempt = 0; attempt < areaHeight; attempt++) {
            // Offsets from middleY run 0, -1, +1, -2, +2 for attempts 0 to 4, so rows nearest the
            // estimate are tried first.
            int y = ((attempt & 1) == 0 ? (attempt + 1) / 2 : -((attempt + 1) / 2)) + middleY;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int x = startX;
            // Leading white pixels are skipped, so counting begins at the first black pixel; that
            // pixel moves state 0 to 1 without adding to stateCount[0].
            while (x < maxX && !image.get(x, y)) {
                x++;
            }
            // stateCount holds a white run, a black run and a white run for states 0, 1 and 2.
            int currentState = 0;
            for (; x < maxX; x++) {
                if (image.get(x, y)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        // A black pixel after the second white run closes a candidate triple. If
                        // the finder rejects or cannot confirm it, the counts shift so the last
                        // white run becomes the first and this pixel starts a new black run.
                        if (alignmentFinder.a(stateCount)) {
                            com.google.zxing.qrcode.detector.AlignmentPattern confirmed = alignmentFinder.b(y, x, stateCount);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
            }
            // A triple still open at the end of the row is checked with maxX as its end column.
            if (alignmentFinder.a(stateCount)) {
                com.google.zxing.qrcode.detector.AlignmentPattern confirmed = alignmentFinder.b(y, maxX, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }

        // When no row gave a confirmed pattern, the first candidate the finder collected is
        // returned; if there is none, NotFoundException is thrown.
        ArrayList possibleCenters = alignmentFinder.b;
        if (possibleCenters.isEmpty()) {
            throw com.google.zxing.NotFoundException.getNotFoundInstance();
        }
        return (com.google.zxing.qrcode.detector.AlignmentPattern) possibleCenters.get(0);
    }

    /**
     * Does nothing when delegate is null; otherwise it asks the input method manager to hide the
     * keyboard for the view's window, with no flags.
     */
    public void hideKeyboard() {
        View delegate = ((View)this.delegate);
        if (delegate != null) {
            InputMethodManager imm = (InputMethodManager) delegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(delegate.getWindowToken(), 0);
        }
    }

    /**
     * Editor views and views in edit mode take focus themselves. Otherwise the root's currently
     * focused view is used, falling back to the content view, and the runnable is posted only when
     * the chosen view exists and has window focus.
     */
    public void requestViewFocus() {
        View delegate = (View) this.delegate;
        if (delegate != null) {
            View view;
            if (!delegate.isInEditMode() && !delegate.onCheckIsTextEditor()) {
                view = delegate.getRootView().findFocus();
            } else {
                delegate.requestFocus();
                view = delegate;
            }
            if (view == null) {
                view = delegate.getRootView().findViewById(android.R.id.content);
            }
            if ((view == null || view.hasWindowFocus()) && view != null) {
                view.post(new n8.l_2(view, 1));
            }
        }
    }

    /**
     * Kind 13 holds a plain JsResult and ignores value. Every other kind must hold a
     * JsPromptResult, which either confirms with value or cancels.
     */
    public void respond(String value, boolean proceed) {
        switch (this.kind) {
            case 13 -> {
                if (proceed) {
                    ((JsResult) this.delegate).confirm();
                } else {
                    ((JsResult) this.delegate).cancel();
                }
            }
            default -> {
                if (proceed) {
                    ((JsPromptResult) this.delegate).confirm(value);
                } else {
                    ((JsPromptResult) delegate).cancel();
                }
            }
        }

    }

    /**
     * Walks a Bresenham line from a toward b, swapping coordinates on steep lines so x is always
     * the major axis. State 0 waits for a white pixel, state 1 for black and state 2 for white
     * again, and at that third change it returns the distance from a. Reaching the end in state 2
     * returns the distance to the point just past b; otherwise the result is NaN.
     */
    public float scanLine(int aX, int aY, int bX, int bY) {
        boolean steep = Math.abs(bY - aY) > Math.abs(bX - aX);
        if (steep) {
            int swap = aX;
            aX = aY;
            aY = swap;
            swap = bX;
            bX = bY;
            bY = swap;
        }

        int dX = Math.abs(bX - aX);
        int dY = Math.abs(bY - aY);
        // The error term starts at minus half of dX and adds dY per pixel, and y moves when it
        // turns positive. With dX 10 and dY 4, y advances after the 2nd, 4th, 7th and 9th pixels,
        // four steps in all.
        int error = -dX / 2;
        int xstep = aX < bX ? 1 : -1;
        int ystep = aY < bY ? 1 : -1;
        int state = 0;
        // One past bX, so the pixel at bX is still tested.
        int xLimit = bX + xstep;
        int y = aY;
        for (int x = aX; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            if ((state == 1) == ((com.google.zxing.common.BitMatrix)this.delegate).get(realX, realY)) {
                if (state == 2) {
                    return MathUtils.distance(
                            x, y, aX, aY);
                }
                state++;
            }
            error += dY;
            if (error > 0) {
                // y never steps past bY, so the walk ends early if it would overshoot.
                if (y == bY) {
                    break;
                }
                y += ystep;
                error -= dX;
            }
        }
        // On steep lines both points are in swapped coordinates, so the distance is the same as in
        // the original ones.
        if (state == 2) {
            return MathUtils.distance(xLimit, bY, aX, aY);
        }
        return Float.NaN;
    }

    /**
     * Adds the run length toward the target to the run length in the mirrored direction from the
     * same start, minus 1 because the start pixel is counted in both. A NaN from either scan makes
     * the sum NaN.
     */
    public float scanLineExtended(int fromX, int fromY, int toX, int toY) {
        com.google.zxing.common.BitMatrix bitmap = ((com.google.zxing.common.BitMatrix)this.delegate);

        float result = scanLine(fromX, fromY, toX, toY);
        // Extend the line the same distance in the opposite direction, clipped to the image
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scale;
        // The mirrored endpoint is clipped to the image. For example, going from x 5 toward 15
        // mirrors to -5, so scale becomes 5 / 10 = 0.5 and the x end becomes 0.
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = bitmap.getWidth();
            if (otherToX >= width) {
                scale = (float) (width - 1 - fromX) / (otherToX - fromX);
                otherToX = width - 1;
            } else {
                scale = 1.0F;
            }
        }

        float fromYFloat = fromY;
        // The y end uses the x scale. Continuing the example with fromY 20 and toY 30, extendedY
        // is 20 - 10 * 0.5 = 15, which is inside the image, so otherToY is 15 and scaleY stays 1.
        // When y is clipped instead, scaleY shrinks the x offset by the same ratio.
        int extendedY = (int) (fromYFloat - (toY - fromY) * scale);
        float scaleY;
        if (extendedY < 0) {
            scaleY = fromYFloat / (fromY - extendedY);
        } else {
            int height = bitmap.getHeight();
            if (extendedY >= height) {
                scaleY = (float) (height - 1 - fromY) / (extendedY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = extendedY;
                scaleY = 1.0F;
            }
        }

        return scanLine(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + result - 1.0F;
    }

    @Override
    public Point[] z() {
        return ((ph) this.delegate).Y;
    }

    @Override
    public int y() {
        return ((ph) this.delegate).Z;
    }

    @Override
    public String x() {
        return ((ph) this.delegate).W;
    }

    /**
     * Returns the bounding box of the corner points, or null when there are none. For example,
     * corners (2,5), (8,1) and (4,9) give left 2, top 1, right 8 and bottom 9. An empty array
     * keeps the MAX and MIN seeds, giving an inverted rectangle.
     */
    @Override
    public Rect v() {
        Point[] corners = ((ph) delegate).Y;
        if (corners != null) {
            int right = Integer.MIN_VALUE;
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MIN_VALUE;

            for (int index = 0; index < corners.length; index++) {
                Point corner = corners[index];
                left = Math.min(left, corner.x);
                right = Math.max(right, corner.x);
                top = Math.min(top, corner.y);
                bottom = Math.max(bottom, corner.y);
            }

            Rect rect = new Rect(left, top, right, bottom);
            return rect;
        } else {
            return null;
        }
    }

    /**
     * Pairs each current entry with its previous state; the delegate lookup keeps, per id, the
     * last time, position and down flag. Unknown ids reuse the entry's own time and position with
     * down false, and known ones convert the stored position through locale.D. After each output
     * entry is built, the lookup keeps the id only while it is still down.
     */
    public v_2 updateEntries(y_2 result, w_2 locale) {
        o_2 lookup = (o_2) this.delegate;

        List data = (List) result.V;
        o_2 map = new o_2(data.size());

        int size = data.size();
        for (int index = 0; index < size; index++) {
            w2.l_2 entry = (w2.l_2) data.get(index);
            long id = entry.a;

            w2.k_2 previous = (w2.k_2) lookup.b(id);

            long previousTime;
            long previousPosition;
            boolean previousDown;
            if (previous == null) {
                previousTime = entry.b;
                previousPosition = entry.d;
                previousDown = false;
            } else {
                previousTime = previous.a;
                previousDown = previous.c;
                previousPosition = locale.D(previous.b);
            }

            long key = entry.a;
            map.e(key, new w2.j(key, entry.b, entry.d, entry.e, entry.f, previousTime, previousPosition, previousDown, entry.g, entry.i, entry.j, entry.k));
            boolean down = entry.e;
            if (down) {
                // Stores b, c and the down flag; c is the value locale.D converts on the next
                // call.
                lookup.e(id, new w2.k_2(entry.b, entry.c, down));
            } else {
                lookup.f(id);
            }
        }

        return new v_2(map, result);
    }
}
