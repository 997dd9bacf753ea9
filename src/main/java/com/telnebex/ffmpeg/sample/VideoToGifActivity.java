/*
 * Shows the path and info for a picked video, then turns it into a .gif in the save path. It uses
 * a start and duration typed by the user and reports the output path in a toast.
 */
package com.telnebex.ffmpeg.sample;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.entity.VideoEntity;

public class VideoToGifActivity extends BaseVideoActivity {


    private EditText et_start;
    private EditText et_durtion;
    private TextView mInfo;
    VideoEntity videoEntity;
    /**
     * Empty means no video has been picked; onSub then does nothing and shows no toast.
     */
    public String mVideoPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotogif);
        et_start = findViewById(R.id.et_start);
        et_durtion = findViewById(R.id.et_durtion);
        mInfo = findViewById(R.id.mInfo);
    }


    @Override
    public void onChoeseVideo(final String path) {
        super.onChoeseVideo(path);
        videoEntity = onVideoInfo(path);
        mVideoPath = path;
        mInfo.setText("地址:" + path + "\n" + videoEntity.toString());
    }




    public void onVideoAdd(View view) {
        chooseFile();
    }


    public void onSub(View view) {
        if (!TextUtils.isEmpty(mVideoPath)) {
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".gif";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            // Start and duration are passed as raw text, with no parsing or checks, so empty
            // fields go through as empty strings.
            String start = et_start.getText().toString();
            String durtion = et_durtion.getText().toString();
            showProgress();
            VideoMarge.execVideoToGif(mVideoPath, outDirPath, start, durtion, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("图片路径:" + outDirPath);
                }

                @Override
                public void onFailure() {
                    showToast("失败");
                    hideProgress();
                }

                @Override
                public void onProgress(float progress) {
                    showProgress(progress);
                }
            });
        }
    }
}
