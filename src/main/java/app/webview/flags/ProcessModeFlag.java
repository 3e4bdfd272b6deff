/*
 * Flag whose enabled check depends on variant: variant 0 reports the WebView's multi-process
 * state, and any other variant needs the MULTI_PROFILE capability.
 */
package app.webview.flags;

import app.layout.Capabilities;

import compat.WebkitInit;

public final class ProcessModeFlag extends BaseFeatureFlag {
    public final int variant;

    public ProcessModeFlag(int variant, String name, String featureKey) {
        super(2, name, featureKey);
        this.variant = variant;
    }

    @Override
    public final boolean isEnabled() {
        boolean enabled = false;
        switch (this.variant) {
            case 0:
                if (super.isEnabled() && Capabilities.has("MULTI_PROCESS")) {
                    boolean ready = WebkitInit.ready;
                    // With the multi-process flag off, this path throws instead of returning
                    // false, so callers must be ready for UnsupportedOperationException.
                    if (!KnownFlags.multiProcess.isEnabled()) {
                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                    }
                    enabled = GlueFactoryHolder.factory.getStatics().isMultiProcessEnabled();
                }
                return enabled;
            default:
                // The capability is checked first, and the base check runs only when it is
                // present.
                return Capabilities.has("MULTI_PROFILE") && super.isEnabled();
        }
    }
}
