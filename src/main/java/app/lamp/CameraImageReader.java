/*
 * One class serves several roles, chosen by the constructor, and each role reuses the same three
 * fields. Reader methods wrap an Android ImageReader and lock on the lock field. addCallback and
 * dispatchCallbacks keep a queue in lock, synchronize on imageReader and use listening as a
 * drain-in-progress flag. parseWifiQr returns an instance holding a validated Wi-Fi SSID, password
 * and hidden flag, and static helpers resolve a requested dynamic range against candidates and
 * constraints. Each instance method casts the fields to the types its matching constructor stored,
 * so using an instance built by another constructor fails with a ClassCastException.
 */
package app.lamp;

import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.text.TextUtils;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;

import f0.e1_2;
import f0.f1_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import u7.i0_2;

import y0.o_2;

import z.w0_2;

public final class CameraImageReader implements f1_2 {
    /**
     * Holds the ImageReader, the o_2 source, the characteristics or the SSID, depending on the
     * constructor. It is also the monitor for the callback queue.
     */
    public final Object imageReader;

    /**
     * Holds the private reader lock, the m5.y_2 state, the result of m2.c_2.J, the password, or
     * the ArrayDeque of pending callbacks, depending on how the instance is used.
     */
    public Object lock;

    /**
     * Means one of: true while no image listener is set, the Wi-Fi hidden flag, the capability
     * result, or true while dispatchCallbacks is draining the queue.
     */
    public boolean listening;

    public CameraImageReader() {
        // There is no queue yet; addCallback creates the deque on first use and synchronizes on
        // this placeholder.
        imageReader = new Object();
    }

    public CameraImageReader(o_2 source, m5.y_2 state) {
        imageReader = source;
        this.lock = state;
    }

    public CameraImageReader(ImageReader reader) {
        lock = new Object();
        // Starts true because no image listener is installed yet; l sets it to false and m sets it
        // back to true.
        listening = true;
        imageReader = reader;
    }

