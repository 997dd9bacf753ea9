/*
 * Turns the first item picked in a media picker into a cover for EditorWorksActivity. A video gets
 * a mini thumbnail that is saved to a file through save2Album, while a still image is shown from
 * its own path. Either way, the activity's loading dialog is shown and that path is uploaded as
 * type "video".
 */
package com.telnebex.field_video.ui.homepage

import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.widget.ImageView

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.telnebex.field_video.R
import com.telnebex.motorsport.util.ext.load

class CoverPickListener(private val activity: EditorWorksActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: MutableList<LocalMedia>?) {
        result!!.let {
            var realPath=it[0].realPath
            val mimeType=it[0].mimeType
            // A video has no still image of its own, so a frame thumbnail is saved and its file
            // path replaces realPath before the upload.
            if (mimeType.contains("video")){
                val bitmap = ThumbnailUtils.createVideoThumbnail(realPath, MediaStore.Images.Thumbnails.MINI_KIND)
                realPath=activity.save2Album(bitmap!!)
                activity.findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(bitmap)
            }else{
                activity.findViewById<ImageView>(R.id.ivPhoto).load(realPath)
            }
            activity.uploadDialog!!.show()
            activity.upload_image("video",realPath)
        }
    }

    override fun onCancel() {

    }
}
