// Stand-in for AgentWeb (not served by the registries): JavaScript objects, added with
// WebView.addJavascriptInterface (their methods need @JavascriptInterface).
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
