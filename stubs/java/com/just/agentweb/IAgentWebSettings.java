// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the settings applied to the
// hosted WebView.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    /** Applies these settings to webView and returns its WebSettings. */
    T toSetting(WebView webView);
}
