/*
 * Builds an explicit Intent for the reified class T and starts it from a Fragment, Context, View
 * or Activity, either plainly or for a result. Every helper takes the same path: it creates the
 * Intent, adds the flag unless it is the -1 sentinel, copies the optional Bundle into extras, then
 * starts it. The Context and View versions also add the new-task flag when the starting context is
 * not an Activity. Because the functions are inline with a reified T, callers write
 * start<Target>() without passing a class.
 */
@file:JvmName("ActivityExtKt")

package com.telnebex.field_video.util.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

inline fun <reified T : Any> Fragment.start(flag: Int = -1, bundle: Bundle? = null) {
    val intent = Intent(activity, T::class.java)
    // -1 means no flag. Any other value is OR-ed into the Intent's existing flags, so several
    // flags can be combined into one Int beforehand.
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}

/**
 * This uses the Fragment's own startActivityForResult, so the result comes back to this Fragment
 * rather than only to its host Activity.
 */
inline fun <reified T : Any> Fragment.startForResult(
    flag: Int = -1,
    bundle: Bundle? = null,
    requestCode: Int = -1,
) {
    val intent = Intent(activity, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : Any> Context.startActivity(flag: Int = -1, bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
    // context such as an Application or Service.
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}

inline fun <reified T : Any> View.startActivity(flag: Int = -1, bundle: Bundle? = null) {
    val intent = Intent(context, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    // This is the same rule as the Context version, checked against the view's context.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    context.startActivity(intent)
}

inline fun <reified T : Any> View.startForResult(
    flag: Int = -1,
    bundle: Bundle? = null,
    requestCode: Int = -1,
) {
    val intent = Intent(context, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    (context as Activity).startActivityForResult(intent, requestCode)
}

inline fun <reified T : Any> Activity.startForResult(
    flag: Int = -1,
    bundle: Bundle? = null,
    requestCode: Int = -1,
) {
    val intent = Intent(this, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    startActivityForResult(intent, requestCode)
}

inline fun <reified T : Any> Activity.start(flag: Int = -1, bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    if (-1 != flag) {
        intent.addFlags(flag)
    }
    if (null != bundle) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}
