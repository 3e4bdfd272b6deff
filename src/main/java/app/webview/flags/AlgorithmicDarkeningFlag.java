/*
 * Gates the algorithmic darkening WebView feature: it is supported only from API 33, and below API
 * 29 an otherwise enabled flag must also pass a check on the leading number of the installed
 * WebView package's version name.
 */
package app.webview.flags;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import compat.WebkitInit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmicDarkeningFlag extends FeatureFlag {
    public final Pattern versionPattern;

    public AlgorithmicDarkeningFlag() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
        // Matches only the digits at the very start of the version name, so "105.0.1" yields 105
        // and a name not starting with a digit yields no match and disables the flag.
        this.versionPattern = Pattern.compile("\\A\\d+");
    }

    // Below API 29 the WebView package must report a major version of at least 105.
    @Override
    public final boolean isEnabled() {
        boolean matches = false;
        boolean isEnabled = super.isEnabled();
        if (isEnabled && Build.VERSION.SDK_INT < 29) {
            boolean ready = WebkitInit.ready;
            PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
            // With no current WebView package, the flag reports disabled.
            if (currentWebViewPackage == null) {
                return false;
            }
            Matcher matcher = this.versionPattern.matcher(currentWebViewPackage.versionName);
            if (matcher.find()) {
                if (Integer.parseInt(currentWebViewPackage.versionName.substring(matcher.start(), matcher.end())) >= 105) {
                    matches = true;
                }
            }
            return matches;
        }
        return isEnabled;
    }

    @Override
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
