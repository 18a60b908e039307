// Replacement for the YCVideoPlayer 3.x BaseVideoController API: a layer over the VideoPlayer holding
// control components, forwarding play states to them, toggling their visibility on tap and, once
// startProgress() is called, feeding them setProgress(duration, position) every second.
package com.yc.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yc.video.bridge.ControlWrapper;
import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.InterControlView;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoController extends FrameLayout {
    protected ControlWrapper mControlWrapper;
    private final List<InterControlView> mComponents = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mEnableOrientation;
    private boolean mShowing = true;
    private boolean mProgressRunning;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null || !mProgressRunning) {
                return;
            }
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (InterControlView component : new ArrayList<>(mComponents)) {
                component.setProgress(duration, position);
            }
            setProgress(duration, position);
            mHandler.postDelayed(this, 1000);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A tap only flips whether the components are showing, unlike the library's controller,
        // which also hides them again after a timeout.
        setOnClickListener(v -> setShowing(!mShowing));
    }

    /** Called by VideoPlayer.setController. */
    public void setMediaPlayer(VideoPlayer player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (InterControlView component : mComponents) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(InterControlView... components) {
        for (InterControlView component : components) {
            mComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null && view.getParent() == null) {
                addView(view);
            }
        }
    }

    public void removeControlComponent(InterControlView component) {
        mComponents.remove(component);
        if (component.getView() != null) {
            removeView(component.getView());
        }
    }

    /** Whether the screen follows the device orientation (no orientation handling in this replacement). */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void setShowing(boolean showing) {
        mShowing = showing;
        for (InterControlView component : new ArrayList<>(mComponents)) {
            // Passes null as the animation, unlike the library's controller, which passes its show
            // or hide animation here.
            component.onVisibilityChanged(showing, null);
        }
    }

    /** Called by VideoPlayer on every play state change (VideoPlayer.STATE_*). */
    public void setPlayState(int playState) {
        if (playState == VideoPlayer.STATE_IDLE || playState == VideoPlayer.STATE_ERROR
                || playState == VideoPlayer.STATE_PLAYBACK_COMPLETED) {
            stopProgress();
        }
        for (InterControlView component : new ArrayList<>(mComponents)) {
            component.onPlayStateChanged(playState);
        }
    }

    /** Called by VideoPlayer with VideoPlayer.PLAYER_NORMAL. */
    public void setPlayerState(int playerState) {
        for (InterControlView component : new ArrayList<>(mComponents)) {
            component.onPlayerStateChanged(playerState);
        }
    }

    public void startProgress() {
        if (mProgressRunning) {
            return;
        }
        mProgressRunning = true;
        mHandler.post(mProgressTask);
    }

    public void stopProgress() {
        mProgressRunning = false;
        mHandler.removeCallbacks(mProgressTask);
    }

    /** Progress hook for subclasses, called with the components' setProgress. Milliseconds. */
    protected void setProgress(int duration, int position) {
    }
}
