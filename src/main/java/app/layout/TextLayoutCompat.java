/*
 * TextView compatibility helpers. They build text measuring parameters from a view's paint, text
 * direction, break strategy and hyphenation. They also set first and last baseline distances by
 * adjusting padding, set line height through extra line spacing, and wrap action mode callbacks.
 * On API 28 and above, the metrics and first-baseline paths delegate to TextViewHelper; below
 * that, they work from the paint's font metrics.
 */
package app.layout;

import android.graphics.Paint;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.widget.TextView;

import checks.ArgumentChecks;
import compat.ActionModeCallbackWrapper;
import compat.TextViewHelper;
import metrics.TextMetricsParams;
import widget.CompatTextView;

/**
 * On API 28 and above, the view's own metrics parameters are copied as they are.
 */
public abstract class TextLayoutCompat{public TextLayoutCompat(){}public static TextMetricsParams createStaticLayoutBuilder(CompatTextView textView){int sdk=Build.VERSION.SDK_INT;if(sdk>=28){return new TextMetricsParams(TextViewHelper.getMetricsParams(textView));
    }
        // Below API 28, the parameters are assembled by hand from a copy of the view's paint, with
        // first-strong left-to-right as the default direction.
        TextPaint textPaint=new TextPaint(textView.getPaint());TextDirectionHeuristic textDirectionHeuristic=TextDirectionHeuristics.FIRSTSTRONG_LTR;int breakStrategy=textView.getBreakStrategy();int hyphenationFrequency=textView.getHyphenationFrequency();
        // A password transformation forces left-to-right measuring.
        if(textView.getTransformationMethod() instanceof PasswordTransformationMethod){textDirectionHeuristic=TextDirectionHeuristics.LTR;}
        else if(sdk>=28&&(textView.getInputType()&15)==3){byte directionality=Character.getDirectionality(TextViewHelper.getDigitStrings(DecimalFormatSymbols.getInstance(textView.getTextLocale()))[0].codePointAt(0));
            textDirectionHeuristic=directionality!=1&&directionality!=2?TextDirectionHeuristics.LTR:TextDirectionHeuristics.RTL;}
        else{boolean rtlLayout=textView.getLayoutDirection()==1;switch(textView.getTextDirection()){case 2:textDirectionHeuristic=TextDirectionHeuristics.ANYRTL_LTR;break;case 3:textDirectionHeuristic=TextDirectionHeuristics.LTR;break;case 4:textDirectionHeuristic=TextDirectionHeuristics.RTL;break;case 5:textDirectionHeuristic=TextDirectionHeuristics.LOCALE;break;case 6:break;case 7:textDirectionHeuristic=TextDirectionHeuristics.FIRSTSTRONG_RTL;break;default:if(rtlLayout){textDirectionHeuristic=TextDirectionHeuristics.FIRSTSTRONG_RTL;}break;}}
    return new TextMetricsParams(textPaint,textDirectionHeuristic,breakStrategy,hyphenationFrequency);}
    /**
     * Negative heights are rejected before either the API 28 delegation or the manual padding path
     * runs.
     */
    public static final void setFirstBaselineToTopHeight(TextView textView,int height){ArgumentChecks.requireNonNegative(height);if(Build.VERSION.SDK_INT>=28){TextViewHelper.setFirstBaselineToTopHeight(textView,height);return;
    }
        // Uses top when font padding is on and ascent when it is off. Both are negative, so height
        // + top is the top padding; for example, height 40 with ascent -30 gives padding 10.
        Paint.FontMetricsInt fontMetricsInt=textView.getPaint().getFontMetricsInt();int top;if(textView.getIncludeFontPadding()){top=fontMetricsInt.top;}else{top=fontMetricsInt.ascent;}
        // A height no larger than the font's own extent above the baseline leaves the padding
        // unchanged.
        if(height>Math.abs(top)){textView.setPadding(textView.getPaddingLeft(),height+top,textView.getPaddingRight(),textView.getPaddingBottom());}
    }public static final void setLastBaselineToBottomHeight(TextView textView,int height){ArgumentChecks.requireNonNegative(height);Paint.FontMetricsInt fontMetricsInt=textView.getPaint().getFontMetricsInt();int depth;if(textView.getIncludeFontPadding()){depth=fontMetricsInt.bottom;}else{depth=fontMetricsInt.descent;}if(height>Math.abs(depth)){textView.setPadding(textView.getPaddingLeft(),textView.getPaddingTop(),textView.getPaddingRight(),height-depth);}
    }public static final void setFontLineSpacing(TextView textView,int height){ArgumentChecks.requireNonNegative(height);int fontHeight=textView.getPaint().getFontMetricsInt(null);if(height!=fontHeight){textView.setLineSpacing(height-fontHeight,1.0f);}}public static final ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback,TextView textView){
    // The callback comes back unchanged above API 27, when it is already wrapped, or when it is
    // null. Otherwise it is wrapped together with the view.
    if(Build.VERSION.SDK_INT>27||(callback instanceof ActionModeCallbackWrapper)){return callback;
    }else{if(callback==null){return callback;}else{return new ActionModeCallbackWrapper(callback,textView);
    }}}
}
