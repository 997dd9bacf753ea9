/*
 * Runs operations on one picked video. onSub crops and resizes it with an optional image
 * watermark, onSubBack calls VideoMarge.reverse, and onSubWater calls VideoMarge.addTextWater. A
 * picked file first goes to VideoMarge.execCmdMp4ToMts. Only when that succeeds is videoInfoEntity
 * set and the form filled from the probed VideoEntity, so until then every action just shows a
 * pick-a-video toast. onSub and onSubWater work on the original path, while onSubBack uses the
 * converted .mts file. Each action writes a new timestamped file under FileUtils.getSavePath() and
 * opens VideoPalyActivity with it on success.
 */
package com.telnebex.ffmpeg.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.OnEditorListener;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.VideoEditor;
import com.telnebex.ffmpeg.VideoMarge;
import com.telnebex.ffmpeg.VideoUtils;
import com.telnebex.ffmpeg.entity.DrawEntity;
import com.telnebex.ffmpeg.entity.VideoEntity;

public class VideoBitrateActivity extends BaseVideoActivity {

    /**
     * Stays null until the first conversion succeeds, and all three action methods check it before
     * doing anything. A later pick replaces it only once its own conversion succeeds.
     */
    VideoInfoEntity videoInfoEntity;

    private EditText edWidth, edHeight;
    private EditText edCropWith, edCropHeight;
    private EditText edBrirate, edFps;
    private EditText edX, edY;
    private CheckBox cbWater;
    private Spinner mSpinner;
    /**
     * Starts as the spinner's first item so it has a value before the user touches the spinner. It
     * is then updated on every selection.
     */
    private String rotate;


