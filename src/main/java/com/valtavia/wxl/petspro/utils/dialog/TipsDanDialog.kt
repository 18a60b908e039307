/*
 * Shows a title and a message with a single cancel button, in a centered dialog four fifths of the
 * screen wide. initView sets the button label and registers the button id. setTips and
 * setTipsTitle fill in the text afterwards. Pressing the button calls the optional OnClick with
 * the clicked view, then dismisses the dialog.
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

class TipsDanDialog : ProDialog {

    private var onClick: OnClick? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, click: OnClick?) : super(context) {
        this.onClick = click
    }

    fun setOnClickListener(click: TipsDanDialog.OnClick?) {
        this.onClick = click
    }

    override fun initWindow() {
        val window = window!!
        val params = window!!.getAttributes()
        params.width = Apps.getPhoneWidth() / 5 * 4
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(params)
        window!!.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_tips_dan
    }

    override fun initView() {
        // Sets a default label; a later call to setCancelText replaces it.
        setCancelText("取消")
        setOnClickListener(R.id.button_cancel)
    }

    override fun initData() {

    }

    fun setTips(tips: String?) {
        // Only the exact empty string hides the message view. Null keeps the view visible but
        // empty. Once hidden, the view stays GONE, because no code here sets it back to VISIBLE.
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
        if (v.getId() == R.id.button_cancel) {
            // The callback runs first. The dialog is dismissed whether or not a listener was set.
            if (onClick != null) onClick!!.click(v)
            dismiss()
        }
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)

    }

    /**
     * Declared as a fun interface, so a lambda that takes the clicked view can be passed.
     */
    fun interface OnClick {
        fun click(view: View?)
    }
}
