// Replacement for the YCVideoPlayer 3.x ControlWrapper API: what a control component may ask of the
// player and controller it is attached to.
package com.yc.video.bridge;

import com.yc.video.controller.BaseVideoController;
import com.yc.video.player.VideoPlayer;

public class ControlWrapper {
    private final VideoPlayer mPlayer;
    private final BaseVideoController mController;

    public ControlWrapper(VideoPlayer player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    /** Starts the periodic setProgress(duration, position) calls to the components. */
    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }
}
