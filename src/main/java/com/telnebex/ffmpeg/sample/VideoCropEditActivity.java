/*
 * Cuts a section out of a picked video. After a pick, onChoeseVideo stores the path, loads it into
 * the VideoView and shows the probed VideoEntity. onClick routes the two buttons to chooseFile and
 * onSubVideo. onSubVideo reads a start and a duration from the text fields and builds a
 * VideoEditor with clip. It runs that editor through VideoMarge.exec into a timestamped .mts file
 * and opens the player on success.
 */
package com.telnebex.ffmpeg.sample;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoEditor;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.entity.VideoEntity;

public class VideoCropEditActivity extends BaseVideoActivity implements View.OnClickListener {

    MediaPlayer mPlayer;
    VideoEntity mVideoEntity;
    private Button mAdd;
    private Button mSub;
    private VideoView mVideoView;
    private TextView mVideoInfo;
    private EditText et_start, et_durtion;
    /**
     * An empty string means no video has been picked yet. onSubVideo checks it with
     * TextUtils.isEmpty before reading any field.
     */
    private String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocropedit);
        mAdd = findViewById(R.id.mAdd);
        mVideoView = findViewById(R.id.mVideoView);
        mVideoInfo = findViewById(R.id.mVideoInfo);
        // Once the view is prepared, the preview loops and starts by itself, with no separate play
        // control.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mVideoView.start();
            }
        });
        mSub = findViewById(R.id.mSub);
        et_start = findViewById(R.id.et_start);
        et_durtion = findViewById(R.id.et_durtion);
        mAdd.setOnClickListener(this);
        mSub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so a click is dispatched by view id.
        int id = v.getId();
        if (id == R.id.mAdd) {
            chooseFile();
        } else if (id == R.id.mSub) {
            onSubVideo();
        }
    }

    @Override
    public void onChoeseVideo(String path) {
        super.onChoeseVideo(path);
        videoPath = path;
        // The path is stored before the preview and probe, and that stored value is what later
        // unlocks onSubVideo.
        mVideoView.setVideoPath(videoPath);
        mVideoEntity = onVideoInfo(videoPath);
        mVideoInfo.setText(mVideoEntity.toString());
    }

    /**
     * 剪辑视频
     */
    protected void onSubVideo() {
        if (!TextUtils.isEmpty(videoPath)) {
            // The progress dialog is shown before parsing, so the parse-failure path has to hide
            // it again before returning.
            showProgress();
            String start = et_start.getText().toString();
            String durtion = et_durtion.getText().toString();
            Integer sta;
            float dur;
            try {
                // Start must be an integer while duration may be fractional. "5" and "2.5" pass,
                // but a start of "1.5" or any empty field goes to the catch.
                sta = Integer.valueOf(start);
                dur = Float.valueOf(durtion);
            } catch (NumberFormatException e) {
                hideProgress();
                showToast("请输入数字");
                return;
            }


            // The output uses an .mts name, and the timestamp keeps repeated cuts from overwriting
            // each other.
            String infileName = "marge_mts" + System.currentTimeMillis() + ".mts";
            final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
            VideoEditor videoEditor = new VideoEditor(videoPath);
            // The clip values are applied to a fresh editor on the currently stored path, so each
            // run starts from the picked source rather than from an earlier result.
            videoEditor.clip(sta, dur);
            VideoMarge.exec(videoEditor, new VideoMarge.OutputOption(inoutput_filUrl), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    VideoPalyActivity.runActivity(mContext, inoutput_filUrl);
                }

                @Override
                public void onFailure() {
                    // On failure the toast is shown before the dialog is hidden, the reverse of
                    // the success order.
                    showToast("失败");
                    hideProgress();
                }

                @Override
                public void onProgress(float progress) {
                    showProgress(progress);
                }
            });
        } else {
            showToast("添加视频");
        }
    }


}
