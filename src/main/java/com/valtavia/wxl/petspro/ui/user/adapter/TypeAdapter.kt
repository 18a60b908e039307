/*
 * Renders MessageInfo entries as type labels, where status 1 marks the highlighted entry. A
 * highlighted row shows the underline image, the bold font asset and the qb_px_34 size. Every
 * other row uses the medium font, qb_px_30 and a hidden underline. Each branch sets the
 * visibility, typeface and size, so recycled rows don't carry over the other state's styling.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.MessageInfo
import com.wt.weiutils.base.ProBaseAdapter

import java.util.ArrayList

class TypeAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
       val text_name = view.findViewById<TextView>(R.id.text_name)
       val image_line = view.findViewById<ImageView>(R.id.image_line)
       val relative_all = view.findViewById<LinearLayout>(R.id.relative_all)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_name.text = info.title

        // Only exactly 1 selects the highlighted style; 0, 2 or any other status takes the else
        // branch.
        if(info.status==1) {
            holder.image_line.visibility = View.VISIBLE
            // createFromAsset loads the font file from assets on every bind; the path must match
            // the asset name exactly, including the ".TTF" case, or the call throws.
            holder.text_name.typeface =  Typeface.createFromAsset(context.assets , "fonts/bold.TTF");
            // getDimension already returns pixels, so COMPLEX_UNIT_PX is used; the default sp unit
            // would scale the converted value a second time.
            holder.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.resources.getDimension(R.dimen.qb_px_34))
        }else{
            holder.text_name.typeface =  Typeface.createFromAsset(context.assets , "fonts/medium.TTF");
            holder.text_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.resources.getDimension(R.dimen.qb_px_30))
            // INVISIBLE rather than GONE keeps the underline's space, so the label doesn't shift
            // when rows switch state.
            holder.image_line.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_type, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

}
