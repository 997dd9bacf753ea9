package com.telnebex.field_video.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

// SharedPreferences helpers ("share_data"), plus the search history kept there.
// The app context is remembered from init() (called by App) or from any getParam/putParam call.
@SuppressLint("StaticFieldLeak")
object SPUtils {
    private const val FILE_NAME = "share_data"
    private const val KEY_SEARCH_HISTORY = "search_history"
    private const val HISTORY_SEPARATOR = "\u0001"
    private const val HISTORY_MAX = 10

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    private fun prefs(context: Context?): SharedPreferences? {
        if (context != null && appContext == null) init(context)
        val ctx = context ?: appContext ?: return null
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    // Stores value with the setter matching its type (String, Int, Boolean, Float, Long; others as text).
    @JvmStatic
    fun putParam(context: Context?, key: String, value: Any?) {
        val editor = prefs(context)?.edit() ?: return
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    // Reads key with the getter matching the type of defaultValue; defaultValue when absent.
    @JvmStatic
    fun getParam(context: Context?, key: String, defaultValue: Any): Any {
        val sp = prefs(context) ?: return defaultValue
        return try {
            when (defaultValue) {
                is String -> sp.getString(key, defaultValue) ?: defaultValue
                is Int -> sp.getInt(key, defaultValue)
                is Boolean -> sp.getBoolean(key, defaultValue)
                is Float -> sp.getFloat(key, defaultValue)
                is Long -> sp.getLong(key, defaultValue)
                else -> sp.getString(key, null) ?: defaultValue
            }
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    // Newest first, no duplicates, at most HISTORY_MAX entries.
    @JvmStatic
    fun getSearchHistory(): MutableList<String> {
        val raw = prefs(null)?.getString(KEY_SEARCH_HISTORY, "") ?: ""
        return raw.split(HISTORY_SEPARATOR).filter { it.isNotEmpty() }.toMutableList()
    }

    @JvmStatic
    fun saveSearchHistory(keyword: String) {
        val key = keyword.trim()
        if (key.isEmpty()) return
        val list = getSearchHistory()
        list.remove(key)
        list.add(0, key)
        prefs(null)?.edit()
            ?.putString(KEY_SEARCH_HISTORY, list.take(HISTORY_MAX).joinToString(HISTORY_SEPARATOR))
            ?.apply()
    }
}
