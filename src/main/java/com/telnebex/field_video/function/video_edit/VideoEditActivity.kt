/*
 * Runs a clip-editing screen: the clips passed in under "videoList" appear as a horizontal,
 * draggable strip and play one after another in a looping preview. Two parallel sequences describe
 * the clips, videoList of LocalMedia and the adapter's SelectBean items, and remove, drag, carve
 * and cut all address them by the same index. Tapping a strip item selects it and enables remove,
 * carve and cut. Carve and cut open another activity, and onActivityResult rebuilds the strip from
 * what comes back. "Next" either forwards the single clip or converts every strip clip to .mts in
 * turn and merges them into one 1080x1920 file, passed as "path" to SubmitVideoActivity.
 */
package com.telnebex.field_video.function.video_edit

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.widget.LinearLayout
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs
import com.aliyun.sys.AlivcSdkCore
import com.app.base.base.BaseActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.dp
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.telnebex.ffmpeg.OnEditorListener
import com.telnebex.ffmpeg.VideoEditor
import com.telnebex.ffmpeg.VideoMarge
import com.telnebex.field_video.R
import com.telnebex.field_video.bean.SelectBean
import com.telnebex.field_video.function.video_edit.adapter.VideoEditAdapter
import com.telnebex.field_video.function.video_edit.dialog.CustomProgressDialog
import com.telnebex.field_video.util.HorizontalItemDecoration
import com.telnebex.field_video.util.image.GlideEngine
import com.telnebex.field_video.util.image.PictureSelector
import com.telnebex.motorsport.util.ext.clickWithAnim
import com.telnebex.motorsport.util.ext.toast
import kotlinx.android.synthetic.main.activity_video_edit.*

import java.io.File

//视频剪辑首页
class VideoEditActivity : BaseActivity() {
    /**
     * Strip items, each a clip path in content plus an isSelect flag; the item click handler keeps
     * at most one flag set.
     */
    lateinit var adapter: VideoEditAdapter
    /**
     * Request codes CARVE and CUT tell the two child results apart in onActivityResult.
     */
    val CARVE = 0x13 //雕刻
    val CUT = 0x14 //裁剪
    /**
     * Filled from the intent in initData and kept index-aligned with adapter.data, because remove,
     * drag and cut touch both lists at the same index.
     */
    var videoList: MutableList<LocalMedia> = ArrayList() //本地视频选择集合
    var pathList: List<String> = ArrayList() //视频路径集合
    /**
     * Holds the first clip's path after initView and the merge output after composeVideo; locals
     * of the same name in other methods shadow it.
     */
    private var targetPath = "" //最后合成的视频
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; only the seek loop uses it.
     */
    private val mHandler: Handler = Handler()
    /**
     * -1 in fromPosition and toPosition means no move recorded in the current drag;
     * onItemDragMoving sets them and onItemDragEnd resets them.
     */
    var fromPosition: Int = -1
    var toPosition: Int = -1
    var vibrator: Vibrator? = null
    lateinit var mProcessingDialog: CustomProgressDialog
    /**
     * Converted .mts clips in strip order, filled by getMergeVideo and handed to mergeByLc;
     * cleared at the start of each merge.
     */
    val list = ArrayList<VideoEditor>()
    private var commonPath = "" //压缩视频至mts前的文件存储目录
    /**
     * Set to the strip size in initView and increased when a clip is added; the remove handler
     * leaves it unchanged.
     */
    var hasVideo = 0
    /**
     * Index of the selected strip item; enableButton(false) resets it to 0, so it only means a
     * real selection while the buttons are enabled.
     */
    var selectPosition = 0 //选中的项
    /**
     * Index into adapter.data for the preview; it must return to 0 whenever the strip shrinks or
     * is rebuilt, or startVideo could index past the end.
     */
    var playCount = 0 //当前播放项下标


    override fun getLayout(): Int = R.layout.activity_video_edit

    override fun initData() {
        commonPath = externalCacheDir.toString() + File.separator
        // Both !! throw if the extra is missing, and initView reads videoList[0], so the incoming
        // list must hold at least one clip.
        videoList = intent.extras!!.getParcelableArrayList("videoList")!!

        AlivcSdkCore.register(this)
    }

