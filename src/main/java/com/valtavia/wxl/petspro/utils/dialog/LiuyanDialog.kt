/*
 * Collects a message in a centered dialog and returns it through OnClick. A text watcher copies
 * the remark field into content on every change. Submit rejects an empty content with a centered
 * toast. Otherwise it hides the soft keyboard, calls the callback with content and dismisses.
 * Cancel hides the keyboard and dismisses with no callback.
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

class LiuyanDialog(context: Context?, click: OnClick) : ProDialog(context) {

    private val onClick: OnClick = click
    var money: String = ""
    var content: String = ""
    var data: String = ""

    override fun initWindow() {
        val window = window!!
        val params = window!!.getAttributes()
        // Four fifths of the screen width in integer math; for example, 1440 px gives 288 * 4 =
        // 1152.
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
        return R.layout.dialog_liuyan
    }

    override fun initView() {
        findViewById<MediumEditView>(R.id.edit_remark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Holds the whole current text. After the user clears the field, it is back to "",
            // which submit rejects.
            override fun afterTextChanged(s: Editable?) {
                content = findViewById<MediumEditView>(R.id.edit_remark).getText().toString()
            }
        })
    }

    override fun initData() {
        setOnClickListener(R.id.button_cancel)
        setOnClickListener(R.id.button_submit)
    }

    override fun onViewClick(v: View) {

        when (v.id) {
            R.id.button_submit -> {
                // Only the exact empty string fails this check; a message made only of spaces
                // passes.
                if (content == "") {
                    CustomToast.showToast(context, Gravity.CENTER, 0, "请输入留言内容")
                    return
                }
                // Hides the keyboard before the callback runs and the dialog is dismissed.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window!!.getDecorView().getWindowToken(), 0) //强制隐藏键盘

                if (onClick != null) onClick.click(content)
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
     * Receives the message text after a submit with non-empty content.
     */
    interface OnClick {
        fun click(content: String)
    }
}
