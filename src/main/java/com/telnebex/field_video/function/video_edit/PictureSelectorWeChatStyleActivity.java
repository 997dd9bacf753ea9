/*
 * Extends the album picker with a restyled top bar, send button and preview button, and adds
 * segmented video recording on the same screen. initWidgets wires a button that launches an
 * external recorder with fixed parameters, copies effect assets in the background, and calls
 * initRecordSetting to bind the recording views and the MediaObject that collects segments. The
 * record button toggles onStartRecording and onStopRecording; MyHandler then stops the segment
 * after a delay and runs the optional 3-2-1 countdown. On finish, the segments are joined with
 * FFmpeg or the single one is taken. The path is then either returned through
 * PictureSelectionConfig.listener and a result intent, or, in music mode, passed through the
 * presenter's audio convert, extract and mix callbacks. mMediaObject, videoFileName, isRecording
 * and elapsedSeconds are the state these paths share.
 */
package com.telnebex.field_video.function.video_edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * [描述]：仿微信样式的图片选择页，同时支持分段录制视频
 */
public class PictureSelectorWeChatStyleActivity extends PictureSelectorActivity implements View.OnTouchListener, SlideGpuFilterGroup.OnFilterChangeListener, UpMusicListView {
    /**
     * Log tag; used only by the duration log in onActivityResult.
     */
    private static final String TAG = "RecorderActivity";
    /**
     * Recording length in milliseconds chosen in the countdown dialog; MyHandler hands it to the
     * progress view once the countdown ends.
     */
    public float mRecordTimeInterval;
    /**
     * Path of the video to return or to process. It is set by the single-segment finish, the
     * concat completion, the recorder result or the picked video, and it is read by the audio
     * steps.
     */
    String videoFileName;
    TextView mCountDownTv;
    ImageView mMeetCamera;
    LinearLayout mMatchingBack;
    LinearLayout mIndexDelete;
    RelativeLayout rlLeftOrRight;
    RelativeLayout rl_bottom;
    ImageView mVideoRecordFinishIv;
    CustomRecordImageView mCustomRecordImageView;
    ProgressView mVideoRecordProgressView;
    ImageView mMeetMask;
    ImageView mVideoFilter;
    FocusImageView mRecorderFocusIv;
    ImageView mCountTimeDownIv;
    /**
     * Countdown step for message 10: 0, 1 and 2 show the 3, 2 and 1 images, 3 starts recording,
     * and the value then wraps back to 0.
     */
    public int mNum = 0;
    private long mLastTime = 0;
    /**
     * Holds the activity through a weak reference, so pending delayed messages do not keep it
     * reachable.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * Flipped by onStartRecording and onStopRecording; alterStatus and the record button click
     * read it to choose which controls to show and which action to take.
     */
    private boolean isRecording = false;
    private MediaPlayer mMediaPlayer;
    /**
     * Collects the recorded parts and their durations; it is created in initRecordSetting when
     * still null.
     */
    private MediaObject mMediaObject;
    /**
     * Created only in initMediaPlayer, that is only in music mode, which is also the only mode
     * that reaches the audio callbacks using it.
     */
    private UpMusicListPresent present;
    /**
     * Request code used to launch the external recorder and matched in onActivityResult.
     */
    private static final int REQUEST_RECORD = 2001;
    private RelativeLayout tvCamera;
    /**
     * Output file of the segment concat: the temp prefix plus the current millisecond time plus
     * ".mp4".
     */
    private String targetPath = "";
    /**
     * External cache directory with a trailing separator, passed to the presenter as its working
     * directory for audio conversion and mixing.
     */
    private String commonPath;
    /**
     * Read from the intent. When true, the music plays along with each segment and the finished
     * video goes through the audio pipeline instead of being returned.
     */
    private boolean only_musiccompilation = false;
    /**
     * Used as a local file path: getAudio2FdkAac checks that it exists before converting.
     */
    private String downloadMusicUrl;
    List<LocalMedia> videoList = new ArrayList<>();
    private FFmpegHandler ffmpegHandler;
    /**
     * Created anew on each recording start to drive the once-per-second counter; onStopRecording
     * and onDestroy clear it.
     */
    Handler handler;
    /**
     * Maximum recording length in milliseconds, 300000 ms being 300 s or 5 minutes; it is used for
     * the recorder launch, the progress view and the music-length cap.
     */
    private static int VIDEO_MAX_TIME = 300000;
    /**
     * Ticks the seconds counter. It reposts itself before updating the label, so it keeps running
     * until the handler's callbacks are removed; for example, after three ticks the label reads
     * "3S".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            Log.e("rxhttp", elapsedSeconds + "");
            handler.postDelayed(this, 1000);
            runOnUiThread(() -> {
                tvS.setText(elapsedSeconds + "S");
            });
        }
    };
    /**
     * Not reset when a new segment starts, so it keeps counting across segments; only deleting a
     * segment sets it back to 0.
     */
    int elapsedSeconds = 0;
    TextView tvS;
    private RelativeLayout rlAlbum;
    private TextView mPictureSendView;

