/*
 * Shows a bottom-anchored wheel picker over MessageInfo items and reports the chosen item's title
 * and id through a required callback. setDataList copies the items and gives their titles to the
 * wheel. The wheel's selection listener records the index, and the confirm handler reads that
 * index back from the copied list. initView must run before setDataList, because mList is lateinit
 * and is created only there.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.contrarywind.view.WheelView
import com.wt.weiutils.pickerview.adapter.ArrayWheelAdapter

class TypeDialog(context: Context?, click: OnClick) : ProDialog(context!!) {
    private val onClick: OnClick = click
    /**
     * Starts at 0 and changes only when the wheel reports a selection, so confirming without
     * scrolling picks the first item.
     */
    private var mSelectPosition: Int = 0
    private lateinit var mList: ArrayList<MessageInfo>

     override fun initWindow() {
        windowDeploy(-1F, -2F, Gravity.BOTTOM)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        mList = ArrayList()
        findViewById<WheelView>(R.id.wheelView).setCyclic(false)
        findViewById<WheelView>(R.id.wheelView).setLineSpacingMultiplier(2f)
        findViewById<WheelView>(R.id.wheelView).setTextColorOut(Color.parseColor("#666666"))
        findViewById<WheelView>(R.id.wheelView).setOuterTypeface(Typeface.DEFAULT)
        findViewById<WheelView>(R.id.wheelView).setTextColorCenter(Color.parseColor("#15D3CF"))
        findViewById<WheelView>(R.id.wheelView).setCenterTypeface(Typeface.SANS_SERIF)
        // A color with zero alpha makes the divider lines invisible.
        findViewById<WheelView>(R.id.wheelView).setDividerColor(Color.parseColor("#00000000"))
        // The wheel reports a position, and that position indexes into mList.
        findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener {
            mSelectPosition = it
        }
    }

    fun setTipsTitle(tipsTitle : String){
        findViewById<MediumTextView>(R.id.text_tips_title).text = tipsTitle
    }

    fun setDataList(data:List<MessageInfo>){
        // Clearing first makes each call replace the old items. mList and the title list keep the
        // same order, so a wheel index maps straight to an mList entry.
        mList.clear()
        mList.addAll(data)
        val list = ArrayList<String>()
        data.forEach {
            list.add(it.title)
        }
        findViewById<WheelView>(R.id.wheelView).adapter = ArrayWheelAdapter(list)
    }

    override fun initData() {
        setOnClickListener(R.id.text_cancel)
        // These two ids are the only cases onViewClick handles.
        setOnClickListener(R.id.text_confirm_cancek)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.text_cancel -> {
                // Cancel closes the dialog without calling the callback.
                dismiss()
            }
            //确认
            R.id.text_confirm_cancek -> {
                // The title and id come from the same entry, the one at the last recorded wheel
                // index.
                onClick.click(mList[mSelectPosition].title,mList[mSelectPosition].id)
                dismiss()
            }
        }
    }

    override fun initLayoutId(): Int = R.layout.dialog_type

    fun interface OnClick {
        fun click(title:String,id:Int)
    }
}
