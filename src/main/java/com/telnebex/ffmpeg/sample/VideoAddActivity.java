/*
 * Screen that collects videos and merges them. Each picked video is first converted to an mts file
 * in the save directory. Once conversion succeeds, its metadata, a cover frame and both paths are
 * stored as a row in the adapter. onSub and onSub2 take every row's mts file in list order and
 * merge them into one 720 by 1080 output, showing progress and opening the player on success. They
 * differ only in the VideoMarge method they call.
 */
package com.telnebex.ffmpeg.sample;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoEditor;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.VideoUtils;
import com.telnebex.ffmpeg.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频合成
 */
public class VideoAddActivity extends BaseVideoActivity {

    private RecyclerView mRecyclerView;
    /**
     * Filled alongside the adapter but never read here; merging reads the adapter's own list.
     */
    public List<VideoInfoEntity> mDatas;
    public VideoRecyclerViewMAdapter baseRecyclerViewMAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoadd);
        mDatas = new ArrayList<>();
        mRecyclerView = this.findViewById(R.id.mRecyclerView);
        baseRecyclerViewMAdapter = new VideoRecyclerViewMAdapter();
        mRecyclerView.setAdapter(baseRecyclerViewMAdapter);
    }

    @Override
    public void onChoeseVideo(String path) {
        super.onChoeseVideo(path);
        // The timestamp in the name keeps each converted copy from overwriting an earlier one.
        String name = "marge_mts" + System.currentTimeMillis() + ".mts";
        String margeVideoPath = FileUtils.getSavePath() + name;
        VideoMarge.execCmdMp4ToMts(path, margeVideoPath, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Metadata and the cover frame come from the original file, not the mts copy.
                VideoEntity videoEntity = onVideoInfo(path);
                VideoInfoEntity infoEntity = new VideoInfoEntity();
                infoEntity.ablumSrc = VideoUtils.getVideoFrame(path, 1L);
                infoEntity.path = path;
                infoEntity.mtsPath = margeVideoPath;
                infoEntity.videoEntity = videoEntity;
                mDatas.add(infoEntity);
                baseRecyclerViewMAdapter.addData(infoEntity);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }

    public void onVideoAdd(View view) {
        chooseFile();
    }

    public void onSub(View view) {
        List<VideoEditor> lis = getMtsEditor();
        // Merging needs at least two converted videos; one or none only shows a toast.
        if (lis.size() > 1) {
            String name = "marge_mts" + System.currentTimeMillis() + ".mts";
            String marge = FileUtils.getSavePath() + name;

            VideoMarge.OutputOption outputOption = new VideoMarge.OutputOption(marge);
            // Output size is fixed at 720 by 1080 whatever the sources are.
            outputOption.setWidth(720);
            outputOption.setHeight(1080);
            // The dialog cannot be dismissed by the user, so the success and failure callbacks
            // must each call hideProgress.
            showProgress();
            VideoMarge.merge(lis, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    VideoPalyActivity.runActivity(mContext, marge);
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
            showToast("视频必须大于1个");
        }
    }

    public void onSub2(View view) {
        List<VideoEditor> lis = getMtsEditor();
        if (lis.size() > 1) {
            String name = "marge_mts" + System.currentTimeMillis() + ".mts";
            String marge = FileUtils.getSavePath() + name;

            VideoMarge.OutputOption outputOption = new VideoMarge.OutputOption(marge);
            outputOption.setWidth(720);
            outputOption.setHeight(1080);
            showProgress();
            // Same flow as onSub, except that mergeByLc is given this activity as an extra
            // argument.
            VideoMarge.mergeByLc(this, lis, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    VideoPalyActivity.runActivity(mContext, marge);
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
            showToast("视频必须大于1个");
        }
    }

    public List<VideoEditor> getMtsEditor() {
        // Rows are appended as conversions succeed, so the merge order is the order in which
        // conversions completed.
        List<VideoInfoEntity> datas = baseRecyclerViewMAdapter.getDatas();
        List<VideoEditor> lis = new ArrayList<>();
        for (VideoInfoEntity data : datas) {
            lis.add(new VideoEditor(data.mtsPath));
        }
        return lis;
    }
}
