package com.valtavia.wxl.petspro.ui.main.video.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yc.video.bridge.ControlWrapper;
import com.yc.video.controller.BaseVideoController;
import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.InterControlView;

/**
 * The app's video controller: a title bar and a bottom bar (play/pause + seek bar) as default
 * components, and a progress callback fed while progress updates run.
 */
public class DefultVideoController extends BaseVideoController {

    public interface OnProgressListener {
        /** Both in milliseconds. */
        void onProgress(int duration, int current);
    }

    private final TitleView mTitleView;
    private final BottomView mBottomView;
    private OnProgressListener mProgressListener;

    public DefultVideoController(Context context) {
        this(context, null);
    }

    public DefultVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefultVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleView = new TitleView(context);
        mBottomView = new BottomView(context);
        addControlComponent(mTitleView, mBottomView);
    }

    public TitleView getTitleView() {
        return mTitleView;
    }

    public BottomView getBottomView() {
        return mBottomView;
    }

    public void setProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(duration, position);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** Default top bar showing a title. */
    public static class TitleView extends TextView implements InterControlView {
        public TitleView(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            setBackgroundColor(0x66000000);
            setSingleLine(true);
            int pad = dp(context, 12);
            setPadding(pad, pad, pad, pad);
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }

        public void setTitle(CharSequence title) {
            setText(title);
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
            setVisibility(isVisible ? VISIBLE : GONE);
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

    /** Default bottom bar: play/pause toggle and a seek bar following the progress. */
    public static class BottomView extends LinearLayout implements InterControlView {
        private final TextView mPlayButton;
        private final SeekBar mSeekBar;
        private ControlWrapper mControlWrapper;

        public BottomView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x66000000);
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 44), Gravity.BOTTOM));
            mPlayButton = new TextView(context);
            mPlayButton.setTextColor(Color.WHITE);
            mPlayButton.setGravity(Gravity.CENTER);
            mPlayButton.setText("\u25B6");
            mPlayButton.setOnClickListener(v -> {
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            });
            addView(mPlayButton, new LayoutParams(dp(context, 44), LayoutParams.MATCH_PARENT));
            mSeekBar = new SeekBar(context);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mControlWrapper != null) {
                        mControlWrapper.seekTo(seekBar.getProgress());
                    }
                }
            });
            addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        @Override
        public void attach(ControlWrapper controlWrapper) {
            mControlWrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
            setVisibility(isVisible ? VISIBLE : GONE);
        }

        @Override
        public void onPlayStateChanged(int playState) {
            mPlayButton.setText(playState == VideoPlayer.STATE_PLAYING ? "\u275A\u275A" : "\u25B6");
            if (playState == VideoPlayer.STATE_PLAYING && mControlWrapper != null) {
                mControlWrapper.startProgress();
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
            if (!mSeekBar.isPressed()) {
                mSeekBar.setMax(Math.max(duration, 0));
                mSeekBar.setProgress(position);
            }
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
