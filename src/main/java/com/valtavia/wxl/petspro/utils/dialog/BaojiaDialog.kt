/*
 * Collects a quote amount and a message in a centered dialog and hands both to the caller. Two
 * text watchers copy the price and remark fields into money and content on every edit. The submit
 * branch reads only those two fields and requires both to be non-empty. It then hides the soft
 * keyboard, calls OnClick.click and dismisses. Cancel hides the keyboard and dismisses with no
 * callback.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.utils.CustomToast

class BaojiaDialog(context: Context?, click: OnClick) : ProDialog(context) {

    private val onClick: OnClick = click
    /**
     * Holds the full text of the price field after each edit. It is "" until the user types, and
     * the submit check tests for that value.
     */
    var money: String = ""
    var content: String = ""
    var data: String = ""

    override fun initWindow() {
        val window = window!!
        val params = window!!.getAttributes()
        // Width is four fifths of the screen width, computed in integer math with the division
        // first. A 1080 px screen gives 1080 / 5 * 4 = 864; a 1079 px screen gives 215 * 4 = 860.
        params.width = Apps.getPhoneWidth() / 5 * 4
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(params)
        window!!.setGravity(Gravity.CENTER)
        // Touches outside the dialog leave it open.
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_baojia
    }

    override fun initView() {
        findViewById<MediumEditView>(R.id.edit_edit_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads the whole field again instead of using s. After the user clears the field,
            // money goes back to "".
            override fun afterTextChanged(s: Editable?) {
                money = findViewById<MediumEditView>(R.id.edit_edit_price).getText().toString()
            }
        })
        findViewById<MediumEditView>(R.id.edit_remark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                content = findViewById<MediumEditView>(R.id.edit_remark).getText().toString()
            }
        })
    }

    override fun initData() {
        // Registers both button ids with the base class; onViewClick below branches on these same
        // ids.
        setOnClickListener(R.id.button_cancel)
        setOnClickListener(R.id.button_submit)
    }

    override fun onViewClick(v: View) {

        when (v.id) {
            R.id.button_submit -> {
                // The checks run in order, so an empty amount is reported first. The message is
                // checked only once an amount exists. Each failed check returns with the dialog
                // still open.
                if (money == "") {
                    CustomToast.showToast(context, Gravity.CENTER, 0, "报价金额不能为空")
                    return
                }
                if (content == "") {
                    CustomToast.showToast(context, Gravity.CENTER, 0, "请输入留言内容")
                    return
                }
                // Hides the keyboard through the decor view's window token before the callback and
                // the dismiss.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window!!.getDecorView().getWindowToken(), 0) //强制隐藏键盘

                // The callback receives the raw strings; nothing here parses or formats the
                // amount.
                if (onClick != null) onClick.click(money, content)
                dismiss()
            }
            R.id.button_cancel -> {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window!!.getDecorView().getWindowToken(), 0) //强制隐藏键盘
                dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * Implemented by the caller to receive the amount and the message after a submit that passes
     * both checks.
     */
    interface OnClick {
        fun click(money: String, content: String)
    }
}
