/*
 * Shows a centered dialog for editing a nickname and passes the entered text to a required
 * callback on confirm. A text watcher keeps username in step with the edit field, and setNickname
 * seeds both the field and username. The confirm handler rejects an empty name with a toast and
 * keeps the dialog open. Both buttons hide the soft keyboard before they dismiss the dialog.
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

class UserNameDialog(context: Context, click: OnClick) : ProDialog(context) {
    private val onClick: OnClick = click
    /**
     * Holds the text of the edit field. It is empty until setNickname runs or the user types, and
     * the confirm branch reads it.
     */
    var username = ""
    var data = ""

    override fun initWindow() {
        val window = window
        val layoutParams = window!!.attributes
        // Integer math, for example 750 / 5 = 150 and 150 * 4 = 600 pixels wide.
        layoutParams.width = Apps.getPhoneWidth() / 5 * 4
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
    }
    fun setNickname(info:String){
        // username is assigned directly, so it holds the value even if no text change is reported.
        username = info
        findViewById<MediumEditView>(R.id.edit_username).setText(info)
    }
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initView() {

        // This watcher is the only thing that copies typed text into username, so it must be in
        // place before the user edits the field.
        findViewById<MediumEditView>(R.id.edit_username).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s, so username always gets the field's whole
                // current text after each edit.
                username = findViewById<MediumEditView>(R.id.edit_username).text.toString()
            }
        })
    }

    override fun initData() {
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_confirm)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_username
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                // Cancel hides the keyboard using the window's decor view token, then closes
                // without calling the callback.
                val inputMethodManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
                dismiss()
            }
            R.id.tv_confirm -> {
                // Only the exact empty string is rejected. The early return leaves the dialog and
                // the keyboard open so the user can enter a name.
                if (username == ""){
                    CustomToast.showToast(context, Gravity.CENTER, 0, "昵称不能为空")
                    return
                }
                val inputMethodManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
                // The keyboard is already hidden before the callback receives the name, and the
                // dialog closes afterwards.
                onClick?.click(username)
                dismiss()
            }
        }
    }

    fun interface OnClick {
        fun click(username: String)
    }
}
