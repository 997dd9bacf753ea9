/*
 * Builds a list of video and image clips in a RecyclerView and joins them into one MP4. onVideoAdd
 * and onImageAdd set isVideo and open a chooser, and the flag decides how onChoeseVideo treats the
 * next path it receives. Either branch hands the file to VideoMarge to produce an .mts file. Only
 * on success does it append a VideoInfoEntity to the adapter. onSub then turns every adapter entry
 * into a VideoEditor built from its mtsPath and passes the list to VideoMarge.mergeByLc, opening
 * the player on success. The adapter's list is the only state that adding and merging share.
 */
package com.telnebex.ffmpeg.sample;

import android.graphics.BitmapFactory;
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
import com.telnebex.ffmpeg.entity.VideoImageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoAndImageMixActivity extends BaseVideoActivity {

    /**
     * Written by onVideoAdd and onImageAdd just before a chooser opens and read by onChoeseVideo
     * to choose a branch. The video callback reads it again at the moment that callback runs, not
     * at the moment the file was picked.
     */
    public boolean isVideo = false;
    /**
     * Holds each clip whose conversion succeeded. getMtsEditor reads its list in order to build
     * the merge input, so a clip that never reaches addData is left out of the merge.
     */
    public VideoRecyclerViewMAdapter baseRecyclerViewMAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoandimagemix);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        baseRecyclerViewMAdapter = new VideoRecyclerViewMAdapter();
        mRecyclerView.setAdapter(baseRecyclerViewMAdapter);
    }

    @Override
    public void onChoeseVideo(final String path) {
        super.onChoeseVideo(path);
        if (isVideo) {
            {
                // The timestamped name gives each conversion a fresh .mts file under the save path
                // instead of overwriting an earlier one.
                String infileName = "marge_mts" + System.currentTimeMillis() + ".mts";
                final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
                VideoMarge.execCmdMp4ToMts(path, inoutput_filUrl, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // This runs only after the conversion succeeds. The thumbnail comes from
                        // the source video, path keeps the picked file, and mtsPath records the
                        // converted file that the merge will actually use.
                        final VideoEntity mVideoEntity = onVideoInfo(path);
                        VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
                        videoInfoEntity.ablumSrc = isVideo ?
                                VideoUtils.getVideoFrame(path, 1) :
                                BitmapFactory.decodeFile(path);
                        videoInfoEntity.path = path;
                        videoInfoEntity.mtsPath = inoutput_filUrl;
                        videoInfoEntity.videoEntity = mVideoEntity;
                        baseRecyclerViewMAdapter.addData(videoInfoEntity);
                    }

                    // A failed conversion adds nothing and shows no message, so the picked clip
                    // simply does not appear in the list.
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
            }
        } else {
            // Each image becomes a single-item list with a fixed duration of 3, so every picked
            // picture is given the same length.
            VideoImageEntity videoImageEntity = new VideoImageEntity();
            videoImageEntity.path = path;
            videoImageEntity.duration = 3;


            {
                String infileName = "marge_mts" + System.currentTimeMillis() + ".mts";
                final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
                List<VideoImageEntity> list = Arrays.asList(videoImageEntity);
                // Unlike the video branch, image conversion shows a progress dialog, and both of
                // its outcome callbacks hide it again.
                showProgress();
                // The fixed 720 and 1280 arguments are the same for every image, whatever the
                // picture's own size.
                VideoMarge.execImageVideo(mContext, list, inoutput_filUrl, 720, 1280, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                        showToast("成功");
                        // onVideoInfo is given the original image path, not the generated file.
                        final VideoEntity mVideoEntity = onVideoInfo(path);
                        VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
                        videoInfoEntity.ablumSrc = BitmapFactory.decodeFile(path);
                        // Unlike the video branch, path here points at the generated file rather
                        // than the picked image. The thumbnail is still decoded from the image
                        // itself.
                        videoInfoEntity.path = inoutput_filUrl;
                        videoInfoEntity.mtsPath = inoutput_filUrl;
                        videoInfoEntity.videoEntity = mVideoEntity;
                        baseRecyclerViewMAdapter.addData(videoInfoEntity);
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
            }
        }

    }

    public void onVideoAdd(View view) {
        isVideo = true;
        chooseFile();
    }

    public void onImageAdd(View view) {
        isVideo = false;
        choosePngFile();
    }

    public void onSub(View view) {
        // With an empty list nothing happens at all: no toast and no progress dialog.
        if (baseRecyclerViewMAdapter.getDatas().size() > 0) {
            // The merged output gets a .mp4 extension even though the name keeps the marge_mts
            // prefix.
            String infileName = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
            showProgress();
            VideoMarge.mergeByLc(VideoAndImageMixActivity.this,
                    getMtsEditor(),
                    new VideoMarge.OutputOption(inoutput_filUrl),
                    new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            hideProgress();
                            showToast("成功");
                            // The player opens on the merged file only after the merge reports
                            // success.
                            VideoPalyActivity.runActivity(mContext, inoutput_filUrl);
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

        }
    }

    /**
     * Builds one VideoEditor per list entry from its mtsPath, keeping list order. For entries A
     * then B, the merge input is [editor(A.mts), editor(B.mts)]. The entries' path fields are not
     * used here.
     */
    public List<VideoEditor> getMtsEditor() {
        List<VideoInfoEntity> videoInfoEntityArrayList = baseRecyclerViewMAdapter.getDatas();
        List<VideoEditor> videoEditorList = new ArrayList<>();
        for (VideoInfoEntity videoInfoEntity : videoInfoEntityArrayList) {
            videoEditorList.add(new VideoEditor(videoInfoEntity.mtsPath));
        }
        return videoEditorList;
    }
}
