// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the default WebView settings:
// JavaScript and DOM storage on, pages fitted to the screen width, pinch zoom without zoom buttons.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWebSettingsImpl implements IAgentWebSettings<WebSettings> {

    public static AgentWebSettingsImpl getInstance() {
        return new AgentWebSettingsImpl();
    }

    @Override
    public WebSettings toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        return settings;
    }
}
