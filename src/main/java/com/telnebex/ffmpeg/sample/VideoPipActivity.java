/*
 * Collects up to two picked videos, converting each to a .mts file and storing its info and a
 * cover frame in the list. It then passes the two source paths to execCmdPip2 and opens the output
 * in the player. The list can be emptied to start over.
 */
package com.telnebex.ffmpeg.sample;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.VideoUtils;
import com.telnebex.ffmpeg.entity.VideoEntity;

import java.util.List;

public class VideoPipActivity extends BaseVideoActivity {

    public RecyclerView mRecyclerView;
    VideoRecyclerViewMAdapter videoRecyclerViewMAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopip);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        videoRecyclerViewMAdapter = new VideoRecyclerViewMAdapter();
        mRecyclerView.setAdapter(videoRecyclerViewMAdapter);
    }


    @Override
    public void onChoeseVideo(final String path) {
        super.onChoeseVideo(path);
        // The limit counts only entries already added. An entry is added after its conversion
        // succeeds, and a failed conversion adds nothing and shows nothing.
        if (videoRecyclerViewMAdapter.getDatas().size() < 2) {
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mts";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            VideoMarge.execCmdMp4ToMts(path, outDirPath, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    VideoEntity videoEntity = onVideoInfo(path);
                    VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
                    // The cover frame is taken from the source file with the value 1L, not from
                    // the converted mts file.
                    videoInfoEntity.ablumSrc = VideoUtils.getVideoFrame(path, 1L);
                    videoInfoEntity.path = path;
                    videoInfoEntity.mtsPath = outDirPath;
                    videoInfoEntity.videoEntity = videoEntity;
                    videoRecyclerViewMAdapter.addData(videoInfoEntity);
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onProgress(float progress) {

                }
            });

        } else {
            showToast("只能选择两个视频");
        }
    }


    public void onVideoAdd(View view) {
        chooseFile();
    }

    public void onSub(View view) {
        List<VideoInfoEntity> videoInfoEntities = videoRecyclerViewMAdapter.getDatas();

        // Exactly two entries are required. Only their original paths are used here, not the mts
        // paths made on selection.
        if (videoInfoEntities.size() == 2) {
            // The first listed video goes in as the first path and the second as the second, so
            // pick order decides their roles.
            String localPath = videoInfoEntities.get(0).path;
            String remotePath = videoInfoEntities.get(1).path;


            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            showProgress();
            VideoMarge.execCmdPip2(localPath, remotePath, outDirPath, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    VideoPalyActivity.runActivity(mContext, outDirPath);
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showToast("合成失败");
                }

                @Override
                public void onProgress(float progress) {
                    showProgress(progress);

                }
            });
        } else {
            showToast("选择两个视频");
        }
    }

    public void onVideoClear(View view) {
        videoRecyclerViewMAdapter.clear();
    }
}
