/*
 * Shows a centered two-button prompt from dialog_tips with a bold tips message and cancel and
 * confirm buttons. Both presses pass their View to one optional OnClick and then dismiss the
 * dialog, so callers tell the buttons apart by view id.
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

class TipsDialog : ProDialog {

    /**
     * Optional; with no listener a press only dismisses.
     */
    private var onClick: OnClick? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, click: OnClick?) : super(context) {
        onClick = click
    }

    fun setOnClickListener(click: OnClick?) {
        onClick = click
    }

    override fun initWindow() {
        val window = window
        val layoutParams = window!!.attributes
        // The width is 4/5 of the phone width in integer math, for example 720 / 5 = 144 and 144 *
        // 4 = 576.
        layoutParams.width = Apps.getPhoneWidth() / 5 * 4
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        // Outside touches are turned off here, so the dialog's own code closes it only through the
        // two buttons.
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        setCancelText("取消")
        setConfirmText("确定")
        // onViewClick matches only these two ids.
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_confirm)
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_tips
    }

    /**
     * Sets the text as given, null included; unlike TipsDeleteDialog it never changes the view's
     * visibility.
     */
    fun setTips(tips: String?) {
        findViewById<BoldTextView>(R.id.tv_tips).text = tips
    }

    fun setCancelText(cancelText: String?) {
        findViewById<MediumTextView>(R.id.tv_cancel).text = cancelText
    }

    fun setConfirmText(confirmText: String?) {
        findViewById<MediumTextView>(R.id.tv_confirm).text = confirmText
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                // The callback runs before dismiss, while the dialog is still shown.
                onClick?.click(v)
                dismiss()
            }
            R.id.tv_confirm -> {
                onClick?.click(v)
                dismiss()
            }
        }
    }

    fun interface OnClick {
        fun click(view: View?)
    }
}
