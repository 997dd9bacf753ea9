// Stand-in for AgentWeb (not served by the registries): gives the WebView AgentWeb made.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
