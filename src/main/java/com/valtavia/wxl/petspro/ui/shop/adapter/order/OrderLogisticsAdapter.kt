/*
 * Binds logistics tracking entries as a vertical timeline. Each row shows its time and message,
 * and the connector lines and dot change so that the first entry starts the line and the last one
 * ends it.
 */
package com.valtavia.wxl.petspro.ui.shop.adapter.order

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.LogisticsResp

class OrderLogisticsAdapter (recyclerView: RecyclerView) : BGARecyclerViewAdapter<LogisticsResp>(recyclerView, R.layout.act_order_logistics_item) {
    override fun setItemChildListener(helper: BGAViewHolderHelper, viewType: Int) {

    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LogisticsResp) {
        var date=model.time
        // Every space becomes a line break, so a time value containing one space is split over two
        // stacked lines.
        date=date.replace(" ","\n")
        helper.setText(R.id.text_date,date)
        helper.setText(R.id.text_message,model.context)
        var topLine:View=helper.getView(R.id.top_line)
        var point:View=helper.getView(R.id.point)
        var bottomLine:View=helper.getView(R.id.bottom_line)

        // position 0 is checked first, so a list with a single entry gets the first-row look and
        // keeps its bottom line visible. mData is the adapter's own list, and its size marks the
        // last row.
        when {
            position == 0 -> {
                topLine.visibility = View.INVISIBLE
                point.setBackgroundResource(R.drawable.base_point_theme)
                bottomLine.visibility = View.VISIBLE
            }
            position == mData.size - 1 -> {
                topLine.visibility = View.VISIBLE
                point.setBackgroundResource(R.drawable.base_circle_fill_848484)
                bottomLine.visibility = View.INVISIBLE
            }
            else -> {
                topLine.visibility = View.VISIBLE
                point.setBackgroundResource(R.drawable.base_circle_fill_848484)
                bottomLine.visibility = View.VISIBLE
            }
        }
    }
}
