/*
 * Lets the user pick images into a list and build a video from them, in one of two modes set by
 * the mPre checkbox. With mPre unchecked, each pick is stored as a plain entry. With it checked,
 * each pick is first rendered on its own into a .mts clip, and that clip's path is kept on the
 * entry. onSub and onSub2 build from the image paths, while onSub3 joins the prepared clips. onSub
 * and onSub3 can then add the bundled aac track before the result opens in the player.
 */
package com.telnebex.ffmpeg.sample;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoEditor;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.entity.VideoImageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoImagesActivity extends BaseVideoActivity {

    public RecyclerView mRecyclerView;
    /**
     * Holds the list of VideoImageEntity picks and is the only source read by getSrcData and
     * getMtsEditor.
     */
    ImageRecyclerViewMAdapter imageRecyclerViewMAdapter;
    private CheckBox mCheckAudio;
    /**
     * Pre-processing switch: its state decides how onChoeseVideo stores each pick and whether
     * onSub3 runs at all.
     */
    private CheckBox mPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoimages);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mCheckAudio = findViewById(R.id.mCheckAudio);
        mPre = findViewById(R.id.mPre);
        imageRecyclerViewMAdapter = new ImageRecyclerViewMAdapter();
        mRecyclerView.setAdapter(imageRecyclerViewMAdapter);

//复制demo音频到SD卡
        FileUtils.copyAssetsFileToSdcard(this, "audioLink.aac");


        mPre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
// Any toggle empties the list, so entries from one mode never sit beside entries from the other.
// onSub3 relies on this, because only pre-processed entries carry an mts path.
imageRecyclerViewMAdapter.clear();
            }
        });
    }


    @Override
    public void onChoeseVideo(final String path) {
        super.onChoeseVideo(path);
        // Plain mode: the entry keeps only the image path and a fixed duration of 3, and no
        // conversion runs.
        if (!mPre.isChecked()) {
            VideoImageEntity videoImageEntity = new VideoImageEntity();
            videoImageEntity.path = path;
            videoImageEntity.duration = 3;

            imageRecyclerViewMAdapter.addData(videoImageEntity);

        } else {
            final VideoImageEntity videoImageEntity = new VideoImageEntity();
            videoImageEntity.path = path;
            videoImageEntity.duration = 3;

            // A timestamped .mts name gives each pre-processed pick its own clip file.
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mts";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;


            showProgress();
            // Renders this single image through the same call onSub uses, wrapped in a one-element
            // list and given the same 720 and 1280 values.
            VideoMarge.execImageVideo(mContext, Arrays.asList(videoImageEntity), outDirPath, 720, 1280, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    // A fresh entry is built and added only on success, so a failed conversion
                    // leaves the list unchanged. It keeps the image path as well as the clip, so
                    // onSub and onSub2 still work in this mode.
                    final VideoImageEntity videoImageEntityTemp = new VideoImageEntity();
                    videoImageEntityTemp.path = path;
                    videoImageEntityTemp.mts = outDirPath;
                    videoImageEntityTemp.duration = 3;

                    imageRecyclerViewMAdapter.addData(videoImageEntityTemp);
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


    public void onVideoAdd(View view) {
        choosePngFile();
    }

    public List<VideoImageEntity> getSrcData() {
        return imageRecyclerViewMAdapter.getDatas();
    }

    //按原始参数合成视频
    public void onSub(View view) {
        final List<VideoImageEntity> srcData = getSrcData();
        // With an empty list only a toast is shown; otherwise all entries are passed in list
        // order.
        if (srcData.size() > 0) {
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            //音乐路径
            final String audioPath = FileUtils.getSavePath() + "audioLink.aac";

            showProgress();
            // First stage writes outDirPath. The music step below runs only after it succeeds,
            // because it reads that file as input.
            VideoMarge.execImageVideo(this, srcData, outDirPath, 720, 1280, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");

                    // A second timestamped name is made for the version with music; the
                    // first-stage file at outDirPath is its input.
                    String musicMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
                    final String musicOutPath = FileUtils.getSavePath() + musicMergePath;

                    // The checkbox is read when the first stage ends, not when the button was
                    // pressed. audioPath points at the asset copied in onCreate.
                    if (mCheckAudio.isChecked()) {

                        showProgress();
                        VideoMarge.execImageVideoAddMusic(outDirPath, audioPath, musicOutPath, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                hideProgress();
                                showToast("成功");
                                VideoPalyActivity.runActivity(mContext, musicOutPath);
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
                    } else {
                        // Without music, the first-stage file is played directly.
                        VideoPalyActivity.runActivity(mContext, outDirPath);
                    }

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
            showToast("必须大于1");
        }


    }

    //按视频第一张图合成 视频 宽高 640×480 时间10秒
    public void onSub2(View view) {
        final List<VideoImageEntity> srcData = getSrcData();
        if (srcData.size() > 0) {
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            BitmapFactory.decodeFile(srcData.get(0).path);
            showProgress();
            // Only the first entry's image is used; the rest of the list is ignored here.
            VideoMarge.pic2video(srcData.get(0).path, outDirPath, 640, 480, 10f, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
                    VideoPalyActivity.runActivity(mContext, outDirPath);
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
            showToast("必须大于1");
        }

    }

    //无损合成
    public void onSub3(View view) {
        // Needs pre-processed entries, since it joins their mts clips rather than the images.
        if (!mPre.isChecked()) {
            showToast("不是预处理数据");
            return;
        }


        final List<VideoEditor> VideoEditorList = getMtsEditor();

        // With an empty list nothing happens and no toast is shown.
        if (VideoEditorList.size() > 0) {
            String localMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String outDirPath = FileUtils.getSavePath() + localMergePath;

            //音乐路径
            final String audioPath = FileUtils.getSavePath() + "audioLink.aac";

            showProgress();
            // Joins the clips in list order into outDirPath. On success it follows the same
            // optional music step as onSub.
            VideoMarge.mergeByLc(this, VideoEditorList, new VideoMarge.OutputOption(outDirPath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");

                    String musicMergePath = "marge_mts" + System.currentTimeMillis() + ".mp4";
                    final String musicOutPath = FileUtils.getSavePath() + musicMergePath;

                    if (mCheckAudio.isChecked()) {

                        showProgress();
                        VideoMarge.execImageVideoAddMusic(outDirPath, audioPath, musicOutPath, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                hideProgress();
                                showToast("成功");
                                VideoPalyActivity.runActivity(mContext, musicOutPath);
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
                    } else {
                        VideoPalyActivity.runActivity(mContext, outDirPath);
                    }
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
     * Wraps each entry's mts path in a VideoEditor, keeping list order. Plain-mode entries never
     * get an mts path set, which is why onSub3 checks mPre first.
     */
    public List<VideoEditor> getMtsEditor() {
        List<VideoImageEntity> srcData = imageRecyclerViewMAdapter.getDatas();

        List<VideoEditor> result = new ArrayList<>();
        for (VideoImageEntity videoImageEntity : srcData) {
            result.add(new VideoEditor(videoImageEntity.mts));
        }
        return result;
    }
}
