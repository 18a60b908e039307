// Replacement for the YCVideoPlayer 3.x InterControlView API: a component view added to a
// BaseVideoController and told about visibility, play/player state and progress.
package com.yc.video.ui.view;

import android.view.View;
import android.view.animation.Animation;

import com.yc.video.bridge.ControlWrapper;

public interface InterControlView {
    void attach(ControlWrapper controlWrapper);

    View getView();

    /** anim may be null. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** playState: one of VideoPlayer.STATE_* (3 = playing). */
    void onPlayStateChanged(int playState);

    /** playerState: VideoPlayer.PLAYER_NORMAL. */
    void onPlayerStateChanged(int playerState);

    /** Both in milliseconds. */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
