/*
 * The three constructors chain to the three-argument one, so the base controller is built the same
 * way from code or from XML. One static NoView instance is shared by every controller and returned
 * by both getTitleView and getBottomView; because its getView returns null, a caller asking it for
 * a View gets null. setProgress overrides the base hook and passes each tick to the listener, and
 * ticks are dropped while no listener is set.
 */
package com.valtavia.wxl.petspro.ui.main.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.yc.video.bridge.ControlWrapper;
import com.yc.video.controller.BaseVideoController;
import com.yc.video.ui.view.InterControlView;

/**
 * The app's video controller: a progress callback fed while progress updates run. Its title and
 * bottom bars are empty components, which its only caller removes for its own.
 */
public class DefultVideoController extends BaseVideoController {

    public interface OnProgressListener {
        /** Both in milliseconds. */
        void onProgress(int duration, int current);
    }

    /**
     * Shared across all instances; NoView has no fields and every method is empty, so sharing it
     * carries no state.
     */
    private static final InterControlView NO_VIEW = new NoView();
    private OnProgressListener mProgressListener;

    public DefultVideoController(Context context) {
        this(context, null);
    }

    public DefultVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefultVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterControlView getTitleView() {
        return NO_VIEW;
    }

    public InterControlView getBottomView() {
        return NO_VIEW;
    }

    /**
     * Passing null clears the listener; later ticks are then ignored.
     */
    public void setProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(duration, position);
        }
    }

    private static class NoView implements InterControlView {
        @Override
        public void attach(ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            // Null rather than an empty view, so a caller cannot add this component to a layout.
            return null;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
