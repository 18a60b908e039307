/*
 * Shows a centered tips dialog from dialog_tips_shop with a title, a message and up to three
 * buttons: cancel, confirm and tv_know. Each button setter shows its button with the given text or
 * hides it when given an empty string, so callers choose which buttons appear. Any of the three
 * presses passes its View to one optional OnClick and then dismisses the dialog. Unlike the other
 * tips dialogs, initWindow does not call setCanceledOnTouchOutside(false), so outside touches
 * follow whatever setting the dialog already has.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.wt.weiutils.assets.BoldTextView

class TipsShopDialog : ProDialog {

    /**
     * Optional; when null, presses only dismiss.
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
        // Integer math, for example 1440 / 5 = 288 and 288 * 4 = 1152 pixels wide.
        layoutParams.width = Apps.getPhoneWidth() / 5 * 4
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {
        setCancelText("取消")
        setConfirmText("确定")
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_confirm)
        // tv_know gets no default text here; only setKnowText labels it or hides it.
        setOnClickListener(R.id.tv_know)
    }
    fun setTipsTitle(title:String?){
        findViewById<BoldTextView>(R.id.text_tip_title).text = title
    }
    fun setTips(tips:String?){
        findViewById<MediumTextView>(R.id.tv_tips).text = tips
    }
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_tips_shop
    }

    fun setCancelText(cancelText: String?) {
        // The argument must not be null because of the !!. An empty string hides the button, and
        // any other text makes it visible and relabels it, so repeated calls can switch the button
        // on and off.
        if (cancelText!!.isEmpty()){
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_cancel).visibility = View.GONE
        }else {
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_cancel).text = cancelText
        }
    }

    fun setConfirmText(confirmText: String?) {
        // Follows the same show-or-hide rule as setCancelText, applied to the confirm button.
        if (confirmText!!.isEmpty()){
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_confirm).visibility = View.GONE
        }else {
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_confirm).visibility = View.VISIBLE
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_confirm).text = confirmText
        }
    }

    fun setKnowText(knowText: String?) {
        // Follows the same show-or-hide rule again, applied to tv_know.
        if (knowText!!.isEmpty()){
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_know).visibility = View.GONE
        }else {
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_know).visibility = View.VISIBLE
            findViewById<com.wt.weiutils.assets.MediumTextView>(R.id.tv_know).text = knowText
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                onClick?.click(v)
                dismiss()
            }
            R.id.tv_confirm -> {
                onClick?.click(v)
                dismiss()
            }
            // All three branches behave alike; the View passed in is the only way the callback
            // learns which button was pressed.
            R.id.tv_know -> {
                onClick?.click(v)
                dismiss()
            }
        }
    }

    fun interface OnClick {
        fun click(view: View?)
    }
}
