/*
 * Shows each MessageInfo as a cell in a row of item_forum_type tabs, each cell a quarter of the
 * screen wide. An entry whose status is 1 is drawn as selected, with the bold font, the larger
 * size and a visible line image. Any other status gets the medium font, the smaller size and a
 * hidden line.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.base.ProBaseAdapter

class ZichaTypeAdapter(context: Context,list: ArrayList<MessageInfo>):ProBaseAdapter<MessageInfo>(context,list) {

    inner class VH(view: View) :RecyclerView.ViewHolder(view){
        val text_name: TextView
        val image_line: ImageView
        val relative_all: RelativeLayout

        init {
            text_name=view.findViewById<TextView>(R.id.text_name)
            image_line=view.findViewById<ImageView>(R.id.image_line)
            relative_all=view.findViewById<RelativeLayout>(R.id.relative_all)

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only because onCreateView always builds VH.
        val vh=holder as VH
        val info=list[position]
        vh.text_name.text=info.title

        if(info.status==1){
            vh.image_line.visibility=View.VISIBLE
            // The typeface is loaded from assets again on every bind, and createFromAsset throws
            // if the path is not in the assets.
            vh.text_name.typeface = Typeface.createFromAsset(context.assets, "fonts/bold.TTF")
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            vh.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.qb_px_34))
        }else{
            vh.text_name.typeface = Typeface.createFromAsset(context.assets, "fonts/medium.TTF")
            vh.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.qb_px_30))
            // INVISIBLE rather than GONE keeps the line's space in the layout, so the cell keeps
            // its measured size when it is not selected.
            vh.image_line.visibility=View.INVISIBLE
        }

        val vlp=vh.relative_all.layoutParams
        // The width is reset on each bind, so reused holders always fit four to a screen. Integer
        // division drops any remainder: 1080 gives 270, and 1082 also gives 270, which leaves 2 px
        // unused.
        vlp.width=Apps.getPhoneWidth()/4
        vh.relative_all.layoutParams=vlp


    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val view=getInflater().inflate(R.layout.item_forum_type,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }
}
