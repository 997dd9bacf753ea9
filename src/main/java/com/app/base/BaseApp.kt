/*
 * Application base class that installs MultiDex support as soon as the base context is attached.
 */
package com.app.base

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

open class BaseApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
