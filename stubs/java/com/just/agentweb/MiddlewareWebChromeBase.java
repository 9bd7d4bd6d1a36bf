// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): a WebChromeClient that can be
// put between the WebView and the app's own client.
package com.just.agentweb;

import android.webkit.WebChromeClient;

public class MiddlewareWebChromeBase extends WebChromeClient {
}
