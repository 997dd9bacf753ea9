/*
 * Lets the user pick one split point in a single video and cut it into two files. The first entry
 * of the incoming list plays in a VideoPreviewView and is drawn as a thumbnail strip. A
 * SpiltTimeSpan slider over that strip reports timestamps in microseconds; each one pauses and
 * seeks the preview and is kept as the split point. The title bar menu starts cropVideo, which
 * runs twice in a row through VideoMarge, the second run launched from the first run's success
 * callback, and then returns both output paths as the activity result.
 */
package com.telnebex.field_video.function.video_edit

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.base.base.BaseActivity
import com.app.base.util.StatusBarHelper
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ScreenUtils
import com.meicam.sdk.NvsMultiThumbnailSequenceView
import com.telnebex.ffmpeg.OnEditorListener
import com.telnebex.ffmpeg.VideoMarge
import com.telnebex.field_video.R
import com.telnebex.field_video.function.video_edit.bean.VideoInfo
import com.telnebex.field_video.function.video_edit.dialog.CustomProgressDialog
import com.telnebex.field_video.function.video_edit.util.HardwareDecode
import com.telnebex.field_video.function.video_edit.util.MediaPlayerWrapper
import com.telnebex.field_video.function.video_edit.view.SpiltTimeSpan
import com.telnebex.field_video.function.video_edit.view.VideoPreviewView
import com.telnebex.field_video.util.TimeFormatUtil
import com.telnebex.motorsport.util.ext.toast
import com.xygg.library.TitleBar

import java.io.File
import java.util.Locale
import kotlin.math.floor

class TestEditActivity : BaseActivity(), HardwareDecode.OnDataCallback, MediaPlayerWrapper.IMediaCallback {

    /**
     * Crop step counter: 1 for the piece before the split, 2 for the piece after. It also numbers
     * the output file name.
     */
    var position = 0
    var hasVideoIndex = 0
    lateinit var mProcessingDialog: CustomProgressDialog
    /**
     * Replaced by the incoming list in initData, then cleared on the menu tap, so the result holds
     * only the cut files.
     */
    var videoList: MutableList<LocalMedia> = mutableListOf()

    var videoPath: String = ""
    var commonPath: String = ""

