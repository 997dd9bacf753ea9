/*
 * Extends the inherited gallery picker screen with an in-page segmented camera recorder. Each
 * press of the record button adds a part to a MediaObject while CameraView writes it to its own
 * mp4, a progress view fills and a seconds counter ticks. The finish button joins the parts with
 * FFmpeg when there are several, or takes the single part. The result then returns as a one-item
 * LocalMedia list through the static selection listener and the result intent. In music mode the
 * video first passes through the UpMusicListPresent audio chain, and a separate button opens the
 * Aliyun recorder, whose result is delivered the same way. The shared state is videoFileName,
 * mMediaObject, isRecording and only_musiccompilation, all set up in initWidgets before any click
 * is handled.
 */
package com.telnebex.field_video.function.video_edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.snap.SnapCommon;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.AttrsUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.telnebex.field_video.App;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.record.beans.MediaObject;
import com.telnebex.field_video.function.record.beans.VideoFile;
import com.telnebex.field_video.function.record.other.MagicFilterType;
import com.telnebex.field_video.function.record.ui.CameraView;
import com.telnebex.field_video.function.record.ui.CustomRecordImageView;
import com.telnebex.field_video.function.record.ui.FocusImageView;
import com.telnebex.field_video.function.record.ui.PopupManager;
import com.telnebex.field_video.function.record.ui.ProgressView;
import com.telnebex.field_video.function.record.ui.SlideGpuFilterGroup;
import com.telnebex.field_video.function.record.utils.DisplayUtil;
import com.telnebex.field_video.function.record.utils.EventCodeUtils;
import com.telnebex.field_video.function.record.utils.FileUtils;
import com.telnebex.field_video.function.record.utils.LoadingUtils;
import com.telnebex.field_video.function.record.utils.StaticFinalValues;
import com.telnebex.field_video.function.record.utils.TimeClickUtil;
import com.telnebex.field_video.function.record.utils.UpMusicListView;
import com.telnebex.field_video.function.record.utils.ffmpeg.handler.FFmpegHandler;
import com.telnebex.field_video.function.record.utils.presenter.UpMusicListPresent;
import com.telnebex.field_video.view.pop.AgreeVideoMixPopup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the touch listener for the camera view, the filter-change listener and the
 * UpMusicListView that receives the audio presenter's step callbacks.
 */
@Deprecated
public class PictureSelectorWeChatStyleActivityCamera extends PictureSelectorActivity implements View.OnTouchListener, SlideGpuFilterGroup.OnFilterChangeListener, UpMusicListView {
    /**
     * Recorder views, all bound by findViewById in initRecordSetting and null before it runs.
     */
    CameraView mRecordCameraView;
    ProgressView mVideoRecordProgressView;
    LinearLayout mMatchingBack;
    ImageView mVideoRecordFinishIv;
    ImageView mMeetCamera;
    LinearLayout mIndexDelete;
    CustomRecordImageView mCustomRecordImageView;
    TextView mCountDownTv;
    ImageView mMeetMask;
    ImageView mVideoFilter;
    FocusImageView mRecorderFocusIv;
    ImageView mCountTimeDownIv;
    /**
     * Step index of the three-second countdown, advanced by MyHandler message 10: 0 shows "3", 1
     * shows "2", 2 shows "1", 3 starts recording and wraps back to 0.
     */
    public int mNum = 0;   //当前下标
    /**
     * Milliseconds still to record after a countdown, computed from the chosen total minus the
     * seconds already recorded, and handed to the progress view once recording starts.
     */
    public float mRecordTimeInterval;  //拖动选择倒计时时间
    private static final String TAG = "RecorderActivity";
    private long mLastTime = 0;
    /**
     * Holds the activity only weakly. Because it is created during construction, it is bound to
     * the main looper.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * 录制视频的最大时长
     */
    private static int VIDEO_MAX_TIME = 300000;

    /**
     * Decides whether the record button starts or stops a part, and whether onPause and onResume
     * touch the background music.
     */
    private boolean isRecording = false;
    /**
     * 录制保存的数据
     */
    private MediaObject mMediaObject;
    /**
     * 合并视频输出路径
     */
    private String targetPath = "";

    /**
     * When true, recording plays background music and finishing goes through the audio mixing
     * chain instead of returning the video straight away.
     */
    private boolean only_musiccompilation = false;  //是否是只配乐格式
    List<LocalMedia> videoList = new ArrayList<>();

