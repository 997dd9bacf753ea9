package com.telnebex.field_video

import com.orhanobut.hawk.Hawk
import com.telnebex.field_video.bean.LoginBean
import okhttp3.Interceptor
import okhttp3.Response
import java.security.MessageDigest

/**
 * Adds the login token and the signed request headers (access-token, app-type, timestamp, sign) to
 * every call, as the app's manual uploads do. The token is the one of the LoginBean kept in Hawk.
 */
class ParamsInterceptor : Interceptor {

    companion object {
        private var token: String? = null

        @JvmStatic
        fun getToken(): String {
            if (token == null) token = if (Hawk.isBuilt()) Hawk.get<LoginBean?>(Constant.LOGIN)?.token ?: "" else ""
            return token!!
        }

        @JvmStatic
        fun setToken(value: String) {
            token = value
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val time = System.currentTimeMillis().toString()
        val sign = MessageDigest.getInstance("MD5")
            .digest("app_type=android&timestamp=$time&secret_key=YOUR_SECRET_KEY".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return chain.proceed(
            chain.request().newBuilder()
                .header("access-token", getToken())
                .header("app-type", "android")
                .header("timestamp", time)
                .header("sign", sign)
                .build()
        )
    }
}