    override fun initData() {
        // Output files go into the external cache dir. The trailing separator lets cropVideo
        // append a bare file name.
        commonPath = "${externalCacheDir}${File.separator}"
        // Needs a videoList extra with at least one item, otherwise the non-null assertions or the
        // index throw.
        videoList = intent.extras!!.getParcelableArrayList("videoList")!!
        videoPath = videoList[0].realPath

        mProcessingDialog = CustomProgressDialog(context)
        mProcessingDialog.setOnCancelListener {
        }
    }

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(activity, ContextCompat.getColor(context, android.R.color.background_dark))
    }

    override fun initView() {
        val videoPaths: MutableList<String> = mutableListOf()
        videoPaths.add(videoPath)
        findViewById<VideoPreviewView>(R.id.local_video_view).setVideoPath(videoPaths)
        findViewById<VideoPreviewView>(R.id.local_video_view).setIMediaCallback(this)
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titleBar).run {
            registerListener {
                onBackListener { finish() }
                onMenuListener {
                    // Resetting the counters lets a later tap, for example after a failed run,
                    // start again from the first piece.
                    videoList.clear()
                    position = 0
                    hasVideoIndex = 0
                    cropVideo()
                }
            }
        }


        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, Uri.parse(videoPath))
        // Metadata duration is in milliseconds. Multiplying by 1000 gives microseconds, the unit
        // used by the thumbnail view and the slider.
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        totalDuration = duration * 1000
        //设置多缩略图视频源
        val sequenceDescs: MutableList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> = arrayListOf()
        val desc = NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc()
        desc.mediaFilePath = videoPath
        desc.trimIn = 0
        desc.trimOut = totalDuration
        desc.inPoint = 0
        desc.outPoint = totalDuration
        desc.stillImageHint = false
        sequenceDescs.add(desc)

        Log.e("rxhttp", "  ${desc.mediaFilePath}    ${desc.trimIn}" + "  ${desc.trimOut}    ${desc.outPoint}"      )

        findViewById<NvsMultiThumbnailSequenceView>(R.id.mutilSequenceView).setThumbnailSequenceDescArray(sequenceDescs)
        //设置视频宽度显示比率
        val pixelPermicrosecond: Double = getPixelMicrosecond(duration * 1000)
        findViewById<NvsMultiThumbnailSequenceView>(R.id.mutilSequenceView).setPixelPerMicrosecond(pixelPermicrosecond)
        //设置裁剪的滑动条
        findViewById<SpiltTimeSpan>(R.id.spiltTimeSpan).setMultiThumbnailSequenceView(findViewById<NvsMultiThumbnailSequenceView>(R.id.mutilSequenceView))
        //设置每个帧图片所跨越的时长
        findViewById<SpiltTimeSpan>(R.id.spiltTimeSpan).setPixelPerMicrosecond(pixelPermicrosecond)
        mClipDurationStr = TimeFormatUtil.formatUsToString1(duration * 1000)
        //滚动视频到最左侧
        findViewById<FrameLayout>(R.id.spaceLayout).postDelayed({
            //获取view滚动到最左侧的距离
            floor((ScreenUtils.getScreenWidth(context) / 2 + 0.5).toDouble())
            // Runs after a 100 ms delay, once layout has happened, and puts the slider back at the
            // start.
            findViewById<SpiltTimeSpan>(R.id.spiltTimeSpan).updateSpiltTimeSpan(0)
        }, 100)

        findViewById<SpiltTimeSpan>(R.id.spiltTimeSpan).setOnSpiltPointChangeListener { timestamp ->
            setTimeSpanText(timestamp)
            mSpiltPoint = timestamp

            findViewById<VideoPreviewView>(R.id.local_video_view).pause()
            // Slider timestamps are microseconds and the preview seeks in milliseconds, so
            // 2,500,000 becomes 2500.
            findViewById<VideoPreviewView>(R.id.local_video_view).seekTo((timestamp / 1000).toInt())
        }
    }

    private var totalDuration = 0L

    /**
     * Divides the strip's visible width (screen width minus its left and right margins) by the
     * clip length, so the whole clip fits that width. For example, 1080 px with 40 px margins over
     * a 10 s clip gives 1000 / 10,000,000 = 0.0001 px per microsecond.
     */
    private fun getPixelMicrosecond(clipDuration: Long): Double {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val layoutParams = findViewById<NvsMultiThumbnailSequenceView>(R.id.mutilSequenceView).layoutParams as RelativeLayout.LayoutParams
        return (screenWidth - layoutParams.leftMargin - layoutParams.rightMargin).toDouble() / clipDuration.toDouble()
    }

    private fun setTimeSpanText(timestamp: Long) {
        // Shows the slider time over the total length, which was formatted once in initListener.
        val timeSpan = TimeFormatUtil.formatUsToString1(timestamp) + "/" + mClipDurationStr
        findViewById<TextView>(R.id.timeSpanValue).apply {
            text = timeSpan
        }
    }

    override fun onData(duration: Long) {
    }

    override fun onVideoStart() {
    }

    override fun onVideoPause() {
    }

    override fun onVideoPrepare() {
    }

    override fun onVideoChanged(video: VideoInfo?) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoPreviewView>(R.id.local_video_view).pause()
    }

    /**
     * Last slider timestamp in microseconds. It stays 0 if the slider never moves.
     */
    private var mSpiltPoint: Long = 0
    private var mClipDurationStr: String = ""
    private var currentPosition = 0




    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoPreviewView>(R.id.local_video_view).onDestroy()
    }

    /**
     * Each call advances the step counter, builds target1.mp4 or target2.mp4, and crops one piece
     * around mSpiltPoint.
     */
    fun cropVideo() {
        position++
        hasVideoIndex++
        mProcessingDialog.setMessage("正在处理第${hasVideoIndex}段视频")
        val targetPath = "target$position.mp4"
        val outPath = commonPath + targetPath
        val second = TimeFormatUtil.getSecond(mSpiltPoint)
        val startPositon: Float
        val duration: Float
        // The first piece runs from 0 for the split length. The second starts 0.1 past the split
        // value, scaled by 1000, so a split value of 4 gives a start of 4100.
        if (position == 1) {
            startPositon = 0f
            duration = second.toFloat()
        } else {
            val startSecond = (second + 0.1f).toFloat()
            Log.e("qqqq", "${TimeFormatUtil.getSecond(totalDuration / 1000).toFloat()}    $startSecond"  )
            duration = TimeFormatUtil.getSecond(totalDuration / 1000).toFloat() * 1000L - startSecond
            startPositon = 1000.0f * startSecond
        }

        mProcessingDialog.show()

        VideoMarge.execCropVideo(videoPath, outPath, startPositon.toLong(),
            java.lang.String.format(Locale.US, "%.1f", duration).toFloat(), object : OnEditorListener {
            override fun onSuccess() {
                mProcessingDialog.dismiss()
                videoList.add(LocalMedia().apply { realPath = outPath })
                // Success of step 1 starts step 2. Success of step 2 returns the two collected
                // paths and closes the screen.
                if (position == 1) {
                    cropVideo()
                } else {
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("videoList", videoList as ArrayList<out Parcelable>)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            // On failure the dialog closes and the screen stays open. Any piece already added
            // stays in videoList until the next menu tap clears it.
            override fun onFailure() {
                toast("失败")
                mProcessingDialog.dismiss()
            }

            override fun onProgress(progress: Float) {
                mProcessingDialog.setProgress((progress * 100).toInt())
            }
        })
    }

    /**
     * Restarts playback from 0 so the preview loops.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        findViewById<VideoPreviewView>(R.id.local_video_view).seekTo(0)
        findViewById<VideoPreviewView>(R.id.local_video_view).start()
    }


    override fun getLayout(): Int {
        return R.layout.activity_test_edit

    }
}
