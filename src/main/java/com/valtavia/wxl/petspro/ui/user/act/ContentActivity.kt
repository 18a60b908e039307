/*
 * Edits a text passed in under the "content" extra and hands it back. initData fills the edit
 * field, and the title bar's right button returns the field's current text under "content" with
 * result code 888, then finishes; handler has no cases.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.os.Message
import android.view.View

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.info.JobManager
import com.wt.weiutils.assets.MediumEditView

class ContentActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_add_content
    }

    override fun initView() {

    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
        }
    }

    lateinit var info: JobManager
    var content = ""
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.title = "职位描述"
        titleBar!!.setRightTitle("确定")
        titleBar!!.setBackgroundColor(resources.getColor(R.color.white))
        // A missing extra leaves the content empty.
        content = intent.getStringExtra("content") ?: ""
        findViewById<MediumEditView>(R.id.edit_content).setText(content)
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)
        val intent = Intent()
        intent.putExtra("content", findViewById<MediumEditView>(R.id.edit_content).text.toString()) //设置结果数据
        // The caller must check for 888 to read the edited text.
        setResult(888, intent)
        finish();
    }

    override fun initListener() {

    }
}
