/*
 * Reads and shows info for one picked video, then writes frames from it as files into a new
 * folder. onSub does this with execVideoSplitFrameAllThumb and the value 1, and onSub2 with
 * execVideoSplitFrame and 0.5f. Each run makes a fresh timestamped folder under the save path and,
 * on success, logs the names of the files in it.
 */
package com.telnebex.ffmpeg.sample;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.entity.VideoEntity;

import java.io.File;

public class VideoSplitFrameActivity extends BaseVideoActivity {

    private TextView mVideoInfo;
    VideoEntity mVideoEntity;
    /**
     * Empty until a video is picked. Both buttons check this and show a toast instead of running.
     */
    private String mVideoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videosplitframe);
        mVideoInfo = findViewById(R.id.mVideoInfo);
    }


    @Override
    public void onChoeseVideo(String path) {
        super.onChoeseVideo(path);
        // Info is read first, then the path is stored and the info shown.
        mVideoEntity = onVideoInfo(path);
        mVideoPath = path;
        mVideoInfo.setText("信息:" + mVideoEntity.toString());
    }


    public void onVideoAdd(View view) {
        chooseFile();
    }

    public void onSub(View view) {
        if (!TextUtils.isEmpty(mVideoPath)) {
            // The path ends in a slash, marking it as a folder. A new folder per run keeps the
            // output of earlier runs apart.
            final String outTempDir = FileUtils.getSavePath() + "image" + System.currentTimeMillis() + "/";
            File file = new File(outTempDir);
            // The folder is made up front, parents included, since the frame files are written
            // into it.
            if (!file.exists()) {
                file.mkdirs();
            }
            showProgress();
            VideoMarge.execVideoSplitFrameAllThumb(mVideoPath, outTempDir, 1, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    // Lists the folder's contents after the run, as the only record of what was
                    // produced.
                    Log.e("files", FileUtils.getFilesAllName(outTempDir).toString());
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showToast("失败");
                }

                @Override
                public void onProgress(float progress) {
                    showProgress(progress);
                }
            });
        } else {
            showToast("选择视频");
        }
    }

    public void onSub2(View view) {
        if (!TextUtils.isEmpty(mVideoPath)) {
            final String outTempDir = FileUtils.getSavePath() + "image" + System.currentTimeMillis() + "/";
            File file = new File(outTempDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            showProgress();
            // Same flow as onSub, differing only in the call and its 0.5f value.
            VideoMarge.execVideoSplitFrame(mVideoPath, outTempDir, 0.5f, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    Log.e("files", FileUtils.getFilesAllName(outTempDir).toString());
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showToast("失败");
                }

                @Override
                public void onProgress(float progress) {
                    showProgress(progress);
                }
            });
        } else {
            showToast("选择视频");
        }
    }


}