    override fun initView() {
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        enableButton(false)
        mProcessingDialog = CustomProgressDialog(context)
        rvVideo.setPadding(20f.dp.toInt(), 0, 0, 0)
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvVideo.layoutManager = manager
        rvVideo.addItemDecoration(HorizontalItemDecoration(20, this))
        adapter = VideoEditAdapter()
        rvVideo.adapter = adapter
        // The first incoming clip's path is stored here, before any conversion or merge replaces
        // it.
        targetPath = videoList[0].realPath
        Log.e("aaaaa", targetPath)
        for (item in videoList) {
            val bean = SelectBean(item.realPath, false)
            adapter.addData(bean)
        }
        hasVideo = adapter.data.size
        startVideo()
    }

    /**
     * Each call replaces both listeners on the same VideoView instead of stacking them. With 3
     * clips, playCount goes 0, 1, 2 and then wraps to 0, so the preview loops forever.
     */
    internal fun startVideo() {
        val videoView = findViewById<VideoView>(R.id.player)
        videoView.setVideoPath(adapter.data[playCount].content)
        videoView.setOnCompletionListener { // 设置播放循环
            playCount += 1
            if (playCount == adapter.data.size) playCount = 0
            startVideo()
        }

        // setVideoPath loads asynchronously, so playback starts only once the player reports it is
        // prepared.
        videoView.setOnPreparedListener { _ ->
            videoView.start()
        }
    }