    public TextView mVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videobitrate);
        mVideoInfo = findViewById(R.id.mVideoInfo);
        edWidth = findViewById(R.id.ed_width);
        edHeight = findViewById(R.id.ed_height);
        edX = findViewById(R.id.ed_x);
        edY = findViewById(R.id.ed_y);
        edCropWith = findViewById(R.id.ed_crop_with);
        edCropHeight = findViewById(R.id.ed_crop_height);
        edBrirate = findViewById(R.id.ed_brirate);
        edFps = findViewById(R.id.ed_fps);
        cbWater = findViewById(R.id.cb_water);
        mSpinner = findViewById(R.id.mSpinner);

        // The watermark code in onSub and onSubWater builds paths to these two names under
        // FileUtils.getSavePath(), so the copies are made up front when the screen opens.
        FileUtils.copyAssetsFileToSdcard(this, "favicon.png");
        FileUtils.copyAssetsFileToSdcard(this, "hanti.ttf");

        rotate = (String) mSpinner.getAdapter().getItem(0);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rotate = (String) parent.getAdapter().getItem(position);
                showToast(rotate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onChoeseVideo(final String path) {
        super.onChoeseVideo(path);
        String infileName = "marge_mts" + System.currentTimeMillis() + ".mts";
        final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
        // Conversion comes before anything else. The form and videoInfoEntity change only in
        // onSuccess, and a failure leaves the previous video, if any, in place.
        VideoMarge.execCmdMp4ToMts(path, inoutput_filUrl, new OnEditorListener() {
            @Override
            public void onSuccess() {
                final VideoEntity mVideoEntity = onVideoInfo(path);
                videoInfoEntity = new VideoInfoEntity();
                videoInfoEntity.ablumSrc = VideoUtils.getVideoFrame(path, 1);
                videoInfoEntity.path = path;
                videoInfoEntity.mtsPath = inoutput_filUrl;
                videoInfoEntity.videoEntity = mVideoEntity;
                // Shows the source path, then the VideoEntity's text form on the next line.
                mVideoInfo.setText("视频地址:" + path + "\n" + mVideoEntity.toString());
                videoDetail();
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }


    /**
     * Prefills the form from the probed video so the defaults keep the source size and frame. A
     * 1280x720 source gives output 1280 by 720 and a crop of 1280 by 720 starting at x 0, y 0.
     */
    void videoDetail() {
        VideoEntity videoEntity = videoInfoEntity.videoEntity;
        edWidth.setText(videoEntity.width + "");
        edHeight.setText(videoEntity.height + "");
        edX.setText("0");
        edY.setText("0");
        edCropWith.setText(videoEntity.width + "");
        edCropHeight.setText(videoEntity.height + "");
        // The bitrate field is filled through VideoUtils.bitrateFormat2 rather than plain string
        // concatenation like the other fields.
        edBrirate.setText(VideoUtils.bitrateFormat2(videoEntity.bitrate));
        edFps.setText(videoEntity.fps + "");
    }


    public void onVideoAdd(View view) {
        chooseFile();
    }

    //转码合成
    public void onSub(View view) {
        if (videoInfoEntity != null) {
            final String inputPath = videoInfoEntity.path;
            String width = edWidth.getText().toString();
            String height = edHeight.getText().toString();
            String crop_Width = edCropWith.getText().toString();
            String crop_Height = edCropHeight.getText().toString();
            String brirate = edBrirate.getText().toString();
            String x = edX.getText().toString();
            String y = edY.getText().toString();

            // Crop values may be fractional, so "0" and "12.5" both parse. An empty or non-numeric
            // field throws NumberFormatException, which shows a toast and returns before any
            // progress dialog appears.
            float outWith, outHeight, outX, outY;
            try {
                outWith = Float.valueOf(crop_Width);
                outHeight = Float.valueOf(crop_Height);
                outX = Float.valueOf(x);
                outY = Float.valueOf(y);
            } catch (NumberFormatException e) {
                showToast("请输入数字");
                return;
            }


            VideoEditor videoEditor = new VideoEditor(inputPath);
            // The crop is set on the editor before the optional watermark is added.
            videoEditor.crop(outWith, outHeight, outX, outY);

            String infileName = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String inoutput_filUrl = FileUtils.getSavePath() + infileName;

            // The watermark image is the asset copied in onCreate. Its placement numbers are fixed
            // and do not depend on the video size.
            if (cbWater.isChecked()) {
                String watername = FileUtils.getSavePath() + "favicon.png";
                videoEditor.addDraw(new DrawEntity(watername, 10, 10, 32, 32, false));
            }

            VideoMarge.OutputOption outputOption = new VideoMarge.OutputOption(inoutput_filUrl);

            // Output width and height must be whole numbers. "720" parses, but "720.5" or an empty
            // field throws and aborts the same way as the crop fields, still before the progress
            // dialog.
            try {
                outputOption.setWidth(Integer.valueOf(width));
                outputOption.setHeight(Integer.valueOf(height));
            } catch (NumberFormatException e) {
                showToast("请输入数字");
                return;
            }

            showProgress();
            // The cropped and resized result is written to the timestamped .mp4, and the player
            // opens only on success.
            VideoMarge.exec(videoEditor, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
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
        } else {
            showToast("选择视频");
        }

    }

    //视频倒转
    public void onSubBack(View view) {
        if (videoInfoEntity != null) {
            // Starts from the converted .mts file rather than the original, and writes its result
            // as .mts as well.
            String inFile = videoInfoEntity.mtsPath;
            String infileName = "marge_mts" + System.currentTimeMillis() + ".mts";
            final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
            showProgress();
            VideoMarge.reverse(inFile, inoutput_filUrl, true, true, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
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
        } else {
            showToast("选择视频");
        }

    }

    //视频加水印
    public void onSubWater(View view) {
        if (videoInfoEntity != null) {
            String inputPath = videoInfoEntity.path;
            String infileName = "marge_mts" + System.currentTimeMillis() + ".mp4";
            final String inoutput_filUrl = FileUtils.getSavePath() + infileName;
            // The font path points at the asset copied in onCreate, and the watermark text is
            // fixed.
            String fontName = FileUtils.getSavePath() + "hanti.ttf";
            showProgress();
            VideoMarge.addTextWater(inputPath, inoutput_filUrl, fontName, "示例水印", new OnEditorListener() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showToast("成功");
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
        } else {
            showToast("选择视频");
        }

    }


}
