/*
 * Shows a web page inside an AgentWeb view under a title bar that mirrors the page title. initData
 * builds the URL from the "url" extra plus app type, token and uid. initView loads that URL and
 * configures the WebView, and initListener exposes an AndroidInterface to page scripts and wires
 * the title bar's back button. Lifecycle callbacks are forwarded to AgentWeb, and back presses
 * step through the web history before the activity closes.
 */
package com.telnebex.field_video.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.app.base.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.telnebex.field_video.ParamsInterceptor
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.AndroidInterface
import com.telnebex.field_video.util.SPUtils
import com.xygg.library.TitleBar
import java.net.URLDecoder

class WebActivity : BaseActivity() {


    /**
     * Created in initView; any method that touches it before initView has run throws on lateinit
     * access.
     */
    lateinit var agentWeb: AgentWeb
    var androidInterface: AndroidInterface? = null
    var url = ""
    /**
     * Keeps the title bar text equal to whatever title the loaded page reports.
     */
    val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TitleBar>(R.id.titleBar).setTitleText(title)
        }
    }

    override fun getLayout() = R.layout.activity_web

    override fun initData() {

        val token = ParamsInterceptor.getToken()
        val uid = SPUtils.getParam(this, "uid", -1)

        // The decoded token is followed by a literal &uid= pair, so uid travels as its own query
        // parameter right after token.
        val tokenAndUid = URLDecoder.decode(token, "UTF-8") + "&uid=" + uid

        // Throws if the intent has no "url" extra; start always supplies one.
        url = intent?.extras?.getString("url")!!
        // Chooses the separator so existing query parameters are kept: "page?x=1" becomes
        // "page?x=1&app-type=android&token=T&uid=7", and "page" becomes
        // "page?app-type=android&token=T&uid=7".
        if (url.contains("?")) {
            url += "&app-type=android&token=$tokenAndUid"
        } else {
            url += "?app-type=android&token=$tokenAndUid"
        }
    }

    override fun initView() {

        // Loads url exactly as initData built it, so initData must run before this.
        agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.mLinearLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .createAgentWeb()
            .ready()
            .go(url)

        // These settings are applied after go(url) has already been called.
        val webCreator = agentWeb.webCreator
        webCreator.webView.overScrollMode = View.OVER_SCROLL_NEVER
        val webSettings = webCreator.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN   //自适应屏幕
        webSettings.loadsImagesAutomatically = true                                   //支持自动加载图片
        webSettings.setNeedInitialFocus(true)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = true

        webSettings.setSupportZoom(true)
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowUniversalAccessFromFileURLs = true

    }

    override fun initListener() {
        // Page scripts reach this object under the name android.
        androidInterface = AndroidInterface(agentWeb, activity)
        agentWeb.jsInterfaceHolder.addJavaObject("android", androidInterface)

        findViewById<TitleBar>(R.id.titleBar).registerListener { onBackListener { onBack() } }

    }

    override fun onPause() {
        agentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()

    }

    /**
     * The web view and the base activity are torn down before androidInterface is released.
     */
    override fun onDestroy() {
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
        androidInterface?.onDestroy()
    }

    /**
     * A key that AgentWeb handles itself is consumed. Otherwise Back is consumed only when the web
     * history could go back, and every other key falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (agentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else keyCode == KeyEvent.KEYCODE_BACK && agentWeb.back() || super.onKeyDown(keyCode, event)
    }


    /**
     * Steps back in the web history and closes the activity only when there is no earlier page.
     */
    fun onBack() {
        if (!agentWeb.back()) {
            finish()
        }
    }

    companion object {
        fun start(context: Context, url: String) {
            val bundle = Bundle().apply {
                putString("url", url)
            }
            val intent = Intent(context, WebActivity::class.java)
            // Starting an activity from a non-activity context needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)

        }
    }


}