    override fun initListener() {
        setDragListener()
        titleBar.registerListener {
            onBackListener {
                finish()
            }
            onMenuListener {
                videoEditNext() // 下一步
            }
        }

        llAdd.clickWithAnim { //添加视频
            openVideo()
        }

        llRemove.clickWithAnim {
            // Checks videoList, not the adapter, so this relies on both lists being the same size.
            if (videoList.size == 1) {
                toast("至少保留一个视频") //至少要留一个视频
                return@clickWithAnim
            }
            //找出选中项
            for (index in 0 until adapter.data.size) {
                // If no item is selected nothing is removed, but the remove control is only
                // enabled after an item click.
                if (adapter.data[index].isSelect) {
                    videoList.removeAt(index)
                    adapter.remove(index)
                    break
                }
            }
            // Disabling also resets selectPosition to 0.
            enableButton(false)
            // Restart from the first clip, because the removed item may have been the last valid
            // index.
            playCount = 0
            startVideo()
        }

        tvCarve.clickWithAnim { // 雕刻
            // Only the selected clip is sent, wrapped as a one-item "videoList"; the clips that
            // come back are handled under CARVE.
            val videos = LocalMedia()
            videos.realPath = adapter.data[selectPosition].content
            val selectList: ArrayList<LocalMedia> = ArrayList()
            selectList.add(videos)
            val bundle = Bundle()
            bundle.putParcelableArrayList("videoList", selectList)
            startActivityForResult(Intent(this, TestEditActivity::class.java).putExtras(bundle), CARVE)
        }

        llCut.clickWithAnim { // 剪切
            val videos = LocalMedia()
            videos.realPath = adapter.data[selectPosition].content
            val displayMode = VideoDisplayMode.FILL
            val quality = VideoQuality.SSD
            val videoCodec = VideoCodecs.H264_HARDWARE
            // When FastClickUtil reports a fast click for the crop activity's name, the tap is
            // ignored.
            if (FastClickUtil.isFastClickActivity(AliyunVideoCropActivity::class.java.simpleName)) {
                return@clickWithAnim
            }

            val intent = Intent(this@VideoEditActivity, AliyunVideoCropActivity::class.java)
            intent.putExtra("video_path", videos.realPath)
            // 视频清晰度
            intent.putExtra("video_resolution", 3)
            // 视频的显示模式
            intent.putExtra("crop_mode", displayMode)
            // 视频的质量
            intent.putExtra("video_quality", quality)
            // 录制视频的关键点间隔
            intent.putExtra("video_gop", 5)
            // 录制视频实时帧率
            intent.putExtra("video_framerate", 25)
            // 录制视频比例
            intent.putExtra("video_ratio", 2)
            intent.putExtra(
                "min_crop_duration",
                5 * 1000
            )
            intent.putExtra("action", 0)
            // 视频的编码格式
            intent.putExtra("video_codec", videoCodec)

            // 是否唤醒gpu裁剪
            intent.putExtra(
                "crop_use_gpu",
                this@VideoEditActivity.intent.getBooleanExtra("crop_use_gpu", false)
            )
            startActivityForResult(intent, CUT)
        }

        // Sets isSelect on the tapped item only and clears every other item, then pushes the same
        // list back to redraw it and enables the edit controls.
        adapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter, view, i ->
            val data = adapter.data
            for (index in 0 until data.size) {
                if (index == i) {
                    data[index].isSelect = true
                } else {
                    data[index].isSelect = false
                }
            }
            selectPosition = i
            adapter.setList(data)
            enableButton(true)
        })
    }

    //添加视频
    private fun openVideo() {
        // The picker allows up to 3 videos of at most 10*60 = 600 seconds each, with no camera
        // option, but onResult uses only the first pick.
        PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofVideo()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).imageEngine(GlideEngine.createGlideEngine())
            .isWeChatStyle(true).videoMaxSecond(10 * 60).isCamera(false).maxSelectNum(3)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // The preview is stopped before the strip changes and restarts only if the
                    // conversion succeeds.
                    findViewById<VideoView>(R.id.player).stopPlayback()
                    playCount = 0
                    val picked = result!![0] // joins videoList with its strip item (onSuccess), so both stay in step
                    // A fresh file in the cache directory, named by the current time in
                    // milliseconds; this local shadows the targetPath field.
                    val targetPath = commonPath + System.currentTimeMillis() + ".mp4"
                    VideoMarge.execCmdMp4ToMts(
                        result[0].realPath, targetPath,
                        object : OnEditorListener {
                            // The adapter gets the converted file while videoList gets the picked
                            // original, so the two lists stay aligned by index but hold different
                            // paths for this clip.
                            override fun onSuccess() {
                                val bean = SelectBean(targetPath, false)
                                adapter.addData(bean)
                                videoList.add(picked)
                                hasVideo += 1
                                startVideo()
                            }

                            // Nothing is added here, and the stopped preview stays stopped.
                            override fun onFailure() {
                                toast("视频添加失败")
                            }

                            override fun onProgress(progress: Float) {
                            }
                        }
                    )
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Converts videoList[index] and starts the next index only after a success, so conversions run
     * one at a time in list order. The result is appended to the strip.
     */
    fun initVideo(index: Int) {
        val targetPath = commonPath + System.currentTimeMillis() + ".mp4"
        VideoMarge.execCmdMp4ToMts(videoList[index].realPath, targetPath, object : OnEditorListener {
            override fun onSuccess() {
                val bean = SelectBean(targetPath, false)
                adapter.addData(bean)
                val next = index + 1
                if (next < videoList.size) {
                    initVideo(next)
                } else {
                    // hasVideo grows by one only when the whole chain ends, not once per converted
                    // clip.
                    hasVideo += 1
                    startVideo()
                }
            }

            // A failure ends the chain and leaves only the clips converted so far in the strip.
            override fun onFailure() {
                Log.e("cmd===", "失败")
            }

            override fun onProgress(progress: Float) {
                Log.e("cmd===", progress.toString())
            }
        })
    }

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(this, ContextCompat.getColor(context, R.color.black3))
    }

    private fun setDragListener() {
        //设置拖拽
        adapter.draggableModule.isDragEnabled = true
        //开启拖拽移动
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                //震动
                if (null != vibrator) {
                    // A 100 ms buzz marks the start of a drag.
                    vibrator!!.vibrate(100);
                }
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                // toPosition is -1 at the start of a drag, so the first move always buzzes; later
                // moves buzz only when the target slot changes.
                if (toPosition != to) {
                    //震动
                    if (null != vibrator) {
                        vibrator!!.vibrate(100)
                    }
                }
                // For example, a move from 0 to 1 on [A, B, C] removes A, giving [B, C], then
                // inserts it at 1, giving [B, A, C].
                videoList.add(to, videoList.removeAt(from)) // the adapter moved its item from -> to the same way
                fromPosition = from
                toPosition = to
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                Log.e("positionn:", "$fromPosition   $toPosition")
                // 未发生移动时不交换
                if (videoList.size <= 1 || fromPosition < 0 || toPosition < 0) {
                    return
                }
                // videoList already followed every move (onItemDragMoving). The pair is reset to -1
                // afterwards, so the next drag starts with no recorded move.
                fromPosition = -1
                toPosition = -1
                // The clip order changed, so the preview restarts from the first clip.
                playCount = 0
                startVideo()
            }
        });
    }

    private fun play() {
        // Returns quietly if the layout has no player view.
        val player = findViewById<VideoView>(R.id.player) ?: return
        player.seekTo(0)
        player.start()
        startTrackPlayProgress()
    }

    // 每100毫秒将播放器跳回开头
    private fun startTrackPlayProgress() {
        // Stopping first ensures that only one seek loop is ever queued.
        stopTrackPlayProgress()
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<VideoView>(R.id.player).seekTo(0)
                // The runnable re-posts itself every 100 ms, so the rewinds continue until
                // stopTrackPlayProgress runs.
                mHandler.postDelayed(this, 100L)
            }
        }, 100L)
    }

    private fun stopTrackPlayProgress() {
        // A null token removes every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null)
    }

    internal fun videoEditNext() {
        // The branch is chosen by videoList's size, but the merge chain walks adapter.data; both
        // sizes are expected to match.
        if (videoList.size > 1) {
            list.clear()
            getMergeVideo(0)
        } else {
            toNextPage()
        }
    }

    /**
     * The default is evaluated at each call, so it is whatever path videoList[0] holds at that
     * moment.
     */
    private fun toNextPage(path: String = videoList[0].realPath) {
        val bundle = Bundle()
        bundle.putString("path", path)
        startActivity(Intent(this, SubmitVideoActivity::class.java).putExtras(bundle))
    }

    /**
     * Converts one strip clip to .mts and recurses on success. With 3 clips, indexes 0, 1 and 2
     * each add one editor; then next is 3, which is not below 3, so composeVideo runs with 3
     * editors.
     */
    fun getMergeVideo(index: Int) {
        val targetPath = commonPath + System.currentTimeMillis() + ".mts"
        VideoMarge.execCmdMp4ToMts(adapter.data[index].content, targetPath, object : OnEditorListener {
            override fun onSuccess() {
                val editor = VideoEditor(targetPath)
                list.add(editor)
                val next = index + 1
                if (next < adapter.data.size) {
                    getMergeVideo(next)
                } else {
                    composeVideo()
                }
            }

            // A failure stops the chain; list keeps the earlier editors until the next
            // videoEditNext clears it.
            override fun onFailure() {
                Log.e("cmd===", "失败")
                toast("合成失败.")
            }

            override fun onProgress(progress: Float) {
                Log.e("cmd===", progress.toString())
            }
        })
    }

    //合成视频
    private fun composeVideo() {
        // Every merge writes to the same target.mp4 name in the cache directory and stores it in
        // the targetPath field.
        targetPath = commonPath + "target.mp4"
        val option = VideoMarge.OutputOption(targetPath)
        option.setWidth(1080)
        option.setHeight(1920)
        mProcessingDialog.setMessage("视频合成中")
        mProcessingDialog.show() //提示正在合并视频
        // The editors are merged in list order, which is the strip order at the time of
        // conversion.
        VideoMarge.mergeByLc(context, list, option, object : OnEditorListener {
            override fun onSuccess() {
                mProcessingDialog.dismiss()
                val bundle = Bundle()
                bundle.putString("path", targetPath)
                startActivity(Intent(this@VideoEditActivity, SubmitVideoActivity::class.java).putExtras(bundle))
            }

            override fun onFailure() {
                mProcessingDialog.dismiss()
                toast("视频合成失败")
            }

            override fun onProgress(progress: Float) {
                // Progress is scaled by 100 and truncated, so 0.427 is shown as 42.
                mProcessingDialog.setProgress((progress * 100).toInt())
            }

        })
    }

    //设置按钮UI
    private fun enableButton(enable: Boolean) {
        if (enable) {
            tvRemove.setTextColor(ContextCompat.getColor(context, R.color.white))
            ivRemove.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
            val llRemove = findViewById<LinearLayout>(R.id.llRemove)
            llRemove.isEnabled = true
            tvCarve.setSolid(ContextCompat.getColor(context, R.color.red))
            tvCarve.isEnabled = true
            tvCut.setTextColor(ContextCompat.getColor(context, R.color.white))
            ivCut.setColorFilter(ContextCompat.getColor(context, R.color.transparent))
            val llCut = findViewById<LinearLayout>(R.id.llCut)
            llCut.isEnabled = true
        } else {
            tvRemove.setTextColor(ContextCompat.getColor(context, R.color.white50))
            ivRemove.setColorFilter(ContextCompat.getColor(context, R.color.transparent50))
            val llRemove = findViewById<LinearLayout>(R.id.llRemove)
            llRemove.isEnabled = false
            tvCarve.setSolid(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            tvCarve.isEnabled = false
            tvCut.setTextColor(ContextCompat.getColor(context, R.color.white50))
            ivCut.setColorFilter(ContextCompat.getColor(context, R.color.transparent50))
            val llCut = findViewById<LinearLayout>(R.id.llCut)
            llCut.isEnabled = false
            // Only selectPosition is reset; the adapter's isSelect flags are not touched here.
            selectPosition = 0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child results are ignored, leaving the strip and preview as they
        // were.
        if (resultCode == RESULT_OK) {
            //雕刻结果
            if (requestCode == CARVE) {
                val extras = data?.extras
                // Both !! throw if the carve result arrives without "videoList".
                val list: MutableList<LocalMedia> = extras!!.getParcelableArrayList("videoList")!!
                findViewById<VideoView>(R.id.player).stopPlayback()
                playCount = 0
                for (mediaBean in videoList) {
                    Log.e("vidoe0", mediaBean.realPath)
                }
                // The selected clip is removed and the returned clips are appended at the end. For
                // example, [A, B, C] with B selected and result [B1, B2] becomes [A, C, B1, B2].
                videoList.removeAt(selectPosition)
                for (mediaBean in videoList) {
                    Log.e("vidoe1", mediaBean.realPath)
                }
                for (mediaBean in list) {
                    Log.e("vidoe2", mediaBean.realPath)
                }
                videoList.addAll(list)
                // The strip is rebuilt from videoList with unselected items, which brings both
                // lists back into alignment.
                adapter.setNewInstance(ArrayList())
                for (item in videoList) {
                    val bean = SelectBean(item.realPath, false)
                    adapter.addData(bean)
                }
                for (mediaBean in videoList) {
                    Log.e("vidoe3", mediaBean.realPath)
                }
                enableButton(false)
                startVideo()
            } else if (requestCode == CUT) { // 裁剪结果
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The cropped path may be null if the result lacks "crop_path".
                        val path = data.getStringExtra("crop_path")
                        Log.e("VideoEditActivity", "path===$path")
                        findViewById<VideoView>(R.id.player).stopPlayback()
                        playCount = 0
                        // videoList is rebuilt from the adapter's paths, so any entry that held an
                        // original picked path now takes the adapter's converted one, and the
                        // selected slot takes the cropped path.
                        videoList.clear()
                        for (index in 0 until adapter.data.size) {
                            val videos = LocalMedia()
                            if (index == selectPosition) {
                                videos.realPath = path
                            } else {
                                videos.realPath = adapter.data[index].content
                            }
                            videoList.add(videos)
                        }
                        adapter.setNewInstance(ArrayList())
                        for (item in videoList) {
                            val bean = SelectBean(item.realPath, false)
                            adapter.addData(bean)
                        }
                        // The rebuilt strip has no selection, so the controls are disabled and
                        // selectPosition returns to 0.
                        enableButton(false)
                        startVideo()
                    }
                }
            }
        }
    }

}
