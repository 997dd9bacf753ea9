/*
 * Menu screen that binds the feature buttons and opens one sample activity per button id through a
 * shared click handler. The compress button opens nothing. It also exposes a video picker whose
 * result path is kept in videoPath.
 */
package com.telnebex.ffmpeg.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telnebex.ffmpeg.R;

public class SdkMainActivity extends BaseVideoActivity implements View.OnClickListener {

    /**
     * Set by onChoeseVideo after a pick; empty until then.
     */
    public String videoPath = "";
    private Button mVideoCrop;
    private Button mVideoSplite;
    private Button mVideoPrefix;
    private Button mVideoBirete;
    private Button mVideoAndImageFix;
    private Button mVideoHzh;
    private Button mVideoImage;
    private Button mVideoGif;
    private Button mConfig;
    private Button mVideoCompress;
    private Button mVideoFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkmain);
        mVideoCrop = findViewById(R.id.mVideoCrop);
        mVideoSplite = findViewById(R.id.mVideoSplite);
        mVideoPrefix = findViewById(R.id.mVideoPrefix);
        mVideoBirete = findViewById(R.id.mVideoBirete);
        mVideoAndImageFix = findViewById(R.id.mVideoAndImageFix);
        mVideoHzh = findViewById(R.id.mVideoHzh);
        mVideoImage = findViewById(R.id.mVideoImage);
        mVideoGif = findViewById(R.id.mVideoGif);
        mVideoCompress = findViewById(R.id.mVideoCompress);
        mVideoFrame = findViewById(R.id.mVideoFrame);
        mVideoCrop.setOnClickListener(this);
        mVideoSplite.setOnClickListener(this);
        mVideoPrefix.setOnClickListener(this);
        mVideoBirete.setOnClickListener(this);
        mVideoAndImageFix.setOnClickListener(this);
        mVideoHzh.setOnClickListener(this);
        mVideoImage.setOnClickListener(this);
        mVideoGif.setOnClickListener(this);
        mVideoCompress.setOnClickListener(this);
        mVideoFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mVideoCrop) {
            startActivity(VideoCropEditActivity.class);
        } else if (id == R.id.mVideoPrefix) {
            startActivity(VideoAddActivity.class);
        } else if (id == R.id.mVideoBirete) {
            startActivity(VideoBitrateActivity.class);
        } else if (id == R.id.mVideoImage) {
            startActivity(VideoImagesActivity.class);
        } else if (id == R.id.mVideoHzh) {
            startActivity(VideoPipActivity.class);
        } else if (id == R.id.mVideoAndImageFix) {
            startActivity(VideoAndImageMixActivity.class);
        } else if (id == R.id.mVideoGif) {
            startActivity(VideoToGifActivity.class);
        } else if (id == R.id.mVideoCompress) {
            // compress has no screen
        } else if (id == R.id.mVideoFrame) {
            startActivity(VideoSplitFrameActivity.class);
        }
    }

    /**
     * Overloads startActivity with a class argument so each branch above needs one call.
     */
    private void startActivity(Class aClass) {
        Intent intent = new Intent(this, aClass);
        startActivity(intent);
    }

    public void onVideoAdd(View view) {
        // Opens the video picker; the resolved path returns through onChoeseVideo.
        chooseFile();
    }

    @Override
    public void onChoeseVideo(String path) {
        super.onChoeseVideo(path);
        videoPath = path;
    }
}