    /**
     * super.initWidgets builds the base picker views first, because the code below uses fields it
     * binds. initAssetPath runs at once with whatever filter files already exist, and runs again
     * after copyAssets finishes.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        initAssetPath();
        copyAssets();

        tvCamera = findViewById(R.id.tvCamera);
        tvCamera.setOnClickListener(clickView -> {
            // Fixed recorder settings; the mode integers go to the builder unchanged.
            int recordMode = 2;
            int resolutionMode = 3;
            int ratioMode = 2;
            int beautyLevel = 80;
            boolean beautyStatus = true;
            int gop = 5;
            int fps = 25;

            // effectDirs is whatever initAssetPath has built by the time of the tap, still null if
            // no filter directory was found. Duration is limited to between 5000 ms and
            // VIDEO_MAX_TIME.
            AliyunSnapVideoParam.Builder builder = new AliyunSnapVideoParam.Builder();
            AliyunSnapVideoParam recordParam = builder.
                    setResolutionMode(resolutionMode).
                    setRatioMode(ratioMode).
                    setRecordMode(recordMode).
                setFilterList(effectDirs).
                setBeautyLevel(beautyLevel).
                setBeautyStatus(beautyStatus).
                    setCameraType(CameraType.FRONT).
                setFlashType(FlashType.ON).
                setNeedClip(true).
                setMaxDuration(VIDEO_MAX_TIME).
                setMinDuration(5000).
                setVideoQuality(VideoQuality.SSD).
                setGop(gop).
                setVideoCodec(VideoCodecs.H264_HARDWARE).
                setFrameRate(fps).
                setCropMode(VideoDisplayMode.FILL).
                setSortMode(0).
                build();
            // The launch is skipped when FastClickUtil reports a repeated tap for this key.
            if (!FastClickUtil.isFastClickActivity(AliyunVideoRecorder.class.getSimpleName())) {
                // The result comes back in onActivityResult under REQUEST_RECORD.
                AliyunVideoRecorder.startRecordForResult(PictureSelectorWeChatStyleActivity.this,REQUEST_RECORD, recordParam);
            }
        });
        tvS = findViewById(R.id.tvS);
        this.rlAlbum = findViewById(R.id.rlAlbum);
        this.mPictureSendView = findViewById(R.id.picture_send);
        this.mPictureSendView.setOnClickListener(this);
        mPictureSendView.setText(getString(R.string.picture_send));
        mTvPicturePreview.setTextSize(16);
        mCbOriginal.setTextSize(16);
        // In single mode with direct return the send button is hidden and the album title is
        // centred; otherwise the title is placed to the right of the back button.
        boolean isSingleDirectReturnImage = (config.selectionMode == PictureConfig.SINGLE && config.isSingleDirectReturn);
        mPictureSendView.setVisibility(isSingleDirectReturnImage ? View.GONE : View.VISIBLE);
        // The instanceof test also rules out null; the rule is added to the view's existing layout
        // params.
        if (this.rlAlbum.getLayoutParams() != null && rlAlbum.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAlbum.getLayoutParams();
            if (isSingleDirectReturnImage) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.pictureLeftBack);
            }
        }
        // Must run after the base views exist, since it looks up and binds the recording controls.
        initRecordSetting();
        AgreeVideoMixPopup mixPopup = new AgreeVideoMixPopup(this);
        // Shown every time this screen is built, and it cannot be closed by touching outside or by
        // pressing back.
        new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(mixPopup).show();
        mixPopup.setMyClick(new AgreeVideoMixPopup.MyClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Filter directory paths passed to the recorder. They stay null until a non-empty filter
     * directory is found, and are rebuilt on each scan.
     */
    String[] effectDirs;

    /**
     * Scans the cache directory's AliyunDemo/filter folder. File.list returns null when the folder
     * is missing, and that or an empty folder leaves effectDirs untouched. With entries a and b,
     * the array becomes {null, ".../filter/a", ".../filter/b"}.
     */
    private void initAssetPath() {
        File externalFilesDir = StorageUtils.getCacheDirectory(this);
        String configDir = externalFilesDir.getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        File effectRes = new File(configDir);
        File dir = new File(effectRes, "filter");
        String[] list = dir.list();
        if (list == null || list.length == 0) {
            return;
        }
        // 第一项为空，表示不使用滤镜
        effectDirs = new String[list.length + 1];
        effectDirs[0] = null;
        for (int i = 0; i < list.length; i++) {
            effectDirs[i + 1] = dir.getPath() + "/" + list[i];
        }
    }

    ExecutorService executorService;

