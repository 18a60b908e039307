package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.valtavia.wxl.petspro.R

/**
 * Bottom chooser for a new post: the "图文" row (id R.id.img_layout) or the "视频" row is passed to
 * the listener after the dialog closes; "取消" only closes.
 */
class MeiHeReleaseDialog(context: Context?, listener: View.OnClickListener?) : ProDialog(context) {
    private val mListener: View.OnClickListener? = listener

    override fun initWindow() {
        windowDeploy(-1F, -2F, Gravity.BOTTOM)
    }

    override fun initView() {
    }

    override fun initData() {
        setOnClickListener(R.id.img_layout)
        setOnClickListener(R.id.video_layout)
        setOnClickListener(R.id.text_cancel)
    }

    override fun initLayoutId(): Int = R.layout.dialog_meihe_release

    override fun onViewClick(v: View) {
        dismiss()
        if (v.id != R.id.text_cancel) {
            mListener?.onClick(v)
        }
    }
}
