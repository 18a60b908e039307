/*
 * Provides a bottom control layer for the video player. Each constructor inflates
 * fragment_tie_details_video_progress into the frame, and attach stores the ControlWrapper that
 * the player passes in. When the play state value is 3, onPlayStateChanged uses that wrapper to
 * start progress updates. The other callbacks are empty, so visibility, lock, player-state and
 * progress changes leave this view as it is.
 */
package com.valtavia.wxl.petspro.ui.main.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import com.valtavia.wxl.petspro.R
import com.yc.video.bridge.ControlWrapper
import com.yc.video.ui.view.InterControlView

class TieCustomBottomView : FrameLayout, InterControlView {
    /**
     * Set only by attach. onPlayStateChanged dereferences it with !!, so attach must run before
     * any play-state callback reaches this view.
     */
    protected var mControlWrapper: ControlWrapper? = null
    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // The third argument, true, adds the inflated layout as a child of this frame, so no
        // separate addView call is needed.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true)
    }

    protected val layoutId: Int
        get() = R.layout.fragment_tie_details_video_progress

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    /**
     * Returns the frame itself, which already holds the inflated layout.
     */
    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        // 设置播放状态
        if (playState == 3) {
            mControlWrapper!!.startProgress() // 开始启动更新进度的任务
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
