/*
 * Edits one short text value in a centered dialog and returns it through OnClick. A text watcher
 * keeps bref equal to the edit field, and setNickname can prefill both the field and bref. Submit
 * hides the soft keyboard, passes bref to the callback without checking it for emptiness, and
 * dismisses. Cancel hides the keyboard and dismisses with no callback.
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

class BrefDialog(context: Context?, click: OnClick) : ProDialog(context) {

    private val onClick: OnClick = click
    var bref: String = ""
    var data: String = ""

    override fun initWindow() {
        val window = getWindow()!!
        val params = window!!.getAttributes()
        // Four fifths of the screen width in integer math; for example, 720 px gives 720 / 5 * 4 =
        // 576.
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
        return R.layout.dialog_bref
    }

    override fun initView() {
        findViewById<MediumEditView>(R.id.edit_bref).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps bref equal to the field's full current text, including "" after the field is
            // cleared.
            override fun afterTextChanged(s: Editable?) {
                bref = findViewById<MediumEditView>(R.id.edit_bref).getText().toString()
            }
        })
    }

    override fun initData() {
        setOnClickListener(R.id.button_cancel)
        setOnClickListener(R.id.button_submit)
    }

    /**
     * Sets bref directly and also writes the field. If initView has already added the watcher, the
     * watcher stores the same text again. The field must already be in the content view for the
     * lookup to find it.
     */
    fun setNickname(bref: String) {
        this.bref = bref
        findViewById<MediumEditView>(R.id.edit_bref).setText(bref)
    }

    override fun onViewClick(v: View) {

        when (v.id) {
            R.id.button_submit -> {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window!!.getDecorView().getWindowToken(), 0) //强制隐藏键盘

                // Unlike the other input dialogs, no empty check runs here. The value passed is
                // whatever the watcher or setNickname stored last.
                if (onClick != null) onClick.click(bref)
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
     * Declared as a fun interface, so a caller can pass a lambda that takes the text.
     */
    fun interface OnClick {
        fun click(bref: String)
    }
}
