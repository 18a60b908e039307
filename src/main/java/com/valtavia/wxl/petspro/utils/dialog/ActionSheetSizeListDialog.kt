package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.valtavia.wxl.petspro.R
import kotlinx.android.synthetic.main.dialog_action_sheet.*

/**
 * Bottom action sheet listing strings; a tap reports (position, text) and closes. The rows are
 * rebuilt from the list on every show, so later changes to the same list are shown.
 */
class ActionSheetSizeListDialog(context: Context?) : ProDialog(context) {

    private var mDataList: List<String> = ArrayList()
    private var mItemClickListener: OnItemClickListener? = null

    /**
     * Returns the sheet itself; its views are made when it first shows.
     */
    fun builder(): ActionSheetSizeListDialog = this

    fun setDataList(dataList: List<String>?) {
        mDataList = dataList ?: ArrayList()
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        mItemClickListener = listener
    }

    override fun initWindow() {
        windowDeploy(-1F, -2F, Gravity.BOTTOM)
    }

    override fun initView() {
    }

    override fun initData() {
        setOnClickListener(R.id.text_cancel)
    }

    override fun initLayoutId(): Int = R.layout.dialog_action_sheet

    /**
     * Runs on every show, after the views exist: one row a string, in list order.
     */
    override fun onStart() {
        super.onStart()
        linear_items.removeAllViews()
        mDataList.forEachIndexed { pos, name ->
            val row = layoutInflater.inflate(R.layout.item_action_sheet, linear_items, false) as TextView
            row.text = name
            row.setOnClickListener {
                dismiss()
                mItemClickListener?.onItemClick(pos, name)
            }
            linear_items.addView(row)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.text_cancel -> dismiss()
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(pos: Int, name: String)
    }
}
