/*
 * Base screen for the video samples: on creation it sets up a save location and a horizontal
 * progress dialog that runs from 0 to 100. It launches system pickers for videos or images. A
 * successful pick is resolved to a file path and passed to the onChoeseVideo hook that subclasses
 * override. It also offers a reused toast and onVideoInfo, which parses the JSON metadata that
 * VideoUtils reports for a file into a VideoEntity.
 */
package com.telnebex.ffmpeg.sample;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.UriUtils;
import com.telnebex.ffmpeg.VideoUtils;
import com.telnebex.ffmpeg.entity.VideoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频处理的Activity
 */
public class BaseVideoActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    /**
     * All three pickers share this request code, so onActivityResult treats any of their results
     * the same way.
     */
    private static final int CHOOSE_FILE = 11;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before the subclass onCreate bodies shown, which call super first, so the save path
        // is chosen before they build output file names.
        FileUtils.choseSavePath();
        initProgress();
    }

    public void initProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Pairs with showProgress(float): a fraction such as 0.42 becomes 42 of 100.
        mProgressDialog.setMax(100);
        // Not cancelable by back or by touch, so only hideProgress closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("正在处理");
    }

    protected void showProgress() {
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
    }

    protected void showProgress(float val) {
        // Expects a 0 to 1 fraction and truncates it, so 0.999 shows 99; it does not show the
        // dialog itself.
        mProgressDialog.setProgress((int) (100 * val));
    }

    protected void hideProgress() {
        mProgressDialog.dismiss();
    }

    protected void chooseFile() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        this.startActivityForResult(intent, CHOOSE_FILE);
    }

    protected void choosePngFile() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        this.startActivityForResult(intent, CHOOSE_FILE);
    }

    protected void chooseAllFile() {
        // Picks from the external image store, not from all file types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(intent, CHOOSE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only on success.
        if (requestCode == CHOOSE_FILE && resultCode == RESULT_OK) {
            // The picked content Uri is turned into a file path by UriUtils before the hook sees
            // it.
            onChoeseVideo(UriUtils.getPath(this, data.getData()));
        }
    }

    /**
     * Empty hook; subclasses override it to receive the chosen path.
     */
    public void onChoeseVideo(String path) {

    }

    public void showToast(String msg) {
        if (mToast == null) {
            // Concatenating with "" turns a null message into the text "null" instead of failing.
            mToast = Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText("" + msg);
        }
        // One Toast is reused, so a new message replaces the one on screen instead of queueing
        // behind it.
        mToast.show();
    }

    /**
     * Returns a default VideoEntity for an empty path or malformed JSON; fields are read in order,
     * so a missing key throws at that field and leaves every later field at its default.
     */
    public VideoEntity onVideoInfo(String mVideoPath) {
        VideoEntity videoEntity = new VideoEntity();
        if (!TextUtils.isEmpty(mVideoPath)) {
            String infos = VideoUtils.getVideoInfo(mVideoPath);
            try {
                JSONObject object = new JSONObject(infos);
                videoEntity.width = object.getInt("width");
                videoEntity.height = object.getInt("height");
                videoEntity.bitrate = object.getInt("bitrate");
                videoEntity.duration = object.getLong("duration");
                videoEntity.fps = object.getInt("fps");
                videoEntity.rotation = object.getInt("rotation");
                videoEntity.videoCodec = object.getString("videoCodec");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoEntity;
    }
}
