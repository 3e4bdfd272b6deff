package ta;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.AlignmentPattern;

import java.util.ArrayList;

// Stand-in for zxing's AlignmentPatternFinder (minified ta.b_2): b its candidates, c / d its start, e / f its size.
public class b_2 {
    public final ArrayList b = new ArrayList();
    public final int c;
    public final int d;
    public final int e;
    public final int f;

    public b_2(BitMatrix image, int startX, int startY, int width, int height, float moduleSize) {
        this.c = startX;
        this.d = startY;
        this.e = width;
        this.f = height;
    }

    public boolean a(int[] stateCount) {
        return false;
    }

    public AlignmentPattern b(int y, int x, int[] stateCount) {
        return null;
    }
}
