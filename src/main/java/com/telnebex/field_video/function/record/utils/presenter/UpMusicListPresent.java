/*
 * Runs a chain of asynchronous FFmpeg jobs and reports their results to UpMusicListView. When
 * cutAudio finishes, it starts getAudio2FdkAac on the trimmed file, and the AAC path is kept in
 * mAudioPath for a later merge with an extracted video in getMixAudioVideo. Every job completes
 * through one callback factory that branches on a message string. The commonPath, mAudioPath and
 * targetPath fields are shared between calls, so the order of calls decides which files are used.
 */
package com.telnebex.field_video.function.record.utils.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.telnebex.field_video.function.record.utils.CainCommandEditor;
import com.telnebex.field_video.function.record.utils.LoadingUtils;
import com.telnebex.field_video.function.record.utils.UpMusicListView;

import java.io.File;

public class UpMusicListPresent {
    private static String TAG = UpMusicListPresent.class.getSimpleName() + "_";
    private UpMusicListView mView;
    private Context context;
    private Dialog dialog;
    /**
     * Directory prefix joined to file names by plain concatenation, so it needs a trailing
     * separator: "/x/" gives "/x/target.mp3".
     */
    private String commonPath;
    /**
     * Set only when a cut or a transcode completes, and null until then, which getMixAudioVideo
     * checks before merging.
     */
    private String mAudioPath;
    private String targetPath;

    public UpMusicListPresent(UpMusicListView mView, Activity context) {
        this.context = context;
        this.mView = mView;
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = LoadingUtils.createLoadingDialog(context, "处理中...");
        }
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        // Needs a prior showDialog; setting the field to null lets the next showDialog build a
        // fresh dialog.
        dialog.dismiss();
        dialog = null;
    }

    /**
     * 音频裁切
     * 保存的文件名称是target.mp3
     */
    public void cutAudio(String commonPath, String audioPath, int maxDuration) {
        Log.e("tag--", "maxDuration= " + maxDuration);
        this.commonPath = commonPath;
        targetPath = commonPath + "target.mp3";
        String[] commands = FFmpegUtils.cutAudio(audioPath, 0, maxDuration
                , targetPath);
        FFmpegCommand.runAsync(commands, callback("音频剪切完成", targetPath));
    }

    /**
     * 抽取视频
     */
    public void extractVideo(String videoPath) {
        // Uses the commonPath stored by the most recent cutAudio or getAudio2FdkAac call.
        targetPath = commonPath + "out.mp4";
        FFmpegCommand.runAsync(FFmpegUtils.extractVideo(videoPath, targetPath)
                , callback("抽取视频完成", targetPath));
    }

    /**
     * 将音频转码为aac
     */
    public void getAudio2FdkAac(String commonPath, String audioPath) {
        Log.e("tag--", "getAudio2FdkAac...");
        this.commonPath = commonPath;
        targetPath = commonPath + "target.aac";
        FFmpegCommand.runAsync(FFmpegUtils.audio2Fdkaac(audioPath, targetPath)
                , callback("mp3转aac", targetPath));
    }


    /**
     * 创建回调
     *
     * @param msg        事件，用与操作回调后的内容
     * @param targetPath 目标文件，部分回调中使用
     */
    private CommonCallBack callback(final String msg, final String targetPath) {
        return new CommonCallBack() {
            @Override
            public void onStart() {

            }

            /**
             * 完成
             */
            @Override
            public void onComplete() {
                // msg must match one of these four literals exactly; any other value completes
                // with no action.
                if (msg.equals("音视频合成")) {

                    // Expects the dialog to have been created by showDialog before the merge
                    // started.
                    dialog.dismiss();
                    mView.onMixAudioVideoSuccess(targetPath);
                } else if (msg.equals("mp3转aac")) {

                    mAudioPath = targetPath;
                    mView.onAudio2FdkAacSuccess();
                } else if (msg.equals("音频剪切完成")) {

                    mAudioPath = targetPath;
                    // Chains the transcode: target.mp3 becomes the input and target.aac in the
                    // same commonPath becomes the output.
                    getAudio2FdkAac(commonPath, targetPath);
                } else if (msg.equals("抽取视频完成")) {
                    mView.onExtractVideo(targetPath);
                }
            }
        };
    }

    /**
     * 视频合成
     */
    public void getMixAudioVideo(String saveTargetPath, String videoPath) {
        targetPath = saveTargetPath + "target.mp4";
        // A missing input shows a toast and returns without starting FFmpeg.
        if (!new File(videoPath).exists()) {
            Toast.makeText(context, "请先执行抽取视频", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAudioPath == null || !new File(mAudioPath).exists()) {
            Toast.makeText(context, "请先执行抽取音频", Toast.LENGTH_SHORT).show();
            return;
        }
        FFmpegCommand.runAsync(CainCommandEditor
                        .mergeAudioVideo(videoPath, mAudioPath, targetPath)
                , callback("音视频合成", targetPath));
    }


}
