/*
 * Works like TipsDanDialog and uses the same layout. It adds a second clickable view, textMianze,
 * which initView makes visible and registers. Both clicks go to the same OnClick, so callers tell
 * them apart by the view's id. Cancel calls back and then dismisses; textMianze only calls back
 * and leaves the dialog open.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView

class TipsDanDialog1 : ProDialog {

    private var onClick: OnClick? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, click: OnClick?) : super(context) {
        this.onClick = click
    }

    fun setOnClickListener(click: TipsDanDialog1.OnClick?) {
        this.onClick = click
    }

    override fun initWindow() {
        val window = window!!
        val params = window.getAttributes()
        params.width = Apps.getPhoneWidth() / 5 * 4
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setAttributes(params)
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        // Reuses the TipsDanDialog layout. The visibility change in initView is what sets this
        // dialog apart.
        return R.layout.dialog_tips_dan
    }

    override fun initView() {
        setCancelText("取消")
        setOnClickListener(R.id.button_cancel)
        setOnClickListener(R.id.textMianze)
        // Made visible in code, after its id is registered for clicks.
        findViewById<MediumTextView>(R.id.textMianze).setVisibility(View.VISIBLE)
    }

    override fun initData() {

    }

    fun setTips(tips: String?) {
        // Only "" hides the message view, and nothing here shows it again later.
        if (tips == "") {
            findViewById<MediumTextView>(R.id.text_tips).setVisibility(View.GONE)
        }
        findViewById<MediumTextView>(R.id.text_tips).setText(tips)
    }

    fun setTipsTitle(tips: String?) {
        findViewById<BoldTextView>(R.id.text_tips_title).setText(tips)
    }

    fun setCancelText(tips: String?) {
        findViewById<MediumTextView>(R.id.tv_cancel).setText(tips)
    }

    override fun onViewClick(v: View) {
        when (v.getId()) {
            R.id.button_cancel -> {
                // The callback runs before the dismiss, and the dismiss happens even with no
                // listener set.
                if (onClick != null) onClick!!.click(v)
                dismiss()
            }
            R.id.textMianze -> {
                // No dismiss here, so the dialog stays open after this callback. The listener
                // decides whether to close it.
                if (onClick != null) onClick!!.click(v)
            }
        }
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)

    }

    /**
     * One callback serves both clickable views; check view.id to branch.
     */
    fun interface OnClick {
        fun click(view: View?)
    }
}