    /**
     * Copies the bundled assets on the shared thread pool, then rescans the filters on the main
     * thread, so files copied on a first run appear in later recorder launches.
     */
    private void copyAssets() {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                SnapCommon.copyAll(PictureSelectorWeChatStyleActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                initAssetPath();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets this screen's colours and backgrounds before calling super, then hides the parent's
     * right text, count and OK button after super, so they end hidden whatever super applied.
     */
    @Override
    public void initPictureSelectorStyle() {

        // A zero or empty value in any style field means unset and falls back to a bundled
        // default.
        if (PictureSelectionConfig.style != null) {
            // 完成按钮 背景
            if (PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle != 0) {
                mPictureSendView.setBackgroundResource(PictureSelectionConfig.style.pictureUnCompleteBackgroundStyle);
            } else {
                mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);
            }
            // 底部导航背景色
            if (PictureSelectionConfig.style.pictureBottomBgColor != 0) {
                mBottomLayout.setBackgroundColor(PictureSelectionConfig.style.pictureBottomBgColor);
            } else {
                mBottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.picture_color_grey));
            }
            // 完成按钮 文字颜色
            if (PictureSelectionConfig.style.pictureUnCompleteTextColor != 0) {
                mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureUnCompleteTextColor);
            } else if (PictureSelectionConfig.style.pictureCancelTextColor != 0) {
                mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureCancelTextColor);
            } else {
                mPictureSendView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.picture_color_53575e));
            }
            // 完成文字大小
            if (PictureSelectionConfig.style.pictureRightTextSize != 0) {
                mPictureSendView.setTextSize(PictureSelectionConfig.style.pictureRightTextSize);
            }
            // 原图 文字颜色
            if (PictureSelectionConfig.style.pictureOriginalFontColor == 0) {
                mCbOriginal.setTextColor(ContextCompat.getColor(this, R.color.picture_color_white));
            }
            if (config.isOriginalControl && PictureSelectionConfig.style.pictureOriginalControlStyle == 0) {
                mCbOriginal.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.picture_original_wechat_checkbox));
            }
            // 容器背景色
            if (PictureSelectionConfig.style.pictureContainerBackgroundColor != 0) {
                container.setBackgroundColor(PictureSelectionConfig.style.pictureContainerBackgroundColor);
            }

            // 微信样式 标题栏背景
            if (PictureSelectionConfig.style.pictureWeChatTitleBackgroundStyle != 0) {
                rlAlbum.setBackgroundResource(PictureSelectionConfig.style.pictureWeChatTitleBackgroundStyle);
            } else {
                rlAlbum.setBackgroundResource(R.drawable.picture_album_bg);
            }

            // 完成文字
            if (!TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)) {
                mPictureSendView.setText(PictureSelectionConfig.style.pictureUnCompleteText);
            }

        } else {
            // 完成按钮 背景
            mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_default_bg);

            // 标题栏背景
            rlAlbum.setBackgroundResource(R.drawable.picture_album_bg);

            // 标题右侧 完成字体默认颜色
            mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));

            // 底部背景色
            int pictureBottomBgColor = AttrsUtils.getTypeValueColor(getContext(), R.attr.picture_bottom_bg);
            mBottomLayout.setBackgroundColor(pictureBottomBgColor == 0 ? ContextCompat.getColor(getContext(), R.color.picture_color_grey) : pictureBottomBgColor);
            // 原图color
            mCbOriginal.setTextColor(ContextCompat.getColor(this, R.color.picture_color_white));
            Drawable originalDrawable = ContextCompat.getDrawable(this, R.drawable.picture_icon_wechat_down);
            mIvArrow.setImageDrawable(originalDrawable);
            if (config.isOriginalControl) {
                mCbOriginal.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.picture_original_wechat_checkbox));
            }
        }

        super.initPictureSelectorStyle();

        goneParentView();

    }


    /**
     * 隐藏父类默认展示的右侧文字、数量和完成按钮
     */
    private void goneParentView() {
        mTvPictureRight.setVisibility(View.GONE);
        mTvPictureImgNum.setVisibility(View.GONE);
        mTvPictureOk.setVisibility(View.GONE);
    }

    /**
     * Returns early until mPictureSendView is bound. The enabled and selected flags move together
     * so that both state selectors follow the selection.
     */
    @Override
    protected void changeImageNumber(List<LocalMedia> selectData) {
        if (mPictureSendView == null) {
            return;
        }
        boolean isEmptyResult = selectData.size() == 0;
        // For a non-empty selection the send text comes from initCompleteText, and the preview
        // text shows the count; for example, three items fill picture_preview_num with 3.
        if (!isEmptyResult) {
            // 有选中时启用发送与预览
            mPictureSendView.setEnabled(true);
            mPictureSendView.setSelected(true);

            mTvPicturePreview.setEnabled(true);
            mTvPicturePreview.setSelected(true);

            initCompleteText(selectData);

            if (PictureSelectionConfig.style != null) {
                if (PictureSelectionConfig.style.pictureCompleteBackgroundStyle != 0) {
                    mPictureSendView.setBackgroundResource(PictureSelectionConfig.style.pictureCompleteBackgroundStyle);
                } else {
                    mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_bg);
                }
                // 完成文字颜色
                if (PictureSelectionConfig.style.pictureCompleteTextColor != 0) {
                    mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureCompleteTextColor);
                } else {
                    mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                }
                // 预览文字颜色
                if (PictureSelectionConfig.style.picturePreviewTextColor != 0) {
                    mTvPicturePreview.setTextColor(PictureSelectionConfig.style.picturePreviewTextColor);
                } else {
                    mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                }
                // 预览文字
                if (!TextUtils.isEmpty(PictureSelectionConfig.style.picturePreviewText)) {
                    mTvPicturePreview.setText(PictureSelectionConfig.style.picturePreviewText);
                } else {
                    mTvPicturePreview.setText(getString(R.string.picture_preview_num, selectData.size()));
                }
            } else {
                mPictureSendView.setBackgroundResource(R.drawable.picture_send_button_bg);
                mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_white));
                mTvPicturePreview.setText(getString(R.string.picture_preview_num, selectData.size()));
            }
        } else {
            // For an empty selection both buttons are disabled, and the uncompleted texts and
            // colours are restored.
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

                // 完成文字颜色
                if (PictureSelectionConfig.style.pictureUnCompleteTextColor != 0) {
                    mPictureSendView.setTextColor(PictureSelectionConfig.style.pictureUnCompleteTextColor);
                } else {
                    mPictureSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_53575e));
                }
                // 预览文字颜色
                if (PictureSelectionConfig.style.pictureUnPreviewTextColor != 0) {
                    mTvPicturePreview.setTextColor(PictureSelectionConfig.style.pictureUnPreviewTextColor);
                } else {
                    mTvPicturePreview.setTextColor(ContextCompat.getColor(getContext(), R.color.picture_color_9b));
                }
                // 完成文字
                if (!TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)) {
                    mPictureSendView.setText(PictureSelectionConfig.style.pictureUnCompleteText);
                } else {
                    mPictureSendView.setText(getString(R.string.picture_send));
                }
                // 预览文字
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
     * super handles the base picker ids first. The send view either closes the open folder list or
     * forwards to the hidden OK button, so the parent's completion logic still runs.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.picture_send) {
            if (folderWindow != null && folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                mTvPictureOk.performClick();
            }
        }
        mLastTime = System.currentTimeMillis();
        // Any tap other than delete clears a pending delete mark on the current part, so a two-tap
        // delete is cancelled by any other tap.
        if (v.getId() != R.id.index_delete) {
            if (mMediaObject != null) {
                MediaObject.MediaPart part = mMediaObject.getCurrentPart();
                if (part != null) {
                    if (part.remove) {
                        part.remove = false;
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
        // Stops recording first. With more than one part the segments are joined by FFmpeg;
        // otherwise the first part's path is used after 1000 ms, which is later than the 300 ms
        // delayed stopRecord message queued by onStopRecording.
        if (v.getId() == R.id.video_record_finish_iv) {
            onStopRecording();
            if (mMediaObject  != null) {
                if (mMediaObject.multiVideo().size() > 1) {
                    multiVideo();
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoFileName = mMediaObject.multiVideo().get(0);
                            // In music mode the path goes to the audio pipeline instead of being
                            // returned.
                            if (only_musiccompilation) {
                                getAudio2FdkAac();
                            } else {
                                List<LocalMedia> localMediaList = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setRealPath(videoFileName);
                                localMediaList.add(localMedia);
                                Log.e("rxhttp", videoFileName);
                                // The path is delivered both to the static listener, when one is
                                // set, and as the activity result before finishing.
                                if (PictureSelectionConfig.listener != null) {
                                    PictureSelectionConfig.listener.onResult(localMediaList);
                                }
                                Intent returnIntentResult = PictureSelector.putIntentResult(localMediaList);
                                setResult(RESULT_OK, returnIntentResult);
                                finish();
                            }
                        }
                    },1000);
                }
            }
        }

        // After a removal, a total below 5000 ms dims the finish button to alpha 127, making it
        // unclickable, and clears the progress view's enough-time flag. For example, parts of 3000
        // ms and 4000 ms with the last one deleted leave 3000 ms, so the button dims.
        if (v.getId() == R.id.index_delete) {
            MediaObject.MediaPart mediaPart = mMediaObject.getCurrentPart();
            if (mediaPart == null) {
                return;
            }
            // 第一次点击标记待删除，再次点击才真正删除
            if (mediaPart.remove) {
                mediaPart.remove = false;
                mMediaObject.removePart(mediaPart, true);  // 从该段视频的片段中移除
                if (mMediaObject.getMedaParts().size() == 0) {
                    mIndexDelete.setVisibility(View.GONE);
                }

                if (mMediaObject.getDuration()< 5000) {
                    setBackAlpha(mVideoRecordFinishIv, 127);
                    mVideoRecordProgressView.setShowEnouchTime(false);
                }
                // The seconds label resets to 0 even when other segments remain.
                elapsedSeconds = 0;
                tvS.setText(elapsedSeconds + "S");
            } else {
                mediaPart.remove = true;
            }
        }
        // Double taps are ignored; each accepted tap toggles between starting and stopping a
        // segment.
        if (v.getId() == R.id.custom_record_image_view) {
            if (TimeClickUtil.isFastDoubleClick()) {
                return;
            }
            if (!isRecording) {
                onStartRecording();
            } else {
                onStopRecording();
            }
        }

        if (v.getId() == R.id.count_down_tv) {

            // Whole seconds already recorded, truncated: 4700 ms gives 4.
            int curDuration = mMediaObject.getDuration() / 1000;
            hideOtherView();
            new PopupManager(this).showCountDown(getResources(), curDuration, new PopupManager.SelTimeBackListener() {
                @Override
                public void selTime(String time, boolean confirmed) {
                    if (confirmed) {
                        // The dialog returns a target time in seconds; the interval is the
                        // remaining part in milliseconds. For example, a target of "15" with 4 s
                        // recorded gives 11000 ms, and any result of 29900 ms or more becomes
                        // 30350 ms.
                        mRecordTimeInterval = (Float.parseFloat(time) - curDuration) * 1000;
                        if (mRecordTimeInterval >= 29900.0F) {
                            mRecordTimeInterval = 30350.0F;
                        }
                        // Hides every control and starts the countdown at step mNum; message 10
                        // then reschedules itself each second.
                        hideAllView();
                        mMyHandler.sendEmptyMessage(10);
                    } else {
                        showOtherView();
                    }
                }
            });
        }
    }


    /**
     * Refreshes the send text whenever the base picker's data changes.
     */
    @Override
    protected void onChangeData(List<LocalMedia> data) {
        super.onChangeData(data);
        initCompleteText(data);
    }

    /**
     * 图片选择or预览 完成
     */
    @Override
    protected void initCompleteText(List<LocalMedia> data) {
        int resultSize = data.size();
        boolean isStyleComplete = PictureSelectionConfig.style != null;
        boolean isCompleteReplaceNum = isStyleComplete && PictureSelectionConfig.style.isCompleteReplaceNum;
        if (config.isWithVideoImage) {
            if (config.selectionMode == PictureConfig.SINGLE) {
                if (resultSize <= 0) {
                    // 没有选中时显示未完成文案
                    mPictureSendView.setText(isStyleComplete && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)
                            ? PictureSelectionConfig.style.pictureUnCompleteText : getString(R.string.picture_send));
                } else {
                    if (isCompleteReplaceNum && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)) {
                        mPictureSendView.setText(String.format(PictureSelectionConfig.style.pictureCompleteText, resultSize, 1));
                    } else {
                        mPictureSendView.setText(isStyleComplete && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)
                                ? PictureSelectionConfig.style.pictureCompleteText : getString(R.string.picture_send));
                    }
                }
            } else {
                if (isCompleteReplaceNum && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)) {
                    mPictureSendView.setText(String.format(PictureSelectionConfig.style.pictureCompleteText,
                            resultSize, config.maxSelectNum));
                } else {
                    mPictureSendView.setText(isStyleComplete && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)
                            ? PictureSelectionConfig.style.pictureUnCompleteText : getString(R.string.picture_send_num, resultSize, config.maxSelectNum));
                }
            }
        } else {
            // This branch reads the first item, so it needs at least one selected item.
            boolean isVideo = PictureMimeType.isHasVideo(data.get(0).getMimeType());
            int maxSelectNum = config.maxSelectNum;
            // For example, two selected videos with maxVideoSelectNum 3 make the default text
            // picture_send_num filled with 2 and 3.
            if (isVideo && config.maxVideoSelectNum > 0) {
                maxSelectNum = config.maxVideoSelectNum;
            }
            if (config.selectionMode == PictureConfig.SINGLE) {
                if (isCompleteReplaceNum && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)) {
                    mPictureSendView.setText(String.format(PictureSelectionConfig.style.pictureCompleteText,
                            resultSize, 1));
                } else {
                    mPictureSendView.setText(isStyleComplete && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)
                            ? PictureSelectionConfig.style.pictureCompleteText : getString(R.string.picture_send));
                }
            } else {
                if (isCompleteReplaceNum && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureCompleteText)) {
                    mPictureSendView.setText(String.format(PictureSelectionConfig.style.pictureCompleteText,
                            resultSize, maxSelectNum));
                } else {
                    mPictureSendView.setText(isStyleComplete && !TextUtils.isEmpty(PictureSelectionConfig.style.pictureUnCompleteText)
                            ? PictureSelectionConfig.style.pictureUnCompleteText : getString(R.string.picture_send_num, resultSize, maxSelectNum));
                }
            }
        }
    }

    private void hidePhoto() {
        mRecyclerView.animate()
                .alpha(0f)
                .setDuration(100)
                .start();
        mTitleBar.animate()
                .translationY(-mTitleBar.getHeight())
                .setDuration(100)
                .start();
        rlAlbum.animate()
                .translationY(-mTitleBar.getHeight())
                .setDuration(100)
                .start();
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_bottom.animate()
                .translationY(rl_bottom.getHeight())
                .setDuration(100)
                .start();
       rlLeftOrRight = findViewById(R.id.rlLeftOrRight);
        rlLeftOrRight.animate()
                .translationY(-rlLeftOrRight.getHeight())
                .setDuration(100)
                .start();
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

    /**
     * Consumes every touch event. On finger up it starts the focus animation at the raw screen
     * coordinates of the lifted finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();
            float y = event.getRawY();
            float X = (y * DisplayUtil.getScreenWidth(App.instance)) / DisplayUtil.getScreenHeight(App.instance);
            float Y1 = (DisplayUtil.getScreenWidth(App.instance) - x) * DisplayUtil.getScreenHeight(App.instance);
            float X1 = Y1 / DisplayUtil.getScreenWidth(App.instance);
            Point point = new Point((int) X, (int) X1);
            point = new Point((int) x, (int) y);
            mRecorderFocusIv.startFocus(point);
        }
        return true;
    }


    /**
     * Switches to the UI thread before showing the toast; the NONE type gets its own message.
     */
    @Override
    public void onFilterChange(final MagicFilterType type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == MagicFilterType.NONE) {
                    Toast.makeText(PictureSelectorWeChatStyleActivity.this, "当前没有设置滤镜" + "--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(PictureSelectorWeChatStyleActivity.this, "当前滤镜切换为" + "--" + String.valueOf(type), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * First link of the music chain: once the audio is converted, the sound is extracted from
     * videoFileName.
     */
    @Override
    public void onAudio2FdkAacSuccess() {
        present.extractVideo(videoFileName);
    }

    @Override
    public void onMixAudioVideoSuccess(String path) {
        Log.e("tag--", "path = " + path);
    }

    /**
     * Second link: the extracted result is mixed with the audio in commonPath; the third link,
     * onMixAudioVideoSuccess, only logs the mixed path.
     */
    @Override
    public void onExtractVideo(String path) {
        present.getMixAudioVideo(commonPath, path);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_picture_selector_we_chat_style_;
    }

    /**
     * Rebinds the progress view to the current segment list, so recorded parts are drawn again
     * after returning to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVideoRecordProgressView.setData(mMediaObject);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops and releases the music player, then clears the per-second callbacks, so the counter
     * cannot repost itself after destruction.
     */
    @Override
    protected void onDestroy() {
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


    /**
     * Runs on the main looper. Message 1 stops the current segment's recording, message 10
     * advances the countdown, and message 11 toggles recording through a click.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PictureSelectorWeChatStyleActivity> mVideoRecordActivity;

        public MyHandler(PictureSelectorWeChatStyleActivity videoRecordActivity) {
            mVideoRecordActivity = new WeakReference<PictureSelectorWeChatStyleActivity>(videoRecordActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PictureSelectorWeChatStyleActivity activity = mVideoRecordActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        try {
                            // Runs 300 ms after onStopRecording. An IOException is only reported
                            // with a toast, and the segment list is kept.
                            activity.mMediaObject.stopRecord(activity, activity.mMediaObject);
                        } catch (IOException e) {
                            Toast.makeText(activity, "录制释放异常IOException", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        break;
                    case 10:
                        // 3、2、1 倒计时结束后开始录制
                        switch (activity.mNum) {
                            // Trace: steps 0, 1 and 2 each show one image and resend message 10
                            // after 1000 ms, so recording starts about 3 s after the dialog is
                            // confirmed.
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
                                // The click goes through onClick and starts a segment. The chosen
                                // interval is then set, and when the progress view reports
                                // isArriveCountDown, its listener clicks again to stop the
                                // segment.
                                activity.mCustomRecordImageView.performClick();
                                activity.mVideoRecordProgressView.setCountDownTime(activity.mRecordTimeInterval);
                                break;
                        }
                        if (activity.mNum >= 3) {
                            activity.mNum = 0;
                        } else {
                            activity.mNum += 1;
                        }
                        break;
                    case 11:
                        activity.mCustomRecordImageView.performClick();
                        break;
                }
            }
        }

    }


    /**
     * Music extras are read only when the music flag key is present, so without it the flag stays
     * false and no music URL is stored.
     */
    private void initRecordSetting() {
        if (getIntent().hasExtra(EventCodeUtils.ONLY_MUSICCOMPILATION)) {
            only_musiccompilation = getIntent().getBooleanExtra(EventCodeUtils.ONLY_MUSICCOMPILATION, false);
            downloadMusicUrl = getIntent().getStringExtra(EventCodeUtils.MUSICCOMPILATION_DOWNLOAD_URL);
        }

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

        if (mMediaObject == null) {
            mMediaObject = new MediaObject();
        }
        executorService = Executors.newSingleThreadExecutor();

        //设置最大视频录制时长
        mVideoRecordProgressView.setMaxDuration(VIDEO_MAX_TIME, false);

        // overTime and isArriveCountDown both toggle the record button, so a running segment is
        // stopped; noEnoughTime makes the finish button clickable and fully opaque.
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

        // The finish button starts dimmed and unclickable until noEnoughTime enables it.
        setBackAlpha(mVideoRecordFinishIv, 127);
        initClickListener();
        ffmpegHandler = new FFmpegHandler(mHandler);
        // getExternalCacheDir is joined with a separator to form the presenter's working
        // directory.
        commonPath = getExternalCacheDir() + File.separator;

        if (only_musiccompilation) {
            String musiccompilationurl = getIntent().getStringExtra(EventCodeUtils.MUSICCOMPILATION_URL);
            // Only in music mode: prepares the player and lowers the progress limit to the music
            // length.
            initMediaPlayer(musiccompilationurl);
        }
    }

    private void initClickListener() {
        findViewById(R.id.matching_back).setOnClickListener(this);
        findViewById(R.id.video_record_finish_iv).setOnClickListener(this);
        findViewById(R.id.switch_camera).setOnClickListener(this);
        findViewById(R.id.index_delete).setOnClickListener(this);
        findViewById(R.id.custom_record_image_view).setOnClickListener(this);
        findViewById(R.id.count_down_tv).setOnClickListener(this);
        findViewById(R.id.meet_mask).setOnClickListener(this);
        findViewById(R.id.video_filter).setOnClickListener(this);
        // View.setOnClickListener makes a view clickable, so the finish button is turned
        // unclickable again after its listener is set.
        mVideoRecordFinishIv.setFocusable(false);
        mVideoRecordFinishIv.setClickable(false);
    }

    /**
     * Writes the segment paths to a list file, shows a loading dialog and runs the FFmpeg concat
     * asynchronously. An error only closes the dialog and logs; completion takes the same return
     * or music path as a single segment.
     */
    public void multiVideo() {
        targetPath = StaticFinalValues.ISSAVEVIDEOTEMPEXIST + System.currentTimeMillis() + ".mp4";
        String inputFile = FileUtils.createInputFile(PictureSelectorWeChatStyleActivity.this, mMediaObject.multiVideo());
        final Dialog dialog = LoadingUtils.createLoadingDialog(this, "处理中...");
        FFmpegCommand.runAsync(FFmpegUtils.concatVideo(inputFile, targetPath), new ICallBack() {
            @Override
            public void onError(Throwable throwable) {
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
                videoFileName = targetPath;
                if (only_musiccompilation) {
                    getAudio2FdkAac();
                } else {
                    List<LocalMedia> localMediaList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(videoFileName);
                    localMediaList.add(localMedia);
                    Log.e("rxhttp", videoFileName);
                    if (PictureSelectionConfig.listener != null) {
                        PictureSelectionConfig.listener.onResult(localMediaList);
                    }
                    Intent returnIntentResult = PictureSelector.putIntentResult(localMediaList);
                    setResult(RESULT_OK, returnIntentResult);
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
     * Passed to FFmpegHandler; shows a short toast for two message codes and ignores all others.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9012:
                    ToastUtils.s(PictureSelectorWeChatStyleActivity.this, "MSG_BEGIN");
                    break;
                case 1112:
                    ToastUtils.s(PictureSelectorWeChatStyleActivity.this, "MSG_FINISH");
                    break;
            }
        }
    };

    /**
     * Each start creates a new part whose file is named after the current millisecond time, starts
     * the music in music mode, starts the record animation and the progress, then starts a fresh
     * one-second counter.
     */
    private void onStartRecording() {
        isRecording = true;
        //开始录制视频
        String key = String.valueOf(System.currentTimeMillis());
        String path = FileUtils.getStorageMp4(key);
        mMediaObject.buildMediaPart(path);
        startPlay();

        //开始拍摄
        mCustomRecordImageView.startRecord();
        mVideoRecordProgressView.start();
        alterStatus();
        //开始计时
        handler = new Handler();
        handler.postDelayed(runnable, 1000); // 1000毫秒后执行Runnable

    }

    /**
     * Reverses the start steps. The segment's stopRecord is sent as message 1 with a 300 ms delay
     * instead of being called here.
     */
    private void onStopRecording() {
        isRecording = false;
        pausePlay();
        mVideoRecordProgressView.stop();
        handler.removeCallbacksAndMessages(null);
        // 延迟释放录制资源
        mMyHandler.sendEmptyMessageDelayed(1, 300);
        mCustomRecordImageView.stopRecord();
        alterStatus();

    }

    /**
     * Alpha above 127 makes the view clickable, and 127 or below does not; the view must have a
     * background drawable.
     */
    private void setBackAlpha(ImageView image, int alpha) {
        if (alpha > 127) {
            image.setClickable(true);
        } else {
            image.setClickable(false);
        }
        image.getBackground().setAlpha(alpha);
    }

    /**
     * Restores the controls after a cancelled countdown. Delete stays hidden only when the media
     * object exists and has no parts.
     */
    private void showOtherView() {
        if ((mMediaObject != null) && (mMediaObject.getMedaParts().size() == 0)) {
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
     * INVISIBLE keeps the layout space of delete, back and record, so the controls do not shift
     * while the countdown is shown.
     */
    private void hideOtherView() {
        mIndexDelete.setVisibility(View.INVISIBLE);
        mMeetMask.setVisibility(View.GONE);
        mCountDownTv.setVisibility(View.GONE);
        mMatchingBack.setVisibility(View.INVISIBLE);
        mCustomRecordImageView.setVisibility(View.INVISIBLE);
    }


    /**
     * Called after each start and stop. While recording, delete and back are hidden; afterwards
     * the camera switch, finish and progress views reappear.
     */
    public void alterStatus() {
        if (isRecording) {
            mIndexDelete.setVisibility(View.INVISIBLE);
            mMeetMask.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);
            mMatchingBack.setVisibility(View.INVISIBLE);

        } else {
            if ((mMediaObject != null) && (mMediaObject.getMedaParts().size() == 0)) {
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
     * Before the countdown the finish, progress and camera switch views are also removed; the
     * countdown's last step brings back progress and record, and alterStatus brings back the rest
     * after a stop.
     */
    private void hideAllView() {
        hideOtherView();
        mVideoRecordFinishIv.setVisibility(View.GONE);
        mVideoRecordProgressView.setVisibility(View.GONE);
        mMeetCamera.setVisibility(View.GONE);
    }


    /**
     * For the recorder request, result type 4002 returns the output path just like a finished
     * segment, and a cancel shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == RESULT_OK && null != data) {
                //从intent中取结果类型
                int mediaType = data.getIntExtra("result_type", 0);
                if (mediaType == 4001) {
                    data.getStringExtra("crop_path");
                } else if (mediaType == 4002) {
                    String path = data.getStringExtra("output_path");
                    videoFileName = path;
                    List<LocalMedia> localMediaList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setRealPath(videoFileName);
                    localMediaList.add(localMedia);
                    Log.e("rxhttp", videoFileName);
                    if (PictureSelectionConfig.listener != null) {
                        PictureSelectionConfig.listener.onResult(localMediaList);
                    }
                    Intent returnIntentResult = PictureSelector.putIntentResult(localMediaList);
                    setResult(RESULT_OK, returnIntentResult);
                    finish();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.alivc_snap_record_cancel), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 512 && resultCode == RESULT_OK) {
            ArrayList<VideoFile> parcelableArrayListExtra = data.getParcelableArrayListExtra("ResultPickVideo");
            for (VideoFile vf : parcelableArrayListExtra) {
                videoFileName = vf.getPath();
            }
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(videoFileName);
                player.prepare();
                int duration = player.getDuration();
                player.release();

                int durationInSeconds = duration / 1000;
                int hours = durationInSeconds / 3600;
                int minutes = (durationInSeconds % 3600) / 60;
                int seconds = durationInSeconds % 60;

                Log.e(TAG, "视频文件长度,分钟: " + minutes + "视频有" + durationInSeconds + "秒");

                // 1200 s is 20 minutes; a longer pick or one under 5 s only shows a toast and
                // returns.
                if (durationInSeconds >= 1200) {
                    Toast.makeText(this, "选择视频不能超过20分钟", Toast.LENGTH_LONG).show();
                    return;
                }
                if (durationInSeconds < 5) {
                    Toast.makeText(this, "视频剪辑不能少于5秒", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The player prepares asynchronously. The progress limit becomes the smaller of the
     * music-length extra and VIDEO_MAX_TIME; for example, 60000 ms of music caps recording at
     * 60000 ms, and a missing extra gives 0.
     */
    private void initMediaPlayer(String path) {
        present = new UpMusicListPresent(this, this);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mVideoRecordProgressView.setMaxDuration(Math.min(getIntent().getIntExtra(EventCodeUtils.MUSICCOMPILATION_DUR, 0), VIDEO_MAX_TIME), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only acts in music mode, the only mode in which mMediaPlayer is created.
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

    /*下载的音乐存在时，按录制视频的时长转换或截取音频*/
    private void getAudio2FdkAac() {
        // When the file is still missing, a toast is shown and nothing else happens, so finish has
        // to be tapped again.
        if (!new File(downloadMusicUrl).exists()) {
            Toast.makeText(this, "请稍等,音乐正在下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // The video's length is compared with VIDEO_MAX_TIME in milliseconds: an equal length
        // converts the whole track, and a shorter one cuts it to whole seconds, 42500 becoming 42.
        // A longer length does nothing.
        int media = mMediaObject.getMedia(videoFileName);
        if (VIDEO_MAX_TIME == media) {
            present.getAudio2FdkAac(commonPath, downloadMusicUrl);
        } else {
            if (VIDEO_MAX_TIME > media) {
                present.cutAudio(commonPath, downloadMusicUrl, media / 1000);
            }
        }
    }

    private void clearMedia() {
        for (int i = mMediaObject.getMediaSize() - 1; i > -1; i--) {
            MediaObject.MediaPart mediaPart = mMediaObject.getPositionCurrentPart(i);
            if (mediaPart != null) {
                Log.e("tag--", "移除");
                if (mediaPart.remove) {
                    mediaPart.remove = false;
                    if (mVideoRecordProgressView != null) {
                        mVideoRecordProgressView.invalidate();
                    }
                }
            }
        }
    }

    private void toNextPage(String path) {
        Intent intent = new Intent(PictureSelectorWeChatStyleActivity.this, SubmitVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
