/*
 * Edits one order row's buyer remark: it prefills from the "remark" extra, and on submit writes
 * the trimmed text back into the same intent and returns it with result 6666, which OrderSubmitAct
 * applies to the row it recorded.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.pro.ProAct

import kotlinx.android.synthetic.main.act_order_submit_remark.*

class OrderSubmitRemarkAct : ProAct() {
    override fun getLayoutId(): Int {
        return R.layout.act_order_submit_remark
    }

    override fun initView() {
        setTitle("买家留言")
        edit_remark.setText(getDefultRemark())
    }

    override fun initData() {

    }

    override fun initListener() {
        btn_submit.setOnClickListener {
            // Extras must be non-null; OrderSubmitAct always supplies a bundle.
            val bundle = intent.extras!!
            bundle.putString("remark",getEditRemark())
            intent.putExtras(bundle)
            setResult(6666,intent)
            finish()
        }
    }

    private fun getEditRemark():String{
        return edit_remark.getText().toString().trim()
    }

    private fun getDefultRemark():String{
        val data = intent.extras ?: return ""

        return data.getString("remark","")
    }
}
