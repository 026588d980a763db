/*
 * A Robolectric shadow for WebView that records the last value given to
 * setWebContentsDebuggingEnabled in a static field, which is null until the first call.
 */
package com.velbedor.image.pioneer;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what the app last gave WebView.setWebContentsDebuggingEnabled. */
@Implements(WebView.class)
public class DebugWebView extends ShadowWebView {
    public static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
