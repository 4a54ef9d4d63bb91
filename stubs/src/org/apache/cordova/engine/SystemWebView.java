// Stand-in for Apache Cordova's engine.SystemWebView (not servable here): only what MFTWebViewActivity uses.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the system engine drives; inflated from layouts.
 */
public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
