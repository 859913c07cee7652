// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the full-screen screen BaseVideoPlayer.switchToFull() starts. It moves the
// handed-over player into its own window (the player inflates its full-screen layout there) and
// hands it back through BaseVideoPlayer.exitFull() on Back.
package com.alnovia.videoclips.player.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FullScreenVideoActivity extends Activity {
    private BaseVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = VideoPlayerManager.getFirstPlayer();
        // Without a handed-over player (for example after the process was restarted) there is
        // nothing to show.
        if (player == null || !BaseVideoPlayer.ACTION_SWITCH_TO_FULL.equals(getIntent().getStringExtra("action"))) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        if (player.isHorizonVideo()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // isFull is already set, so the player takes its full-screen layout and gestures here.
        player.setContext(this);
        player.setRootView(root);
    }

    @Override
    public void onBackPressed() {
        if (player != null && player.isFull()) {
            // Finishes this screen and puts the player back into its own view.
            player.exitFull();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player != null && player.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isFull()) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && player.isFull()) {
            player.onResume();
        }
    }
}
