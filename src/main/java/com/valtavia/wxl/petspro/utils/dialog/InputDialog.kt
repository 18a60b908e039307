package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.valtavia.wxl.petspro.R
import kotlinx.android.synthetic.main.dialog_input.*

/**
 * Bottom comment input: an edit box and a send button that hands the text to the caller.
 */
class InputDialog : ProDialog {

    private var onClick: OnClick? = null
    private var listener: Listener? = null
    private var editChangeListener: OnEditChangeListener? = null

    constructor(context: Context?, click: OnClick) : super(context) {
        onClick = click
    }

    constructor(context: Context?, listener: Listener) : super(context) {
        this.listener = listener
    }

    override fun initWindow() {
        windowDeploy(-1F, -2F, Gravity.BOTTOM)
    }

    override fun initView() {
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                editChangeListener?.onEditChange(s.toString())
            }
        })
        edit_content.requestFocus()
    }

    override fun initData() {
        setOnClickListener(R.id.text_send)
    }

    override fun initLayoutId(): Int = R.layout.dialog_input

    override fun onViewClick(v: View) {
        when (v.id) {
            // Whitespace alone is refused; otherwise the text goes to whichever listener was given.
            R.id.text_send -> {
                val content = edit_content.text.toString()
                if (content.trim().isEmpty()) {
                    showToast("请输入内容")
                    return
                }
                onClick?.click(content)
                listener?.calculatorAction(content)
            }
        }
    }

    /**
     * Replaces the text (the edit listener sees the change) and puts the cursor at the end. Call it
     * after show, when the views exist.
     */
    fun setInitContent(content: String?) {
        edit_content.setText(content)
        edit_content.setSelection(edit_content.text.length)
    }

    fun setOnEditChangeListener(listener: OnEditChangeListener?) {
        editChangeListener = listener
    }

    fun interface OnClick {
        fun click(content: String?)
    }

    fun interface Listener {
        fun calculatorAction(content: String?)
    }

    fun interface OnEditChangeListener {
        fun onEditChange(s: String)
    }
}