    // FFmpeg 处理状态回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9012:
                    ToastUtils.s(PictureSelectorWeChatStyleActivityCamera.this, "MSG_BEGIN");
                    break;
                case 1112:
                    ToastUtils.s(PictureSelectorWeChatStyleActivityCamera.this, "MSG_FINISH");
                    break;
            }
        }
    };
    // 音频
    private UpMusicListPresent present;
    /**
     * Working directory for the audio steps: the external cache directory plus a trailing
     * separator.
     */
    private String commonPath;

    @Override
    public void onExtractVideo(String videoPath) {
        present.getMixAudioVideo(commonPath, videoPath);
    }

    @Override
    public void onAudio2FdkAacSuccess() {
        present.extractVideo(videoFileName);
    }

    @Override
    public void onMixAudioVideoSuccess(String path) {
        // The mixed file is delivered as the other paths deliver theirs: a one-item list goes to
        // the static listener and the result intent, then the activity finishes.
        Log.e("tag--", "path = " + path);
        List<LocalMedia> list = new ArrayList<>();
        LocalMedia localMedia = new LocalMedia();
        localMedia.setRealPath(path);
        list.add(localMedia);
        if (PictureSelectionConfig.listener != null) {
            PictureSelectionConfig.listener.onResult(list);
        }
        Intent intent = PictureSelector.putIntentResult(list);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initAssetPath();
        copyAssets();
        tvCamera = findViewById(R.id.tvCamera);
        tvCamera.setOnClickListener(clickView -> {
            // The builder reads effectDirs when the button is tapped, so it sees whatever list the
            // latest initAssetPath produced, which may still be null.
            VideoQuality quality = VideoQuality.SSD;
            VideoCodecs codecs = VideoCodecs.H264_HARDWARE;
            //创建录制请求
            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(3)  //分辨率模式
                    .setRatioMode(2)    //画面比例模式
                    .setRecordMode(2)  //录制模式
                    .setFilterList(effectDirs) //滤镜路径
                    .setBeautyLevel(80) //美颜等级
                    .setBeautyStatus(true) //美颜开关
                    .setCameraType(CameraType.FRONT) // 默认前置
                    .setFlashType(FlashType.ON)  //闪光灯模式
                    .setNeedClip(true) //是否需要裁剪
                    .setMaxDuration(VIDEO_MAX_TIME) //设置最大录制时长,单位毫秒
                    .setMinDuration(5 * 1000) //设置最小录制时长,单位毫秒
                    .setVideoQuality(quality)  //视频质量
                    .setGop(5)   //关键帧间隔
                    .setVideoCodec(codecs)  //编码方式
                    .setFrameRate(25) //设置帧率,fps
                    .setCropMode(VideoDisplayMode.FILL)  //裁剪方式
                    .setSortMode(0) //设置排序方式
                    .build();
            // The check is keyed by the recorder class name, so rapid taps open only one recorder.
            // Its result comes back in onActivityResult under REQUEST_RECORD.
            if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
                AliyunVideoRecorder.startRecordForResult(PictureSelectorWeChatStyleActivityCamera.this,
                        REQUEST_RECORD, recordParam);
            }

        });
        tvS = findViewById(R.id.tvS);
        rlAlbum = findViewById(R.id.rlAlbum);
        mPictureSendView = findViewById(R.id.picture_send);
        mPictureSendView.setOnClickListener(this);
        mPictureSendView.setText(getString(R.string.picture_send));
        mTvPicturePreview.setTextSize(16);
        mCbOriginal.setTextSize(16);
        // In single-select direct-return mode no send button is needed, so it is hidden and the
        // album title is centred. Otherwise the title sits to the right of the back button.
        boolean isSingleDirectReturn = config.selectionMode == PictureConfig.SINGLE
                && config.isSingleDirectReturn;
        mPictureSendView.setVisibility(isSingleDirectReturn ? View.GONE : View.VISIBLE);
        // The layout rules can only be added when the album title's parent layout params are
        // RelativeLayout params.
        if (rlAlbum.getLayoutParams() != null
                && rlAlbum.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAlbum.getLayoutParams();
            if (isSingleDirectReturn) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.pictureLeftBack);
            }
        }

        // Needs the views already bound above, and has to finish before any recorder click
        // arrives.
        initRecordSetting();

        // Shown on every initWidgets run and cannot be closed by an outside touch or by back. Both
        // of its button callbacks do nothing here.
        AgreeVideoMixPopup pop = new AgreeVideoMixPopup(PictureSelectorWeChatStyleActivityCamera.this);
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)           //点击外部是否让弹窗消失
                .dismissOnBackPressed(false)           //按返回键是否让弹窗消失
                .asCustom(pop).show();
        pop.setMyClick(new AgreeVideoMixPopup.MyClick() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }
    /**
     * Reads music mode from the intent, binds the recorder views and wires the progress listener.
     * The music player is set up last because initMediaPlayer resizes mVideoRecordProgressView,
     * which must already be bound.
     */
    private void initRecordSetting() {

        // Without the extra, music mode stays false and downloadMusicUrl stays null.
        // downloadMusicUrl is later treated as a local file path.
        if (getIntent().hasExtra(EventCodeUtils.ONLY_MUSICCOMPILATION)) {  //判断是否是音视频配乐
            only_musiccompilation = getIntent().getBooleanExtra(EventCodeUtils.ONLY_MUSICCOMPILATION, false);
            downloadMusicUrl = getIntent().getStringExtra(EventCodeUtils.MUSICCOMPILATION_DOWNLOAD_URL);
        }
        mRecordCameraView = findViewById(R.id.record_camera_view);
        mVideoRecordProgressView = findViewById(R.id.video_record_progress_view);
        mMatchingBack = findViewById(R.id.matching_back);
        mVideoRecordFinishIv = findViewById(R.id.video_record_finish_iv);
        mMeetCamera = findViewById(R.id.switch_camera);
        mIndexDelete = findViewById(R.id.index_delete);
        mCustomRecordImageView = findViewById(R.id.custom_record_image_view);
        mCountDownTv = findViewById(R.id.count_down_tv);
        mMeetMask = findViewById(R.id.meet_mask);
        mVideoFilter = findViewById(R.id.video_filter);
        mRecorderFocusIv = findViewById(R.id.recorder_focus_iv);
        mCountTimeDownIv = findViewById(R.id.count_time_down_iv);

        // Keeps the existing parts if the method runs again; otherwise it starts an empty
        // MediaObject.
        if (mMediaObject == null) {
            mMediaObject = new MediaObject();
        }
        executorService = Executors.newSingleThreadExecutor();
        initClickListener();

        mRecordCameraView.setOnTouchListener(this);
        mRecordCameraView.setOnFilterChangeListener(this);
        // The progress maximum starts at VIDEO_MAX_TIME; in music mode initMediaPlayer may lower
        // it to the music length.
        mVideoRecordProgressView.setMaxDuration(VIDEO_MAX_TIME, false);
        // overTime and isArriveCountDown both simulate a tap on the record button. While
        // recording, that tap lands in the stop branch of onClick. noEnoughTime turns the finish
        // button fully on.
        mVideoRecordProgressView.setOverTimeClickListener(new ProgressView.OverTimeClickListener() {
            @Override
            public void overTime() {
                mCustomRecordImageView.performClick();
            }

            @Override
            public void noEnoughTime() {
                mVideoRecordFinishIv.setFocusable(true);
                mVideoRecordFinishIv.setClickable(true);
                setBackAlpha(mVideoRecordFinishIv, 255);
            }

            @Override
            public void isArriveCountDown() {
                mCustomRecordImageView.performClick();
            }
        });

        // An alpha of 127 is at the threshold setBackAlpha treats as disabled, so the finish
        // button stays unclickable until noEnoughTime raises it to 255.
        setBackAlpha(mVideoRecordFinishIv, 127);  //完成按钮初始为半透明不可点击

        ffmpegHandler = new FFmpegHandler(mHandler);
        commonPath = getExternalCacheDir() + File.separator;
        // startPlay and pausePlay check the same flag, so mMediaPlayer is only touched when it was
        // created here.
        if (only_musiccompilation) {
            initMediaPlayer(getIntent().getStringExtra(EventCodeUtils.MUSICCOMPILATION_URL));
        }
    }

    /**
     * Every recorder control routes to this activity's onClick. The finish button starts
     * unfocusable and unclickable.
     */
    private void initClickListener() {
        findViewById(R.id.matching_back).setOnClickListener(this);
        findViewById(R.id.video_record_finish_iv).setOnClickListener(this);
        findViewById(R.id.switch_camera).setOnClickListener(this);
        findViewById(R.id.index_delete).setOnClickListener(this);
        findViewById(R.id.custom_record_image_view).setOnClickListener(this);
        findViewById(R.id.count_down_tv).setOnClickListener(this);
        findViewById(R.id.meet_mask).setOnClickListener(this);
        findViewById(R.id.video_filter).setOnClickListener(this);
        mVideoRecordFinishIv.setFocusable(false);
        mVideoRecordFinishIv.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Send either closes the open folder list or forwards to the inherited OK button, which
        // goneParentView hides but which still runs the base class's confirm logic.
        if (v.getId() == R.id.picture_send) {
            if (folderWindow != null && folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                mTvPictureOk.performClick();
            }
        }

        mLastTime = System.currentTimeMillis();

        // Deleting takes two taps: the first marks the current part with remove, the second
        // removes it. Any other click clears the mark. For example, delete then record leaves
        // every part in place.
        if (v.getId() != R.id.index_delete) {  //每次点击的时候,视频片段都不能被删除
            if (mMediaObject != null) {
                MediaObject.MediaPart part = mMediaObject.getCurrentPart();
                if (part != null) {
                    if (part.remove) {
                        part.remove = false;  //如果删除改回来
                        if (mVideoRecordProgressView != null) {
                            mVideoRecordProgressView.invalidate();
                        }
                    }
                }
            }
        }
        if (v.getId() == R.id.matching_back) {
            onBackPressed();
        }

        // Recording stops first. With more than one part, the parts are joined asynchronously.
        // With exactly one, the path is read after one second, later than the 300 ms delayed
        // message 1 that calls mMediaObject.stopRecord.
        if (v.getId() == R.id.video_record_finish_iv) {  //合并视频,并跳转界面
            onStopRecording();  //停止录制
            if (mMediaObject != null) {
                if (mMediaObject.multiVideo().size() > 1) {
                    multiVideo();  //合并视频段落
                    return;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // videoFileName is shared state, read later by getAudio2FdkAac and
                            // onAudio2FdkAacSuccess.
                            videoFileName = mMediaObject.multiVideo().get(0);

                            if (only_musiccompilation) {
                                getAudio2FdkAac();   //音乐配乐
                            } else {

                                List<LocalMedia> list = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setRealPath(videoFileName);
                                list.add(localMedia);


                                Log.e("rxhttp",videoFileName);

                                if (PictureSelectionConfig.listener != null) {
                                    PictureSelectionConfig.listener.onResult(list);
                                }
                                Intent intent = PictureSelector.putIntentResult(list);
                                setResult(RESULT_OK, intent);

                                finish();
                            }

                        }
                    },1000);


                    return;
                }
            }
        }

        // After switching, camera id 1, the one onTouch treats as front, gets beauty level 3 and
        // any other id gets 0.
        if (v.getId() == R.id.switch_camera) {  //切换镜头
            mRecordCameraView.switchCamera(); //切换摄像
            if (mRecordCameraView.getCameraId() == 1) {
                mRecordCameraView.changeBeautyLevel(3);
            } else {
                mRecordCameraView.changeBeautyLevel(0);
            }
        }

        if (v.getId() == R.id.index_delete) {   //删除片段
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null) {
                if (part.remove) {
                    part.remove = false;
                    // Reached only on the second tap, when the part was already marked. The flag
                    // is cleared before removal.
                    mMediaObject.removePart(part, true);
                    if (mMediaObject.getMedaParts().size() == 0) {  //判断是否还有片段,没有就隐藏按钮
                        mIndexDelete.setVisibility(View.GONE);
                    }
                    // Below 5000 ms the finish button is dimmed again and the progress view's
                    // enough-time flag is reset, matching the five-second minimum.
                    if (mMediaObject.getDuration() < 5000) {
                        setBackAlpha(mVideoRecordFinishIv, 127);
                        mVideoRecordProgressView.setShowEnouchTime(false);
                    }
                    // The counter goes back to 0 on any deletion rather than being recomputed. For
                    // example, after parts of 4 s and 6 s, deleting the second shows "0S", not
                    // "4S".
                    elapsedSeconds = 0;

                    tvS.setText(elapsedSeconds + "S");
                } else {
                    part.remove = true;
                }
            }
        }
        // The double-click guard stops a rapid second tap from undoing the start or stop it
        // follows.
        if (v.getId() == R.id.custom_record_image_view) {
            if (!TimeClickUtil.isFastDoubleClick()) {
                if (!isRecording) {
                    onStartRecording();  // 开始录制
                } else {
                    onStopRecording();  //停止录制
                }
            }
        }


        if (v.getId() == R.id.count_down_tv) {    //选择倒计时时间
            // Whole seconds already recorded; for example, 6800 ms of parts gives 6.
            int duration = mMediaObject.getDuration() / 1000;
            hideOtherView();
            new PopupManager(this).showCountDown(getResources(), duration, new PopupManager.SelTimeBackListener() {
                @Override
                public void selTime(String name, boolean isconfirm) {
                    if (!isconfirm) {
                        showOtherView();
                    } else {
                        // The chosen value is parsed as a total in seconds. For example, a pick of
                        // "15" with 6 s recorded gives (15 − 6) × 1000 = 9000 ms. Anything at or
                        // above 29900 is set to 30350.
                        mRecordTimeInterval = (Float.parseFloat(name) - duration) * 1000;
                        if (mRecordTimeInterval >= 29900) {
                            mRecordTimeInterval = 30350;
                        }
                        hideAllView();
                        // Starts the MyHandler countdown at step mNum, which is 0 after any
                        // completed countdown.
                        mMyHandler.sendEmptyMessage(10);
                    }
                }
            });
        }

        if (v.getId() == R.id.video_filter) {
            // Camera id 0 only gets a toast. On any other id, the beauty popup opens and the
            // chosen level is applied when it closes.
            if (mRecordCameraView.getCameraId() == 0) {
                Toast.makeText(this, "后置摄像头 不使用美白磨皮功能", Toast.LENGTH_SHORT).show();
            } else {
                hideOtherView();
                new PopupManager(this).showBeautyLevel(mRecordCameraView.getBeautyLevel(), new PopupManager.SelBeautyLevel() {
                    @Override
                    public void selBeautyLevel(int level) {
                        showOtherView();
                        mRecordCameraView.changeBeautyLevel(level);
                    }
                });
            }

        }

    }

    /**
     * 合并视频段落
     */
    public void multiVideo() {
        // Concatenates every part path into a new timestamped mp4. The loading dialog closes on
        // both error and completion. On error nothing is delivered and the screen stays open.
        targetPath = StaticFinalValues.ISSAVEVIDEOTEMPEXIST + System.currentTimeMillis() + ".mp4";

        // FileUtils builds the list file that the FFmpeg concat command reads, one entry per
        // recorded part, in order.
        String inputFile = FileUtils.createInputFile(this, mMediaObject.multiVideo());
        Dialog dialog = LoadingUtils.createLoadingDialog(this, "处理中...");
        FFmpegCommand.runAsync(FFmpegUtils.concatVideo(inputFile, targetPath), new ICallBack() {

            @Override
            public void onError(Throwable error) {
                LoadingUtils.closeDialog(dialog);
                Log.e("tag--", " onError=");
            }

            @Override
            public void onProgress(int progress) {
                Log.e("tag--", " progress=" + progress);
            }

            @Override
            public void onComplete() {
                LoadingUtils.closeDialog(dialog);
                Log.e("tag--", " onComplete= targetPath = " + targetPath);
                // From here the merged file follows the same route as a single part: the music
                // chain or direct delivery.
                videoFileName = targetPath;
                if (only_musiccompilation) {
                    getAudio2FdkAac();   //音乐配乐
                } else {

                    List<LocalMedia> list = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(videoFileName);
                    list.add(localMedia);


                    Log.e("rxhttp",videoFileName);

                    if (PictureSelectionConfig.listener != null) {
                        PictureSelectionConfig.listener.onResult(list);
                    }
                    Intent intent = PictureSelector.putIntentResult(list);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }

            @Override
            public void onStart() {
                Log.e("tag--", " onStart=");
            }
        });
    }

    /**
     * Each start creates a timestamped part file, registers it with mMediaObject, then points the
     * camera at it before recording. The UI changes follow the camera start.
     */
    private void onStartRecording() {

        isRecording = true;  //开始录制
        String path = FileUtils.getStorageMp4(String.valueOf(System.currentTimeMillis()));
        mMediaObject.buildMediaPart(path);
        mRecordCameraView.setSavePath(path);

        mRecordCameraView.startRecord();

        startPlay();    //播放背景音乐
        mCustomRecordImageView.startRecord();
        mVideoRecordProgressView.start();

        alterStatus();

        // A fresh Handler is made on each start, so the first tick comes one second after this
        // call.
        handler = new Handler();    //用于自己计时
        handler.postDelayed(runnable, 1000);

    }

    /**
     * The camera stops at once. MyHandler message 1, sent 300 ms later, calls
     * mMediaObject.stopRecord for the part that just ended.
     */
    private void onStopRecording() {

        isRecording = false;   //停止录制

        pausePlay();  //停止播放背景音乐

        mRecordCameraView.stopRecord();
        mVideoRecordProgressView.stop();

        // Stops the seconds counter. The value in elapsedSeconds is kept until a part is deleted.
        handler.removeCallbacksAndMessages(null);
        mMyHandler.sendEmptyMessageDelayed(1, 300);

        mCustomRecordImageView.stopRecord();
        alterStatus();
    }


    /**
     * The button is clickable only when alpha is above 127, so 127 disables it and 255 enables it.
     * The alpha is set on the button's background drawable, which must exist.
     */
    private void setBackAlpha(ImageView backImage, int alpha) {
        if (alpha > 127) {
            backImage.setClickable(true);
        } else {
            backImage.setClickable(false);
        }
        backImage.getBackground().setAlpha(alpha);
    }

    /**
     * Restores the controls after a popup closes. The delete button becomes GONE rather than
     * visible when there are no parts.
     */
    private void showOtherView() {
        if (mMediaObject != null && mMediaObject.getMedaParts().size() == 0) {
            mIndexDelete.setVisibility(View.GONE);
        } else {
            mIndexDelete.setVisibility(View.VISIBLE);
        }

        mMeetMask.setVisibility(View.GONE);
        mCountDownTv.setVisibility(View.GONE);
        mMatchingBack.setVisibility(View.VISIBLE);
        mCustomRecordImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE for the delete, back and record buttons, so they keep their layout space
     * while a popup is up.
     */
    private void hideOtherView() {
        mIndexDelete.setVisibility(View.INVISIBLE);
        mMeetMask.setVisibility(View.GONE);
        mCountDownTv.setVisibility(View.GONE);
        mMatchingBack.setVisibility(View.INVISIBLE);
        mCustomRecordImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * While recording, only the record button, camera switch and progress stay usable. When
     * stopped, everything returns, with the delete button shown only if a part exists.
     */
    public void alterStatus() {
        if (isRecording) {
            mIndexDelete.setVisibility(View.INVISIBLE);
            mMeetMask.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);
            mMatchingBack.setVisibility(View.INVISIBLE);
        } else {

            if (mMediaObject != null && mMediaObject.getMedaParts().size() == 0) {
                mIndexDelete.setVisibility(View.GONE);
            } else {
                mIndexDelete.setVisibility(View.VISIBLE);
            }
            mMeetMask.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);

            mMatchingBack.setVisibility(View.VISIBLE);

            mMeetCamera.setVisibility(View.VISIBLE);
            mVideoRecordFinishIv.setVisibility(View.VISIBLE);
            mVideoRecordProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for the countdown. It also hides the finish button, progress bar and camera switch.
     * MyHandler's final countdown step brings back the progress bar and record button.
     */
    private void hideAllView() {
        hideOtherView();
        mVideoRecordFinishIv.setVisibility(View.GONE);
        mVideoRecordProgressView.setVisibility(View.GONE);
        mMeetCamera.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base picker handles its own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        // Only the last entry of the returned list is kept. Its length is read with MediaPlayer in
        // whole seconds, and from 1200 s (20 minutes) up, or under 5 s, it is rejected with a
        // toast. For example, 4999 ms becomes 4 s and is rejected.
        if (requestCode == REQUEST_SELECT_VIDEO_CODE) {

            if (resultCode == RESULT_OK) {
                ArrayList<VideoFile> videofiles = data.getParcelableArrayListExtra("ResultPickVideo");
                for (VideoFile videofile : videofiles) {
                    videoFileName = videofile.getPath();
                }
                int duration = 0;
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(videoFileName);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    //以秒为单位
                    int durationInSeconds = duration / 1000;
                    //时
                    int hours = durationInSeconds / 3600;
                    //分
                    int minutes = (durationInSeconds % 3600) / 60;
                    //秒
                    int seconds = durationInSeconds % 60;

                    Log.e(TAG, "视频文件长度,分钟: " + minutes + "视频有" + durationInSeconds + "秒");
                    if (durationInSeconds >= 300 * 4) {
                        Toast.makeText(this, "选择视频不能超过20分钟", Toast.LENGTH_LONG).show();
                        return;
                    } else if (durationInSeconds < 5) {
                        Toast.makeText(this, "视频剪辑不能少于5秒", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Result of the Aliyun recorder opened from tvCamera. Only result_type 4002 leads to
        // delivery, using output_path, and it follows the same route as the in-page finish path,
        // without the music chain.
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == RESULT_OK) {

                if (data == null) {
                    return;
                }

                int resultType = data.getIntExtra("result_type", 0);

                if (resultType == 4001) {

                    String cropPath = data.getStringExtra("crop_path");

                } else if (resultType == 4002) {

                    String outputPath = data.getStringExtra("output_path");

                    videoFileName = outputPath;

                    List<LocalMedia> list = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(videoFileName);
                    list.add(localMedia);


                    Log.e("rxhttp",videoFileName);

                    if (PictureSelectionConfig.listener != null) {
                        PictureSelectionConfig.listener.onResult(list);
                    }
                    Intent intent = PictureSelector.putIntentResult(list);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the recorder only shows a toast; the picker stays open.
                Toast.makeText(this, getResources().getString(R.string.alivc_snap_record_cancel), Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_picture_selector_we_chat_style_camera;
    }


    @Override
    public void initPictureSelectorStyle() {
        if (PictureSelectionConfig.style != null) {
            if (PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle != 0) {
                mPictureSendView.setBackgroundResource(PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle);
            } else {
                mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);
            }

            if (PictureSelectionConfig.style.pictureBottomBgColor != 0) {
                mBottomLayout.setBackgroundColor(PictureSelectionConfig.style.pictureBottomBgColor);
            } else {
                mBottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.picture_color_grey));
            }

            // Text colour falls back in order: the style's uncomplete colour, then its cancel
            // colour, then the built-in grey.
            if (PictureSelectionConfig.style.pictureUnCompleteTextColor != 0) {
                mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureUnCompleteTextColor);
            } else if (PictureSelectionConfig.style.pictureCancelTextColor != 0) {
                mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureCancelTextColor);
            } else {
                mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));
            }

            if (PictureSelectionConfig.style.pictureRightTextSize != 0) {
                mPictureSendView.setTextSize(PictureSelectionConfig.style.pictureRightTextSize);
            }

            if (PictureSelectionConfig.style.pictureOriginalFontColor == 0) {
                mCbOriginal.setTextColor(ContextCompat.getColor(this, R.color.picture_color_white));
            }
            if (config.isOriginalControl && PictureSelectionConfig.style.pictureOriginalControlStyle == 0) {
                mCbOriginal.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.picture_original_wechat_checkbox));
            }

            if (PictureSelectionConfig.style.pictureContainerBackgroundColor != 0) {
                container.setBackgroundColor(PictureSelectionConfig.style.pictureContainerBackgroundColor);
            }

            if (PictureSelectionConfig.style.pictureWeChatTitleBackgroundStyle != 0) {
                rlAlbum.setBackgroundResource(PictureSelectionConfig.style.pictureWeChatTitleBackgroundStyle);
            } else {
                rlAlbum.setBackgroundResource(R.drawable.picture_album_bg);
            }

            if (!TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)) {
                mPictureSendView.setText(PictureSelectionConfig.style.pictureUnCompleteText);
            }

        } else {
            mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);
            rlAlbum.setBackgroundResource(R.drawable.picture_album_bg);
            mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));
            int mBottomBarColor = AttrsUtils.getTypeValueColor(getContext(), R.attr.picture_bottom_bg);
            mBottomLayout.setBackgroundColor(mBottomBarColor == 0
                    ? ContextCompat.getColor(getContext(), R.color.picture_color_grey) : mBottomBarColor);
            mCbOriginal.setTextColor(ContextCompat.getColor(this, R.color.picture_color_white));
            Drawable arrowDrawable = ContextCompat.getDrawable(this, R.drawable.picture_icon_wechat_down);
            mIvArrow.setImageDrawable(arrowDrawable);
            if (config.isOriginalControl) {
                mCbOriginal.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.picture_original_wechat_checkbox));
            }
        }
        super.initPictureSelectorStyle();

        goneParentView();
    }

    /**
     * Hides the inherited confirm views. The OK button stays clickable by code through the send
     * button.
     */
    private void goneParentView() {
        mTvPictureRight.setVisibility(View.GONE);
        mTvPictureImgNum.setVisibility(View.GONE);
        mTvPictureOk.setVisibility(View.GONE);
    }

    @Override
    protected void changeImageNumber(List<LocalMedia> selectImages) {
        if (mPictureSendView == null) {
            return;
        }
        boolean enable = selectImages.size() != 0;
        if (enable) {
            mPictureSendView.setEnabled(true);
            mPictureSendView.setSelected(true);
            mTvPicturePreview.setEnabled(true);
            mTvPicturePreview.setSelected(true);
            initCompleteText(selectImages);
            if (PictureSelectionConfig.style != null) {
                if (PictureSelectionConfig.style.pictureCompleteBackgroundStyle != 0) {
                    mPictureSendView.setBackgroundResource(PictureSelectionConfig.style.pictureCompleteBackgroundStyle);
                } else {
                    mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_bg);
                }
                if (PictureSelectionConfig.style.pictureCompleteTextColor != 0) {
                    mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureCompleteTextColor);
                } else {
                    mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                }
                if (PictureSelectionConfig.style.picturePreviewTextColor != 0) {
                    mTvPicturePreview.setTextColor(PictureSelectionConfig.style.picturePreviewTextColor);
                } else {
                    mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                }
                if (!TextUtils.isEmpty(PictureSelectionConfig.style.picturePreviewText)) {
                    mTvPicturePreview.setText(PictureSelectionConfig.style.picturePreviewText);
                } else {
                    mTvPicturePreview.setText(getString(R.string.picture_preview_num, selectImages.size()));
                }
            } else {
                mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_bg);
                mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                mTvPicturePreview.setText(getString(R.string.picture_preview_num, selectImages.size()));
            }
        } else {
            mPictureSendView.setEnabled(false);
            mPictureSendView.setSelected(false);
            mTvPicturePreview.setEnabled(false);
            mTvPicturePreview.setSelected(false);
            if (PictureSelectionConfig.style != null) {
                if (PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle != 0) {
                    mPictureSendView.setBackgroundResource(PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle);
                } else {
                    mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);
                }
                if (PictureSelectionConfig.style.pictureUnCompleteTextColor != 0) {
                    mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureUnCompleteTextColor);
                } else {
                    mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));
                }
                if (PictureSelectionConfig.style.pictureUnPreviewTextColor != 0) {
                    mTvPicturePreview.setTextColor(PictureSelectionConfig.style.pictureUnPreviewTextColor);
                } else {
                    mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_9b));
                }
                if (!TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)) {
                    mPictureSendView.setText(PictureSelectionConfig.style.pictureUnCompleteText);
                } else {
                    mPictureSendView.setText(getString(R.string.picture_send));
                }
                if (!TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnPreviewText)) {
                    mTvPicturePreview.setText(PictureSelectionConfig.style.pictureUnPreviewText);
                } else {
                    mTvPicturePreview.setText(getString(R.string.picture_preview));
                }
            } else {
                mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);
                mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));
                mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_9b));
                mTvPicturePreview.setText(getString(R.string.picture_preview));
                mPictureSendView.setText(getString(R.string.picture_send));
            }
        }
    }




    /**
     * Static with a weak reference, so queued messages do not hold the activity. Message 1 closes
     * the recorded part, 10 advances the countdown, and 11 simulates a record tap.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PictureSelectorWeChatStyleActivityCamera> mVideoRecordActivity;

        public MyHandler(PictureSelectorWeChatStyleActivityCamera activity) {
            mVideoRecordActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, any pending message is dropped.
            final PictureSelectorWeChatStyleActivityCamera activity = mVideoRecordActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        // A failure to close the part only shows a toast. The part stays in
                        // mMediaObject.
                        activity.mMediaObject.stopRecord(activity, activity.mMediaObject);
                    } catch (IOException e) {
                        Toast.makeText(activity, "录制释放异常IOException", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }
                    break;
                case 10:
                    // Trace from a confirm with mNum 0. At 0 s it shows "3" and mNum becomes 1. At
                    // 1 s it shows "2", and at 2 s "1". At 3 s it hides the image, simulates a
                    // record tap and sets the remaining time, and mNum returns to 0.
                    switch (activity.mNum) {
                        case 0:
                            activity.mCountTimeDownIv.setVisibility(View.VISIBLE);
                            activity.mCountTimeDownIv.setImageResource(R.drawable.bigicon_3);
                            activity.mMyHandler.sendEmptyMessageDelayed(10, 1000);
                            break;
                        case 1:
                            activity.mCountTimeDownIv.setImageResource(R.drawable.bigicon_2);
                            activity.mMyHandler.sendEmptyMessageDelayed(10, 1000);
                            break;
                        case 2:
                            activity.mCountTimeDownIv.setImageResource(R.drawable.bigicon_1);
                            activity.mMyHandler.sendEmptyMessageDelayed(10, 1000);
                            break;
                        default:
                            activity.mMyHandler.removeCallbacks(null);
                            activity.mCountTimeDownIv.setVisibility(View.GONE);
                            activity.mVideoRecordProgressView.setVisibility(View.VISIBLE);
                            activity.mCustomRecordImageView.setVisibility(View.VISIBLE);
                            activity.mCustomRecordImageView.performClick();
                            // Set after the simulated tap, so the progress view receives the limit
                            // once recording has started.
                            activity.mVideoRecordProgressView.setCountDownTime(activity.mRecordTimeInterval);
                            break;
                    }
                    if (activity.mNum >= 3) {
                        activity.mNum = 0;
                    } else {
                        activity.mNum++;
                    }
                    break;

                case 11:
                    activity.mCustomRecordImageView.performClick();
                    break;
                default:
                    break;
            }
        }
    }

    private FFmpegHandler ffmpegHandler;

    private MediaPlayer mMediaPlayer;
    /**
     * Local file path of the music, taken from the intent. getAudio2FdkAac waits until this file
     * exists.
     */
    private String downloadMusicUrl;

    /**
     * prepareAsync returns before the player is ready. The progress maximum becomes the shorter of
     * the music length and five minutes; for example, 120000 ms of music caps recording at 120000
     * ms.
     */
    private void initMediaPlayer(String url) {
        present = new UpMusicListPresent(this, this);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            int musicTime = getIntent().getIntExtra(EventCodeUtils.MUSICCOMPILATION_DUR, 0);
            mVideoRecordProgressView.setMaxDuration(Math.min(musicTime, VIDEO_MAX_TIME), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays or pauses only in music mode, so the music runs only while parts are being recorded.
     */
    private void startPlay() {
        if (only_musiccompilation) {
            mMediaPlayer.start();
        }
    }

    private void pausePlay() {
        if (only_musiccompilation) {
            mMediaPlayer.pause();
        }

    }

    /**
     * Proceeds only once the music file exists; otherwise it shows a toast and does nothing. A
     * video exactly VIDEO_MAX_TIME long converts the whole track, and a shorter one cuts the music
     * to its length in whole seconds, so 45300 ms gives 45. A longer video matches neither branch
     * and starts no step.
     */
    private void getAudio2FdkAac() {
        if (!new File(downloadMusicUrl).exists()) {
            Toast.makeText(this, "请稍等,音乐正在下载", Toast.LENGTH_SHORT).show();
            return;
        }
        int visualDuration = mMediaObject.getMedia(videoFileName);
        if (VIDEO_MAX_TIME == visualDuration) {
            present.getAudio2FdkAac(commonPath, downloadMusicUrl);
        } else if (VIDEO_MAX_TIME > visualDuration) {
            present.cutAudio(commonPath, downloadMusicUrl, visualDuration / 1000);
        }
    }

    private void clearMedia() {
        // Walks the parts from last to first and clears any pending delete mark, redrawing the
        // progress view for each one.
        for (int i = mMediaObject.getMediaSize() - 1; i > -1; i--) {
            MediaObject.MediaPart part = mMediaObject.getPositionCurrentPart(i);
            if (part != null) {
                Log.e("tag--", "移除");
                if (part.remove) {
                    part.remove = false;  //如果删除改回来
                    if (mVideoRecordProgressView != null) {
                        mVideoRecordProgressView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Filter paths for the Aliyun recorder. Index 0 is left null and the rest are full paths, so
     * two folder entries give a length of 3.
     */
    String[] effectDirs;


    private static final int REQUEST_SELECT_VIDEO_CODE = 512;

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the parts to the progress view on every resume, before the camera view resumes.
        mVideoRecordProgressView.setData(mMediaObject);
        if (mRecordCameraView != null) {
            mRecordCameraView.onResume();
        }
        // The background music paused in onPause plays on with a recording still running.
        if (isRecording) startPlay();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) pausePlay();
    }

    @Override
    protected void onDestroy() {

        if (mRecordCameraView != null) {
            mRecordCameraView.onDestroy();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;

        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every touch reaches the camera view. Camera id 1 then returns false before any focus
        // handling.
        mRecordCameraView.onTouch(event);
        if (mRecordCameraView.getCameraId() == 1) {
            return false;  //前置摄像头时不使用对焦
        }

        // On release, the raw screen point is mapped to camera coordinates: focusX = W·y/H, focusY
        // = (W − x)·H/W. On a 1080×1920 screen, a tap at (270, 960) gives focus (540, 1440).
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float pointX = event.getRawX();
            float pointY = event.getRawY();

            float focusX = (DisplayUtil.getScreenWidth(App.instance) * pointY / DisplayUtil.getScreenHeight(App.instance));
            float focusY = (DisplayUtil.getScreenWidth(App.instance) - pointX) * DisplayUtil.getScreenHeight(App.instance) / DisplayUtil.getScreenWidth(App.instance);

            Point focusPoint = new Point((int) focusX, (int) (focusY));

            // 对焦回调,焦点框动画
            mRecordCameraView.onFocus(focusPoint, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        mRecorderFocusIv.onFocusSuccess();
                    } else {
                        mRecorderFocusIv.onFocusFailed();
                    }
                }
            });
            // The focus ring is drawn at the raw tap point. The autofocus callback then switches
            // it to success or failure.
            mRecorderFocusIv.startFocus(new Point((int) pointX, (int) pointY));
        }
        return true;
    }


    RelativeLayout rlLeftOrRight;
    RelativeLayout rl_bottom;

    /**
     * Fades the grid and slides the bars off screen over 100 ms, then sets them GONE once the
     * animations have had that time.
     */
    private void hidePhoto() {
        mRecyclerView.animate().alpha(0f).setDuration(100).start(); //透明度渐变

        mTitleBar.animate().translationY(-mTitleBar.getHeight()).setDuration(100).start();  //平移
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_bottom.animate().translationY(rl_bottom.getHeight()).setDuration(100).start();  //平移
        rlAlbum.animate().translationY(-mTitleBar.getHeight()).setDuration(100).start();  //平移
        rlLeftOrRight = findViewById(R.id.rlLeftOrRight);
        rlLeftOrRight.animate().translationY(-rlLeftOrRight.getHeight()).setDuration(100).start();

        new Handler().postDelayed(() -> {
            runOnUiThread(() -> {
                mRecyclerView.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.GONE);
                rlAlbum.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
                rlLeftOrRight.setVisibility(View.GONE);
            });
        }, 100);
    }

    @Override
    public void onFilterChange(final MagicFilterType type) {
        // Posted to the UI thread so the toast works whichever thread the camera view reports the
        // change from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (type == MagicFilterType.NONE) {
                    Toast.makeText(PictureSelectorWeChatStyleActivityCamera.this, "当前没有设置滤镜" + "--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PictureSelectorWeChatStyleActivityCamera.this, "当前滤镜切换为" + "--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * The video currently being delivered or mixed, set by the finish paths and the Aliyun result.
     */
    String videoFileName;

    /**
     * Lists the filter folder in the cache directory. When the folder is missing or empty,
     * effectDirs keeps its previous value.
     */
    private void initAssetPath() {
        String dirBase = StorageUtils.getCacheDirectory(this).getAbsolutePath() +
                File.separator + "AliyunDemo" + File.separator;
        File dir = new File(dirBase);
        File filterDir = new File(dir, "filter");
        String[] list = filterDir.list();
        if (list != null && list.length != 0) {
            this.effectDirs = new String[list.length + 1];
            effectDirs[0] = null;
            for (int i = 0; i < list.length; i++) {
                effectDirs[i + 1] = filterDir.getPath() + "/" + list[i];
            }
        }
    }

    /**
     * The asset copy runs on the AsyncTask thread pool. onPostExecute runs on the main thread and
     * lists the filters again once the copy has finished.
     */
    private void copyAssets() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                SnapCommon.copyAll(PictureSelectorWeChatStyleActivityCamera.this);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                initAssetPath();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onChangeData(List<LocalMedia> data) {
        super.onChangeData(data);
        initCompleteText(data);
    }

    @Override
    protected void initCompleteText(List<LocalMedia> result) {
        int resultSize = result.size();
        boolean isNotNull = PictureSelectionConfig.style != null;
        boolean isReady = isNotNull ? PictureSelectionConfig.style.isCompleteReplaceNum :
                true;
        if (config.isWithVideoImage) {
            // 图片和视频可以同选
            if (config.selectionMode == PictureConfig.SINGLE) {
                if (resultSize <= 0) {
                    mPictureSendView.setText(isNotNull
                            && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText) ? PictureSelectionConfig.style.pictureUnCompleteText :
                            getString(R.string.picture_send));
                } else {
                    mPictureSendView.setText(isNotNull && isReady
                            && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText) ?
                            String.format(PictureSelectionConfig.style.pictureCompleteText, resultSize, 1) :
                            (isNotNull && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)
                                    ? PictureSelectionConfig.style.pictureCompleteText :
                                    getString(R.string.picture_send)));
                }
            } else {
                mPictureSendView.setText(isNotNull && isReady
                        && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText) ?
                        String.format(PictureSelectionConfig.style.pictureCompleteText, resultSize, config.maxSelectNum) :
                        (isNotNull && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)
                                ? PictureSelectionConfig.style.pictureUnCompleteText :
                                getString(R.string.picture_send_num, resultSize, config.maxSelectNum)));
            }
        } else {
            // 图片和视频不可同选
            boolean eqVideo = PictureMimeType.isHasVideo(result.get(0).getMimeType());
            int size = eqVideo && config.maxVideoSelectNum > 0
                    ? config.maxVideoSelectNum : config.maxSelectNum;
            if (config.selectionMode == PictureConfig.SINGLE) {
                mPictureSendView.setText(isNotNull && isReady
                        && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText) ?
                        String.format(PictureSelectionConfig.style.pictureCompleteText, resultSize, 1) :
                        (isNotNull && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)
                                ? PictureSelectionConfig.style.pictureCompleteText :
                                getString(R.string.picture_send)));
            } else {
                mPictureSendView.setText(isNotNull && isReady
                        && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText) ?
                        String.format(PictureSelectionConfig.style.pictureCompleteText, resultSize, size) :
                        (isNotNull && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)
                                ? PictureSelectionConfig.style.pictureUnCompleteText :
                                getString(R.string.picture_send_num, resultSize, size)));
            }
        }
    }

    /**
     * Counter handler, created in onStartRecording and cleared in onStopRecording and onDestroy.
     */
    Handler handler;
    TextView tvS;
    ExecutorService executorService;
    private TextView tvCamera;
    /**
     * Reposts itself every second until its handler is cleared, adding one to elapsedSeconds and
     * showing it as "<n>S".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            elapsedSeconds++;
            Log.e("rxhttp", elapsedSeconds + "");
            handler.postDelayed(this, 1000);

            runOnUiThread(() -> tvS.setText(elapsedSeconds + "S"));

        }
    };
    /**
     * Seconds counted across recordings; it only returns to 0 when a part is deleted.
     */
    int elapsedSeconds = 0;

    private RelativeLayout rlAlbum;
    private TextView mPictureSendView;
    /**
     * Request code under which the Aliyun recorder's result is matched in onActivityResult.
     */
    private static final int REQUEST_RECORD = 2001;

}
