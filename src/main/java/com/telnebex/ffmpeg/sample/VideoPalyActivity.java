/*
 * Shows a file's path and plays that file in a VideoView with media controls. runActivity puts the
 * path into the launch intent; onCreate reads it, starts a looping playback once the player is
 * prepared, and swaps the path text for an error message if playback fails. onDestroy stops
 * playback.
 */
package com.telnebex.ffmpeg.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.telnebex.ffmpeg.R;

/**
 * Plays a result file of the demos in a loop, with its path shown above it.
 */
public class VideoPalyActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";
    private VideoView mVideoView;

    public static void runActivity(Context context, String path) {
        Intent intent = new Intent(context, VideoPalyActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // Starting an Activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopaly);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        TextView mPath = findViewById(R.id.mPath);
        mPath.setText(path);
        mVideoView = findViewById(R.id.mVideoView);
        mVideoView.setMediaController(new MediaController(this));
        // Playback starts only after preparation, and looping is set on the prepared MediaPlayer.
        mVideoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mVideoView.start();
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mPath.setText(getString(R.string.ffmpeg_play_error, path));
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor reports completion.
            return true;
        });
        // Without a path nothing is loaded, and the path text stays empty.
        if (path != null) mVideoView.setVideoPath(path);
    }

    @Override
    protected void onDestroy() {
        // Stops the player before the Activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
