package metrics;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

// Stand-in for AndroidX Core's PrecomputedTextCompat.Params.
public class TextMetricsParams {
    /**
     * Neither constructor stores anything, unlike AndroidX's Params.
     */
    public TextMetricsParams(PrecomputedText.Params params) {
    }

    public TextMetricsParams(TextPaint paint, TextDirectionHeuristic heuristic, int breakStrategy, int hyphenationFrequency) {
    }
}
