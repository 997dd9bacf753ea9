/*
 * Base activity whose onCreate sets the layout and status bar, then calls the subclass hooks
 * initData, initView and initListener in that order. It runs one shared loading popup whose
 * display can be delayed and cancelled through a single Handler and the showTask/isShow flags. It
 * also maps error messages to toasts or a login redirect, pins the font scale at 1.0 and removes
 * fragments restored by the system. On Android 8.0 it uses reflection to work around orientation
 * requests for translucent or floating windows, and its keyboard helpers hide the soft input when
 * a touch lands outside the focused EditText.
 */
package com.app.base.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.base.util.StatusBarHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.hawk.Hawk

abstract class BaseActivity : AppCompatActivity() {
    var page = 1
    /**
     * The getter is renamed so it does not clash on the JVM with the explicit getContext() below;
     * context and activity are both set to this in onCreate and throw if read earlier.
     */
    @get:JvmName("context") lateinit var context: Context
    @get:JvmName("activity") lateinit var activity: Activity
    fun getContext() = context
    fun getActivity() = activity

    /**
     * The loading popup is created on the first showDialog call and reused after that, so its text
     * is fixed by that first call.
     */
    lateinit var dialog: BasePopupView
    /**
     * taskHandler posts the pending show; showTask is true while a show is scheduled but has not
     * run, and isShow is true once the popup has been shown and not yet dismissed.
     */
    private var taskHandler: Handler? = null
    private var showTask = false
    private var isShow = false

