// Replacement for the YCVideoPlayer 3.x VideoPlayer API that the app calls: plays a URL or file path
// with MediaPlayer on a TextureView, optionally looping, and reports play states to its controller.
package com.yc.video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.yc.video.controller.BaseVideoController;

public class VideoPlayer extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;

    /** Keep the aspect ratio, fit inside the view. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Stretch to the view. */
    public static final int SCREEN_SCALE_MATCH_PARENT = 1;
    /** Keep the aspect ratio, fill the view and crop. */
    public static final int SCREEN_SCALE_CENTER_CROP = 2;

    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mPlayer;
    private BaseVideoController mController;
    private String mUrl;
    private boolean mLooping;
    private boolean mPlayWhenReady;
    private int mScaleType = SCREEN_SCALE_DEFAULT;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mState = STATE_IDLE;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextureView = new TextureView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);
                if (mVideoWidth > 0 && mVideoHeight > 0 && mScaleType != SCREEN_SCALE_MATCH_PARENT) {
                    float sx = (float) w / mVideoWidth;
                    float sy = (float) h / mVideoHeight;
                    float s = mScaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
                    w = Math.round(mVideoWidth * s);
                    h = Math.round(mVideoHeight * s);
                }
                setMeasuredDimension(w, h);
            }
        };
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setController(BaseVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            if (controller.getParent() == null) {
                addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            controller.setMediaPlayer(this);
            controller.setPlayerState(PLAYER_NORMAL);
            controller.setPlayState(mState);
        }
    }

    public void setScreenScaleType(int screenScaleType) {
        mScaleType = screenScaleType;
        mTextureView.requestLayout();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Opens the URL and plays it once prepared, or continues after pause/completion. */
    public void start() {
        mPlayWhenReady = true;
        if (mPlayer == null || mState == STATE_ERROR) {
            open();
        } else if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (isPlaying()) {
            mPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Continues after pause(); does nothing when nothing was started. */
    public void resume() {
        if (mPlayer == null) {
            return;
        }
        mPlayWhenReady = true;
        if (mState == STATE_PAUSED || mState == STATE_PREPARED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        mPlayWhenReady = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mPlayer != null && isInPlaybackState() && mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer != null && isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPlayer != null && isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (mPlayer != null && isInPlaybackState()) {
            mPlayer.seekTo((int) position);
        }
    }

    private boolean isInPlaybackState() {
        return mState != STATE_ERROR && mState != STATE_IDLE && mState != STATE_PREPARING;
    }

    private void open() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Always decodes with the platform MediaPlayer, unlike the library's player, which gets
        // its engine from a configurable player factory.
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(mLooping);
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            if (mPlayWhenReady) {
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            mTextureView.requestLayout();
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (!isInPlaybackState()) {
                return false;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
                setPlayState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            }
            return false;
        });
        mPlayer.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) { // no/bad URL or unreadable source
            setPlayState(STATE_ERROR);
        }
    }

    private void setPlayState(int state) {
        mState = state;
        if (mController != null) {
            mController.setPlayState(state);
        }
    }
}
