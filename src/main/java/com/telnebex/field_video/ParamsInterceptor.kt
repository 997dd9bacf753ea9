package com.telnebex.field_video

import com.orhanobut.hawk.Hawk
import okhttp3.Interceptor
import okhttp3.Response
import java.security.MessageDigest

/**
 * Adds the login token and the signed request headers (access-token, app-type, timestamp, sign) to
 * every call, as the app's manual uploads do. The token is set at login and kept in Hawk.
 */
class ParamsInterceptor : Interceptor {

    companion object {
        private const val TOKEN = "token"

        /** The login token kept in Hawk; "" when logged out. */
        @JvmStatic
        fun getToken(): String = if (Hawk.isBuilt()) Hawk.get(TOKEN, "") else ""

        @JvmStatic
        fun setToken(value: String) {
            Hawk.put(TOKEN, value)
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
