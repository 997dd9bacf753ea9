// Stand-in for AgentWeb (not served by the registries): an android.webkit.WebView (JavaScript and DOM
// storage on, links kept inside it) placed in the given parent, with an optional thin progress bar on top.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView mWebView;
    private final WebCreator mWebCreator;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(AgentBuilder b) {
        FrameLayout frame = new FrameLayout(b.activity);
        mWebView = new WebView(b.activity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        if (b.indicator) {
            ProgressBar bar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int height = (int) (3 * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            chrome.mIndicator = bar;
        }
        mWebView.setWebChromeClient(chrome);
        if (b.parent != null) {
            if (b.params != null) b.parent.addView(frame, b.params); else b.parent.addView(frame);
        }
        final WebView web = mWebView;
        mWebCreator = () -> web;
        mJsInterfaceHolder = new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                web.addJavascriptInterface(object, name);
                return this;
            }
        };
        mWebLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                web.onResume();
                web.resumeTimers();
            }

            @Override
            public void onPause() {
                web.onPause();
                web.pauseTimers();
            }

            @Override
            public void onDestroy() {
                web.resumeTimers();
                web.stopLoading();
                if (web.getParent() instanceof ViewGroup) ((ViewGroup) web.getParent()).removeView(web);
                web.removeAllViews();
                web.destroy();
            }
        };
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** Back key: goes back in the web history when it can and returns true. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /** Goes back in the web history; false when there is nothing to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Only a parent, the default indicator and a WebChromeClient can be set. The library's builder
     * chain also offers more options, such as setWebViewClient.
     */
    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams params;
        boolean indicator;
        WebChromeClient chromeClient;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