    protected abstract fun getLayout(): Int
    protected abstract fun initData()
    protected abstract fun initView()
    protected abstract fun initListener()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android 8.0 透明/浮动窗口时重置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // This runs only on API 26 and before super.onCreate, clearing the fixed orientation
            // of translucent or floating windows.
            if (isTranslucentOrFloating()) {
                fixOrientation()
            }
        }
        super.onCreate(savedInstanceState)
        activity = this
        context = this
        // A layout id of 0 lets a subclass skip both setContentView and the status bar styling.
        if (getLayout() != 0) {
            setContentView(getLayout())
            setStatusBar()
        }
        // 初始化
        initData()
        initView()
        initListener()
        // This runs after the hooks, so any fragment already attached by then, restored or not, is
        // removed.
        clearAllFragmentExistBeforeCreate()
    }
    open fun setStatusBar(){
        //状态栏的颜色
        val statusColor= "#F2F2F2"
        // Subclasses override setStatusBar to use a colour other than this fixed light grey.
        val statusColorInt = Color.parseColor(statusColor)
        StatusBarHelper.setStatusBar(activity, statusColorInt)
    }
    //加载数据loading层
    open fun showLoading() {
        showDialog()
    }

    open fun hideLoading() {
        dismissDialog()
    }


    /**
     * Hides loading and toasts the message; only the exact login-expired text produced by
     * ResponseParser for code 100 also clears stored data and opens login.
     */
    open fun ApiException(error: String? = "") {
        hideLoading()
        if (error == "登录已失效，请重新登录") {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            toLogin()
        } else
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()

    }

    /**
     * Clears all Hawk storage, then starts whichever activity handles the com.login.login action.
     */
    open fun toLogin() {
        Hawk.deleteAll()
        val intent = Intent().setAction("com.login.login")
        startActivity(intent)
    }
    /**
     * Opens the same login action without clearing stored data.
     */
    open fun checkLogin() {
        val intent = Intent().setAction("com.login.login")
        startActivity(intent)
    }
    /**
     * A call while the popup is shown is ignored, and a call while a show is pending replaces it
     * and restarts the delay. Example: showDialog(delayMillis = 300) followed by dismissDialog
     * after 100 ms cancels the show, so nothing appears.
     */
    open fun showDialog(str:String="正在加载中",delayMillis: Long = 0) {
        if (isShow) return
        showTask = true
        if (this::dialog.isInitialized.not()) {
            dialog = XPopup.Builder(context).asLoading(str)
        }
        taskHandler?.removeCallbacksAndMessages(null)
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        taskHandler = Handler()
        taskHandler?.postDelayed(object : Runnable {
            override fun run() {
                showTask = false
                isShow = true
                dialog.show()
            }
        }, delayMillis)
    }

    /**
     * A pending show is cancelled first; if the popup was shown, isShow is cleared and the popup
     * is dismissed after delayMillis, falling back to an immediate dismiss if the delayed one
     * throws.
     */
    open fun dismissDialog(delayMillis: Long = 600) {
        if (showTask) {
            taskHandler?.removeCallbacksAndMessages(null)
            showTask = false
        }
        if (isShow) {
            isShow = !isShow
            try {
                dialog.delayDismiss(delayMillis)
            } catch (e: Exception) {
                dialog.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Dropping the pending show keeps the popup from appearing after the activity is
        // destroyed.
        taskHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val changeFont = newConfig.fontScale != 1.0f
        // Reading resources goes through the getResources override, which resets the font scale
        // before the configuration is applied.
        if (changeFont) resources
        super.onConfigurationChanged(newConfig)
    }

    //keep the font scale at 1.0
    override fun getResources(): Resources {
        val res = super.getResources()
        // fontScale 1.0 is written back into the configuration and applied, so the system font
        // size setting does not scale text in this activity.
        if (res != null && res.configuration.fontScale != 1.0f) {
            val p = res.configuration
            p.fontScale = 1.0f
            res.updateConfiguration(p, res.displayMetrics)
        }
        return res
    }

    // 移除系统恢复的Fragment
    open fun clearAllFragmentExistBeforeCreate() {
        val fragmentList = supportFragmentManager.fragments
        // An empty list returns before a transaction is started; commitNow applies all removals
        // synchronously.
        if (fragmentList.isEmpty()) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentList.forEach {
            fragmentTransaction.remove(it)
        }
        fragmentTransaction.commitNow()
    }

    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Reads the hidden Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating through reflection; any failure is printed and
            // counts as not translucent.
            val styleableRes = Class
                .forName("com.android.internal.R\$styleable")
                .getField("Window")[null] as IntArray
            val ta = obtainStyledAttributes(styleableRes)
            val m = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating", TypedArray::class.java
            )
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    private fun fixOrientation(): Boolean {
        try {
            // Sets the private mActivityInfo orientation to unspecified; returns false if the
            // reflection fails.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field[this] as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Android 8.0 透明/浮动窗口时忽略方向设置
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26, translucent or floating windows drop orientation requests entirely.
            if (isTranslucentOrFloating()) {
                return
            }
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Hides the keyboard for the focused view and does nothing when no view has focus.
     */
    fun hideShowKeyboard() {
        currentFocus?.run {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }
    /**
     * Meant to be fed touch events: only ACTION_DOWN is handled, a touch on any excluded view is
     * left alone, and a touch outside the focused EditText hides the keyboard and clears its
     * focus.
     */
    fun hideInputWhenTouchOtherView(activity: Activity, ev: MotionEvent, excludeViews: List<View?>?) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 排除列表过滤
            if (!excludeViews.isNullOrEmpty()) {
                for (view in excludeViews) {
                    if (isTouchView(view, ev)) return
                }
            }
            val v: View? = activity.currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // isShouldHideInput returns true only for a non-null EditText, so v is non-null
                // here.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
                v.clearFocus()
            }
        }
    }

    private fun isTouchView(view: View?, event: MotionEvent?): Boolean {
        if (view == null || event == null) return false
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val leftMargin = location[0]
        val topMargin = location[1]
        val buttomMargin = view.height + topMargin
        val rightMargin = view.width + leftMargin
        // The bounds are exclusive, so a touch exactly on an edge counts as outside. Example: a
        // view at x 10 with width 100 accepts rawX strictly between 10 and 110.
        if (event.rawX > leftMargin && event.rawX < rightMargin && event.rawY > topMargin && event.rawY < buttomMargin) {
            return true
        }
        return false
    }

    /**
     * A null focus, or focus on any view that is not an EditText, never hides the keyboard.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent?): Boolean {
        return if (v != null && v is EditText) {
            !isTouchView(v, event)
        } else false
    }

}
