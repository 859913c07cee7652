// Stand-in for the video player library (com.alnovia.videoclips.player), which no package
// registry serves: the engine on Meizu's normandie MediaPlayer (itself a stand-in here).
package com.alnovia.videoclips.player.core;

import android.media.AudioManager;
import android.view.Surface;

import com.meizu.normandie.media.MediaPlayer;

public class NmdPlayerManager extends TexturePlayerManager {
    private MediaPlayer player;
    private boolean prepared;
    /** The size the decoder last reported; it reports it before onPrepared. */
    private int lastWidth;
    private int lastHeight;

    @Override
    public void setVideoPath(String path) {
        suspend();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyPrepared(lastWidth, lastHeight);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                lastWidth = width;
                lastHeight = height;
                notifyVideoSize(width, height);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBuffering(percent);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return notifyError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyInfo(what, extra);
            }
        });
        try {
            player.setDataSource(path);
            if (getSurface() != null) {
                player.setSurface(getSurface());
            }
            player.prepareAsync();
        } catch (Exception e) {
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    protected void setDecoderSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void suspend() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
