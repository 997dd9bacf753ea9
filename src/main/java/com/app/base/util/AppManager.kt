/*
 * Keeps one process-wide list of activities without duplicates, guarded by the instance's lock.
 * finishAllActivity iterates a copy, finishes each activity that is not already finishing, and
 * then empties the list.
 */
package com.app.base.util

import android.app.Activity

// Stack of live activities; the Application feeds it (addActivity on create, removeActivity on destroy).
class AppManager private constructor() {
    private val activities = mutableListOf<Activity>()

    @Synchronized
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @Synchronized
    fun finishAllActivity() {
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance by lazy { AppManager() }

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }
}
