/*
 * Shows a centered confirm dialog from dialog_tips_delete with a title, a tips message and two
 * buttons. Both buttons pass their View to one optional OnClick and then dismiss the dialog, so
 * the callback tells them apart by view id. initView fills the button labels and registers the two
 * ids that onViewClick switches on.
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

class TipsDeleteDialog : ProDialog {

    /**
     * Optional; when null a button press still dismisses the dialog, but nothing is notified.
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
        // Integer math divides before it multiplies: a 1080-pixel screen gives 1080 / 5 = 216,
        // then 216 * 4 = 864, and any remainder from the division is dropped.
        layoutParams.width = Apps.getPhoneWidth() / 5 * 4
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        setCancelText("取消")
        setConfirmText("确定")
        // These are the only two ids onViewClick handles, so a click on any other view does
        // nothing there.
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_confirm)
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_tips_delete
    }

    fun setTips(tips: String?) {
        // Only the exact empty string hides the tips view; null leaves it as it is, and the text
        // is still assigned on the next line in every case.
        if (tips == "") {
            findViewById<MediumTextView>(R.id.tv_tips).visibility = View.GONE
        }
        findViewById<MediumTextView>(R.id.tv_tips).text = tips
    }

    fun setTipsTitle(title: String?) {
        findViewById<BoldTextView>(R.id.text_tips_title).text = title
    }

    fun setCancelText(cancelText: String?) {
        findViewById<MediumTextView>(R.id.tv_cancel).text = cancelText
    }

    fun setConfirmText(confirmText: String?) {
        findViewById<MediumTextView>(R.id.tv_confirm).text = confirmText
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Both branches call back first and then dismiss, so the callback runs while the
            // dialog is still showing.
            R.id.tv_cancel -> {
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