    public CameraImageReader(t.j characteristics) {
        imageReader = characteristics;
        lock = m2.c_2.J(characteristics);
        // Scans the capability array for the value 18 and stops at the first hit. A null array
        // leaves the flag false.
        int[] capabilities = (int[]) characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        boolean hasCapability = false;
        if (capabilities != null) {
            int length = capabilities.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                if (capabilities[index] == 18) {
                    hasCapability = true;
                    break;
                }
                index++;
            }
        }
        listening = hasCapability;
    }

    public CameraImageReader(boolean hidden, String ssid, String password) {
        // parseWifiQr builds this instance only after validation: the SSID goes in imageReader,
        // the password in lock and the hidden flag in listening.
        imageReader = ssid;
        this.lock = password;
        this.listening = hidden;
    }

    /**
     * Checks whether a fully specified range satisfies the requested one. A requested encoding of
     * 2 accepts any encoding except 1, 0 accepts any, and other values need an exact match. A bit
     * depth of 0 accepts any depth. Example: requested (2, 0) against (1, 10) gives false; against
     * (3, 10) it gives true; requested (5, 10) against (5, 8) fails on depth.
     */
    public static boolean isCompatible(z.w_2 range, z.w_2 fullySpecified) {
        boolean specified = fullySpecified.b();
        int encoding = fullySpecified.a;
        u7.w_2.f("Fully specified range is not actually fully specified.", specified);
        int rangeEncoding = range.a;
        if ((rangeEncoding == 2 && encoding == 1) || (rangeEncoding != 2 && rangeEncoding != 0 && rangeEncoding != encoding)) {
            return false;
        }
        int bitDepth = range.b;
        return bitDepth == 0 || bitDepth == fullySpecified.b;
    }

    /**
     * A candidate outside the constraint set is logged with both ranges and rejected before the
     * compatibility check. Membership uses the set's equals and hashCode.
     */
    public static boolean isCandidateValid(z.w_2 range, z.w_2 candidate, HashSet constraints) {
        if (!constraints.contains(candidate)) {
            i0_2.a("DynamicRangeResolver", "Candidate Dynamic range is not within constraints.\nDynamic range to resolve:\n  " + range + "\nCandidate dynamic range:\n  " + candidate);
            return false;
        }
        return isCompatible(range, candidate);
    }

    /**
     * Walks the candidates in insertion order and returns the first one whose encoding is not 1,
     * that is in the constraints and that is compatible. It returns null if none qualifies, or at
     * once if the requested range itself has encoding 1.
     */
    public static z.w_2 resolveDynamicRange(z.w_2 dynamicRangeToResolve, LinkedHashSet candidates, HashSet dynamicRangeConstraints) {
        z.w_2 candidate;
        if (dynamicRangeToResolve.a == 1) {
            return null;
        }
        Iterator it = candidates.iterator();
        while (true) {
            if (!it.hasNext()) {
                // The exhausted branch resets candidate to null, so a rejected last element is not
                // returned by mistake.
                candidate = null;
                break;
            }
            candidate = (z.w_2) it.next();
            u7.w_2.e("Fully specified DynamicRange cannot be null.", candidate);
            int encoding = candidate.a;
            u7.w_2.f("Fully specified DynamicRange must have fully defined encoding.", candidate.b());
            if (encoding != 1 && isCandidateValid(dynamicRangeToResolve, candidate, dynamicRangeConstraints)) {
                break;
            }
        }
        return candidate;
    }

    public static CameraImageReader parseWifiQr(String str) {
        // Cheap checks run before ZXing parsing: null input, text longer than 2048 characters, or
        // trimmed text not starting with WIFI: (such as the QR carrying an address) are rejected.
        if (str == null || str.length() > 2048 || !str.trim().startsWith("WIFI:")) {
            throw new IllegalArgumentException("Usa il QR Wi-Fi della lampada, non quello con l'indirizzo IP.");
        }
        // Wraps the trimmed text in a ZXing Result so that ResultParser can choose the Wi-Fi
        // parser; no image or points are needed.
        Result qrResult = new Result(str.trim(), null, null, BarcodeFormat.QR_CODE);
        ParsedResult parsed = ResultParser.parseResult(qrResult);
        if (!(parsed instanceof WifiParsedResult)) {
            throw new IllegalArgumentException("QR Wi-Fi non leggibile.");
        }
        WifiParsedResult wifi = (WifiParsedResult) parsed;
        String ssid = wifi.getSsid();
        String password = wifi.getPassword();
        String encryption = wifi.getNetworkEncryption();
        // The SSID must equal the lamp's network name or start with it followed by an underscore.
        boolean knownSsid = ssid.equals("Lumen.example") || ssid.startsWith("Lumen.example_");
        byte[] bytes = ssid.getBytes(StandardCharsets.UTF_8);
        // The SSID is limited to 32 UTF-8 bytes and may contain no control characters. A
        // 20-character ASCII name is 20 bytes and passes, while multibyte characters count 2 to 4
        // bytes each.
        if (!knownSsid || bytes.length > 32 || ssid.chars().anyMatch(ch -> Character.isISOControl((char) ch))) {
            throw new IllegalArgumentException("Questo QR non contiene il Wi-Fi di una lampada Lumen.example.");
        }
        // Only WPA or WPA2 is accepted, with a password of 8 to 63 printable ASCII characters
        // (0x20 to 0x7E); these are the WPA passphrase length limits.
        if ((!"WPA".equals(encryption) && !"WPA2".equals(encryption)) || password == null || password.length() < 8 || password.length() > 63 || !password.matches("[\\x20-\\x7e]+")) {
            throw new IllegalArgumentException("Il QR deve contenere la password WPA della lampada.");
        }
        return new CameraImageReader(wifi.isHidden(), ssid, password);
    }

    /**
     * Narrows the constraints in place to their intersection with the set resolver.V.b returns for
     * range; an empty lookup leaves them unchanged. Example: existing {A, B} with allowed {B, C}
     * leaves {B}. If the intersection is empty, the set has already been cleared when the
     * exception is thrown.
     */
    public static void applyConstraints(HashSet constraints, z.w_2 range, m2.c_2 resolver) {
        u7.w_2.f("Cannot update already-empty constraints.", !constraints.isEmpty());
        Set rangeConstraints = ((u.c_2) resolver.V).b(range);
        if (rangeConstraints.isEmpty()) {
            return;
        }
        // The copy is needed because retainAll changes the set before the emptiness check, and the
        // error message lists the earlier contents.
        HashSet existing = new HashSet(constraints);
        constraints.retainAll(rangeConstraints);
        if (constraints.isEmpty()) {
            throw new IllegalArgumentException("Constraints of dynamic range cannot be combined with existing constraints.\nDynamic range:\n  " + range + "\nConstraints:\n  " + TextUtils.join("\n  ", rangeConstraints) + "\nExisting constraints:\n  " + TextUtils.join("\n  ", existing));
        }
    }

    /**
     * This and the other reader accessors read under lock, so none of them runs at the same time
     * as close or a listener change.
     */
    @Override
    public int a() {
        int height;
        synchronized (this.lock) {
            height = ((ImageReader) this.imageReader).getHeight();
        }
        return height;
    }

    @Override
    public int b() {
        int width;
        synchronized (this.lock) {
            width = ((ImageReader) this.imageReader).getWidth();
        }
        return width;
    }

    /**
     * Returns h of the first entry in the state's V list for which w2.r_2.c(entry.a, timestampNs)
     * is true. It returns false when no entry matches or the list is empty.
     */
    public boolean isEnabledFor(long timestampNs) {
        List list = (List) ((m5.y_2) this.lock).V;
        int size = list.size();
        w2.l_2 match = null;
        for (int index = 0; index < size; index++) {
            w2.l_2 candidate = (w2.l_2) list.get(index);
            if (w2.r_2.c(candidate.a, timestampNs)) {
                match = candidate;
                break;
            }
        }
        return match != null && match.h;
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            ((ImageReader) this.imageReader).close();
        }
    }

    @Override
    public Surface getSurface() {
        Surface surface;
        synchronized (this.lock) {
            surface = ((ImageReader) this.imageReader).getSurface();
        }
        return surface;
    }

    /**
     * Queues a callback under the imageReader monitor and creates the deque on first use;
     * dispatchCallbacks runs the queued callbacks later.
     */
    public void addCallback(y7.k_2 callback) {
        synchronized (this.imageReader) {
            if (((ArrayDeque) this.lock) == null) {
                this.lock = new ArrayDeque();
            }
            ((ArrayDeque) this.lock).add(callback);
        }
    }

    /**
     * Returns the newest image wrapped in z.a_2, or null when none is available;
     * acquireLatestImage also releases older queued images. A RuntimeException whose message is
     * exactly "ImageReaderContext is not initialized" is treated as no image, and any other is
     * rethrown.
     */
    @Override
    public w0_2 j() {
        synchronized (this.lock) {
            Image image = null;
            try {
                image = ((ImageReader) this.imageReader).acquireLatestImage();
            } catch (RuntimeException e) {
                if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                    throw e;
                }
            }
            if (image == null) {
                return null;
            }
            return new z.a_2(image);
        }
    }

    @Override
    public int k() {
        int imageFormat;
        synchronized (this.lock) {
            imageFormat = ((ImageReader) this.imageReader).getImageFormat();
        }
        return imageFormat;
    }

    /**
     * Installs a z.b_2 wrapper built from this instance, the executor and the listener, with
     * delivery on the handler from g0.d_2.d(). listening stays false while the wrapper is set.
     */
    @Override
    public void l(e1_2 listener, Executor executor) {
        synchronized (this.lock) {
            this.listening = false;
            ((ImageReader) this.imageReader).setOnImageAvailableListener(new z.b_2(this, executor, listener), g0.d_2.d());
        }
    }

    /**
     * Removes the listener and marks the reader as not listening again.
     */
    @Override
    public void m() {
        synchronized (this.lock) {
            this.listening = true;
            ((ImageReader) this.imageReader).setOnImageAvailableListener(null, null);
        }
    }

    /**
     * Drains the queue, passing value to each callback, and lets only one caller drain at a time.
     * The first block returns if there is no queue or a drain is already running; otherwise it
     * claims the drain. Callbacks run outside the monitor, so a callback can call addCallback and
     * the same loop picks the new entry up, while a reentrant dispatchCallbacks returns at once.
     */
    public void dispatchCallbacks(y7.l_2 value) {
        synchronized (this.imageReader) {
            if (((ArrayDeque) this.lock) == null || this.listening) {
                return;
            }
            this.listening = true;
        }
        while (true) {
            y7.k_2 callback;
            synchronized (this.imageReader) {
                callback = (y7.k_2) ((ArrayDeque) this.lock).poll();
                if (callback == null) {
                    // The flag is cleared under the same lock as the empty poll, so a callback
                    // added right after this point is seen by the next dispatch.
                    this.listening = false;
                    return;
                }
            }
            callback.a(value);
        }
    }

    @Override
    public int t() {
        int maxImages;
        synchronized (this.lock) {
            maxImages = ((ImageReader) this.imageReader).getMaxImages();
        }
        return maxImages;
    }

    /**
     * Works like j but takes the next image in queue order instead of the newest.
     */
    @Override
    public w0_2 v() {
        synchronized (this.lock) {
            Image image = null;
            try {
                image = ((ImageReader) this.imageReader).acquireNextImage();
            } catch (RuntimeException e) {
                if (!"ImageReaderContext is not initialized".equals(e.getMessage())) {
                    throw e;
                }
            }
            if (image == null) {
                return null;
            }
            return new z.a_2(image);
        }
    }
}
