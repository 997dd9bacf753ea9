/*
 * Runs the launch screen: on first launch it shows a consent popup, stores the consent and
 * requests an ad, and on later launches it requests the ad at once. The view model's ad data
 * chooses the route: a timed jump, an image shown before a timed jump, or a video played with
 * ExoPlayer through an optional disk cache. Every route ends by starting MainActivity with this
 * activity's incoming extras copied, then finishing. The shared main-looper handler holds the
 * delayed jumps, so the skip button and onDestroy clear it. The player lives from initExoplayer
 * until releaseVideo, and onStop and onRestart pause and resume it.
 */
package com.telnebex.field_video.ui

import android.content.Intent
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.jiguang.api.utils.JCollectionAuth
import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSink
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lxj.xpopup.XPopup
import com.telnebex.field_video.R
import com.telnebex.field_video.services.SplashAdVideoServcie
import com.telnebex.field_video.bean.SplashViewModel
import com.telnebex.field_video.ui.main.MainActivity
import com.telnebex.field_video.util.PermissionGroupUtils
import com.telnebex.field_video.util.SPUtils
import com.telnebex.field_video.util.VideoCache
import com.telnebex.field_video.view.pop.AgreePopup
import com.telnebex.motorsport.util.ext.clickWithTrigger
import com.telnebex.motorsport.util.ext.load
import java.io.File
import kotlinx.android.synthetic.main.activity_ad.*
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseVmActivity<SplashViewModel>(), EasyPermissions.PermissionCallbacks {

    /**
     * Created in initView. While it is null, every handler?.postDelayed call does nothing, so the
     * jump it would schedule is lost. removeCallbacksAndMessages(null) cancels all of the jumps at
     * once.
     */
    var handler : Handler? = null

    val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()

    var videoTrackSelectionFactory: ExoTrackSelection.Factory? = AdaptiveTrackSelection.Factory()

    /**
     * Built once with the adaptive factory when the activity object is constructed; initExoplayer
     * hands it to the player it creates.
     */
    var trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

    /**
     * Non-null only between initExoplayer (type 2 ads) and releaseVideo; onStop and onRestart use
     * ?. so they do nothing for image ads.
     */
    var player : SimpleExoPlayer? = null

    /**
     * Target page for an ad image click; a null ad url is stored as "", which initListener treats
     * as no link.
     */
    var url : String = ""

    override fun initData() {

        ivAd.visibility = View.VISIBLE

        // The default of false makes a fresh install show the consent popup.
        val flag = SPUtils.getParam(
            getContext(),
            "agree",
            false
        ) as Boolean
        if(!flag){
            var agreePopup = AgreePopup(getContext())
            // Outside touches and the back key are disabled, so only the popup's two buttons can
            // close it.
            XPopup.Builder(getContext())
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(agreePopup).show()
            agreePopup.setMyClick(object: AgreePopup.MyClick{
                override fun onCancel() {
                    // Declining closes the splash without any ad request.
                    finish()
                }

                override fun onConfirm() {
                    // Saving true before requesting the ad means later launches take the else
                    // branch and skip the popup.
                    SPUtils.putParam(
                        getContext(),
                        "agree",
                        true
                    )
                    mViewModel.getAd()
                }
            })

        }else{

            // initJpush only calls getAd, so this path is the same ad request without the popup.
            initJpush()
        }

    }


    fun initJpush(){

        mViewModel.getAd()
    }

    override fun setStatusBar() {
        StatusBarHelper.setStatusBar(activity,StatusBarHelper.Translucent)
    }



    override fun initView() {
        // Main looper, so the delayed runnables call startActivity and finish on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }

    override fun observe() {
        super.observe()
        // The ad type decides the route. Type 0 waits 3 s, type 1 shows the image and waits 5 s,
        // and type 2 plays the video until it ends or fails. Null data, or a type 2 ad with no
        // image, goes to MainActivity at once.
        mViewModel.data.observe(this, Observer {

            Log.e("ad=========", "" +it?.toString())

            if(it!=null){

                // Stored before the type switch so the ivAd click handler can open it while the
                // image is shown.
                url = it.url ?: ""
                // A type other than 0, 1 or 2 matches no branch, so nothing navigates and only the
                // tvGo button leaves the screen.
                when(it.type){

                    0 -> {

                      handler?.postDelayed(Runnable{
                             // Copying the launch intent's extras forwards them unchanged to
                             // MainActivity; the same block repeats on every exit route.
                             val extras = intent.extras
                             val i = Intent(this@SplashActivity, MainActivity::class.java)
                             if (extras != null) {
                                 i.putExtras(extras)
                             }
                             startActivity(i)
                             finish()
                      },3000)

                    }

                    1 -> {


                        // With no image the view stays visible but empty; the 5 s timer still
                        // runs.
                        if(it.image!=null) {
                            ivAd.load(it.image, 0)
                        }

                        handler?.postDelayed(Runnable{
                            val extras = intent.extras
                            val i = Intent(this@SplashActivity, MainActivity::class.java)
                            if (extras != null) {
                                i.putExtras(extras)
                            }
                            startActivity(i)
                            finish()
                        },5000)
                    }

                    2 ->{
                        if(it.image!=null ) {
                            var type = getFileType(it.image.toString())
                            var  downLoadFilePath = externalCacheDir.toString() + File.separator
                            Log.e("downLoadFilePath", downLoadFilePath+"ad"+type)
                            // Passes the video address to SplashAdVideoServcie through its
                            // startActionSPLASH helper while playback starts here in parallel.
                            SplashAdVideoServcie.startActionSPLASH(this@SplashActivity, it.image)
                            // Hiding the image leaves video_view as the visible content.
                            ivAd.visibility = View.GONE
                            initExoplayer(it.image)
                        }else{
                            val extras = intent.extras
                            val i = Intent(this@SplashActivity, MainActivity::class.java)
                            if (extras != null) {
                                i.putExtras(extras)
                            }
                            startActivity(i)
                            finish()

                        }
                    }

                }
            }else{

                val extras = intent.extras
                val i = Intent(this@SplashActivity, MainActivity::class.java)
                if (extras != null) {
                    i.putExtras(extras)
                }
                startActivity(i)
                finish()

            }

        })
    }


    /**
     * 初始化播放器
     */
    fun initExoplayer(url:String) {

        player =  ExoPlayerFactory.newSimpleInstance(this, trackSelector)

        // Plain upstream source that all reads fall back to; it is used directly when caching is
        // off.
        var dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"))//构建一个正常的数据源,用于获取流媒体文件
        var extractorsFactory : ExtractorsFactory = DefaultExtractorsFactory()//用于把所有支持的格式都绑定，每种格式绑定一种自己的解析器
        var cacheDataSourceFactory: CacheDataSourceFactory? = null
        // CacheDataSink starts a new cache file after this many bytes, so MAX_VALUE keeps each
        // written span in a single file.
        var maxFileSize : Long = Long.MAX_VALUE
        var cache : Cache = VideoCache.getCache(externalCacheDir.toString())

        Log.e("externalCacheDir", externalCacheDir?.absolutePath)
        // Caching is enabled only while the cache directory is below CACHE_VIDEO_SIZE; once it
        // reaches that size, cacheDataSourceFactory stays null and the video streams uncached.
        if(VideoCache.getDirLength(externalCacheDir) < VideoCache.CACHE_VIDEO_SIZE){
            var cacheDataSinkFactory : DataSink.Factory = CacheDataSinkFactory(cache,maxFileSize)
            // FLAG_BLOCK_ON_CACHE makes a read wait for a span locked by another reader instead of
            // bypassing the cache, and FLAG_IGNORE_CACHE_ON_ERROR falls back to upstream when a
            // cache read fails.
            cacheDataSourceFactory = CacheDataSourceFactory(cache,dataSourceFactory,FileDataSourceFactory(),cacheDataSinkFactory,CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
        }




        var uri = Uri.parse(url)

        // The null check is the only switch between cached and uncached playback; the extractor
        // and URI are the same either way.
        var mediaSource : MediaSource = if (cacheDataSourceFactory == null){
            ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }else{
            ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(uri)
        }

        player?.prepare(mediaSource)

        player?.addListener(object : Player.EventListener{
            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {


            }

            override fun onSeekProcessed() {

            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray?,
                trackSelections: TrackSelectionArray?
            ) {

            }

            // Only STATE_ENDED acts; buffering, ready and idle states are just logged.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                Log.e("playbackState=====", playbackState.toString())

                when(playbackState){

                    // Only the end of playback moves on to MainActivity here; an error does too,
                    // from onPlayerError.
                    Player.STATE_ENDED -> {
                        //播放结束后跳转首页
                        val extras = intent.extras
                        val i = Intent(this@SplashActivity, MainActivity::class.java)
                        if (extras != null) {
                            i.putExtras(extras)
                        }
                        startActivity(i)
                        finish()

                    }

                }

            }

            override fun onLoadingChanged(isLoading: Boolean) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            // Any playback error, such as a bad URL or an unsupported format, still reaches
            // MainActivity, so the user is not left on a stalled video.
            override fun onPlayerError(error: ExoPlaybackException?) {
                val extras = intent.extras
                val i = Intent(this@SplashActivity, MainActivity::class.java)
                if (extras != null) {
                    i.putExtras(extras)
                }
                startActivity(i)
                finish()
            }

            override fun onPositionDiscontinuity(reason: Int) {

            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            }
        })
        // The player was assigned at the top of this method, so the !! in startPlayer holds on
        // this path.
        startPlayer()
    }


    /**
     * 启动视频播放
     */
    private fun startPlayer() {
        video_view.setPlayer(player)
        // With playWhenReady true, playback starts as soon as enough is buffered.
        player!!.setPlayWhenReady(true)

        // A tap only shows a toast; it does not open the ad url or navigate.
        video_view.clickWithTrigger {
            Toast.makeText(this@SplashActivity.getContext(),"视频点击",Toast.LENGTH_LONG).show()
        }

    }




    /**
     * 停止并释放播放器
     */
     fun releaseVideo() {

        // The player is nulled after release, so a second call does nothing.
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
    }


    override fun onStop() {
        super.onStop()
        // Pauses without releasing, so onRestart can resume from the same position.
        player?.playWhenReady = false
    }

    override fun onRestart() {
        super.onRestart()
        player?.playWhenReady = true
    }



    /**
     * 计算视频居中铺满控件的变换矩阵
     */
    fun showCammeraRadio(textureViewWidth:Float, textureViewHeight:Float,videoWidth:Float,videoHeight:Float) {

        // Builds a transform that first maps the video frame into the view centred, then scales it
        // uniformly by the larger of the two ratios.
        val matrix = Matrix()
        //偏移
        matrix.preTranslate((textureViewWidth - videoWidth) / 2, (textureViewHeight - videoHeight) / 2)
        //视频原始缩放
        matrix.preScale(videoWidth / textureViewWidth, videoHeight / textureViewHeight)

        //其余的缩放就很好处理了, 根据缩放倍率比较
        val scaleX = textureViewWidth / videoWidth
        val scaleY = textureViewHeight / videoHeight

        // Example: view 1080x1920, video 1920x1080 gives scaleX 0.5625 and scaleY about 1.78, so
        // the else branch scales by 1.78 about the view centre; the height is filled and the width
        // overflows and is cropped.
        if (scaleX >= scaleY) {
            //以View的较大边为标准缩放, 这样就能保证View的所有区域都有值显示
            matrix.postScale(scaleX, scaleX, textureViewWidth / 2, textureViewHeight / 2)
        } else {
            matrix.postScale(scaleY, scaleY, textureViewWidth / 2, textureViewHeight / 2)
        }
    }



    fun downLoadVideo(url:String,downLoadFilePath:String){

        // The address is stored before the download starts, whatever the download's outcome.
        SPUtils.putParam(
            this,
            "ad_url",
            url
        )


        val params = RequestParams(url)

        //设置是否在下载是自动为资源命名
        params.isAutoRename = false

        //设置文件的保存路径
        params.saveFilePath = downLoadFilePath

        // The download runs asynchronously; every callback only logs, and onSuccess does nothing
        // with the file.
        x.http().get(params,object : Callback.ProgressCallback<File>{
            override fun onSuccess(result: File?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                Log.e("SplashAdVideoServcie", "downloadjson=============" + ex?.message)

            }

            override fun onCancelled(cex: Callback.CancelledException?) {

                Log.e("SplashAdVideoServcie", "onCancelled")
            }

            override fun onFinished() {

                Log.e("SplashAdVideoServcie", "onFinished")
            }

            override fun onWaiting() {
                Log.e("SplashAdVideoServcie", "onWaiting")
            }

            override fun onStarted() {
                Log.e("SplashAdVideoServcie", "onStarted")

            }

            // total and current are byte counts reported during the transfer.
            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                Log.e(
                    "SplashAdVideoServcie",
                    "downloadjson============total=$total===current$current"
                )


            }

        })

        // This timer does not wait for the download; after 3 s it moves on whether or not the file
        // is complete.
        handler?.postDelayed(Runnable {
            val extras = intent.extras
            val i = Intent(this@SplashActivity, MainActivity::class.java)
            if (extras != null) {
                i.putExtras(extras)
            }
            startActivity(i)
            finish()
        },3000)

    }



    override fun initListener() {


        tvGo.clickWithTrigger {
            // Clears the pending timed jump first, so MainActivity is not started a second time
            // when the timer fires.
            handler?.removeCallbacksAndMessages(null)
            val extras = intent.extras
            val i = Intent(this@SplashActivity, MainActivity::class.java)
            if (extras != null) {
                i.putExtras(extras)
            }
            startActivity(i)
            finish()
        }

        ivAd.clickWithTrigger {
            // An empty url means the ad has no link, so the tap is ignored.
            if(url!=""){

                WebActivity.start(this@SplashActivity.getContext(),url)
            }
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending jumps so none fire after destruction, then frees the player.
        handler?.removeCallbacksAndMessages(null)
        releaseVideo()
    }


    /**
     * Substring match on the lowercased URL: "a.JPG" and "b.jpeg" both give ".png", "c.mp4" gives
     * ".mp4", and anything else gives "". Image extensions are checked first, so a URL containing
     * both ".png" and ".mp4" gives ".png".
     */
    fun getFileType(url:String): String {
        var type = url.toLowerCase()
        if(type!=null){

            return if (type.indexOf(".png") != -1||type.indexOf(".jpg") != -1||type.indexOf(".jpeg") != -1) {
                ".png"
            } else if (type.indexOf(".mp4") != -1) {
                ".mp4"
            } else
                ""
        }else{
            return ".png"
        }

    }

    override fun viewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    /**
     * activity_ad provides ivAd, video_view and tvGo.
     */
    override fun getLayout() = R.layout.activity_ad


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Routes the system result to EasyPermissions with this activity as receiver, which is
        // what triggers onPermissionsGranted and onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only request code 10087 is handled. A denial still requests the ad so the splash can
        // move on; a grant does not request it here.
        if (requestCode==10087){
            mViewModel.getAd()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode==10087){
            val appPermission = PermissionGroupUtils.appPermission
            // A partial grant also reaches this callback, so the whole group is checked and
            // authorisation is turned on only when every permission in it is held.
            if (EasyPermissions.hasPermissions(this, *appPermission)) {
                JCollectionAuth.setAuth(getContext(),true)
            }
        }
    }
}
