package com.telnebex.field_video

import com.app.base.BaseApp
import com.app.base.api.Api
import com.app.base.util.AppManager
import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.util.SPUtils
import com.telnebex.field_video.util.ext.ActivityLifecycleCallbacksAdapter
import com.telnebex.libimsdk.proxy.ImServiceProxy
import okhttp3.OkHttpClient
import org.xutils.x
import rxhttp.RxHttp
import java.util.concurrent.TimeUnit

/**
 * The application: sets up what the rest of the code relies on. The backend, IM and OSS addresses
 * come from res/values/settings.xml; a system property of the same name overrides each (tests use it).
 */
class App : BaseApp() {

    companion object {
        @JvmField
        var instance: App? = null

        @JvmStatic
        fun getInstance(): App = instance!!
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Api.base = setting("api_base", R.string.api_base)
        Api.baseUrl = "${Api.base}api/app/"
        Hawk.init(this).build()
        SPUtils.init(this)
        x.Ext.init(this)
        RxHttp.init(
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(ParamsInterceptor())
                .build()
        )
        ImServiceProxy.init(this, packageName, setting("im_base", R.string.im_base), setting("im_api_base", R.string.im_api_base))
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ -> AppManager.getAppManager().addActivity(activity) },
            onActivityDestroyed = { AppManager.getAppManager().removeActivity(it) }
        ))
    }

    /** A server address: the system property "fieldvideo.<name>" if set, else the resource. */
    fun setting(name: String, res: Int): String = System.getProperty("fieldvideo.$name") ?: getString(res)
}
