package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.valtavia.wxl.petspro.R
import kotlinx.android.synthetic.main.dialog_order_comment_content.*

/**
 * Edits the text of an order review; "确定" passes the text to OnClick and closes, "取消" closes.
 */
class OrderCommentContentDialog(context: Context?, click: OnClick?) : ProDialog(context) {
    private val onClick: OnClick? = click

    override fun initWindow() {
        windowDeploy(-1F, -2F, Gravity.CENTER)
    }

    override fun initView() {
    }

    override fun initData() {
        setOnClickListener(R.id.text_cancel)
        setOnClickListener(R.id.text_confirm)
    }

    override fun initLayoutId(): Int = R.layout.dialog_order_comment_content

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.text_cancel -> dismiss()
            R.id.text_confirm -> {
                onClick?.click(edit_content.text.toString())
                dismiss()
            }
        }
    }

    /**
     * Pre-fills the text (null = empty) with the cursor at the end. Call it after show, when the
     * views exist.
     */
    fun setShowEditText(text: String?) {
        edit_content.setText(text ?: "")
        edit_content.setSelection(edit_content.text.length)
    }

    fun interface OnClick {
        fun click(msg: String?)
    }
}
