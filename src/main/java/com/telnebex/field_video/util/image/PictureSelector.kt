/*
 * Wraps the library's PictureSelector so that the usual selection chain can be diverted to the
 * app's own picker. openGallery returns a Model subclass, so callers set options on the shared
 * PictureSelectionConfig as usual, and only forResult behaves differently. With WeChat style on,
 * camera mode off and the activity still alive, it stores the listener and callback mode in the
 * config's static state and starts PictureSelectorWeChatStyleActivity. Otherwise the library's own
 * forResult runs.
 */
package com.telnebex.field_video.util.image

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.telnebex.field_video.function.video_edit.PictureSelectorWeChatStyleActivity
import java.lang.ref.WeakReference

/**
 * The app's entry to the PictureSelector library: the same chain (create(activity).openGallery(type)
 * ... forResult(listener)), except that isWeChatStyle(true) opens the app's own WeChat-style picker
 * (PictureSelectorWeChatStyleActivity: gallery plus recording) instead of the library's.
 */
class PictureSelector private constructor(activity: Activity) {
    /**
     * Held as a WeakReference so that a pending selector does not keep the activity alive;
     * forResult falls back to the library path once it has been collected.
     */
    private val activity = WeakReference(activity)
    private val selector = com.luck.picture.lib.PictureSelector.create(activity)

    /** chooseMode: PictureMimeType.ofVideo(), ofImage(), ofAll(). */
    fun openGallery(chooseMode: Int): PictureSelectionModel = Model(this, chooseMode)

    private class Model(owner: PictureSelector, chooseMode: Int) : PictureSelectionModel(owner.selector, chooseMode) {
        private val activity = owner.activity

        override fun forResult(listener: OnResultCallbackListener<LocalMedia>?) {
            val config = PictureSelectionConfig.getInstance()
            val host = activity.get()
            // Non-WeChat style, camera-only mode and a collected activity all go through the
            // library's own flow.
            if (!config.isWeChatStyle || config.camera || host == null) {
                super.forResult(listener)
                return
            }
            // An image engine (for example GlideEngine.createGlideEngine()) must be set before
            // forResult; otherwise this throws before any screen opens.
            if (PictureSelectionConfig.imageEngine == null) {
                throw NullPointerException("api imageEngine is null,Please implement ImageEngine")
            }
            // The Intent carries no extras, so the listener and callback flag reach the picker
            // only through PictureSelectionConfig's shared static state.
            PictureSelectionConfig.listener = listener
            config.isCallbackMode = true
            host.startActivity(Intent(host, PictureSelectorWeChatStyleActivity::class.java))
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity): PictureSelector = PictureSelector(activity)
    }
}
