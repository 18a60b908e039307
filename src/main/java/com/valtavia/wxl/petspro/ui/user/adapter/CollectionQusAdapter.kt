/*
 * Shows collected questions, each with its title and either a no-answer label or an answer block
 * with user name, avatar, text and picture. The answer is treated as HTML: onBindViewHolder strips
 * its tags with getReplaceStr for display and gets image URLs with getImgStr, loading only the
 * first. The cancel label carries the row position as its tag and sends clicks to the
 * constructor's listener.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil
import java.util.regex.Pattern

class CollectionQusAdapter(context: Context, list: ArrayList<CollectionInfo.ListBean>, click: View.OnClickListener) :
    BaseAdapter<CollectionInfo.ListBean>(context, list, click){

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_collection_qus, parent, false))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_ques_icon: BGAImageView = itemView.findViewById(R.id.image_ques_icon)
        val text_no_answer: MediumTextView = itemView.findViewById(R.id.text_no_answer)
        val text_qus_title: BoldTextView = itemView.findViewById(R.id.text_qus_title)
        val relative_qus_answer: RelativeLayout = itemView.findViewById(R.id.relative_qus_answer)
        val text_answer_content: MediumTextView = itemView.findViewById(R.id.text_answer_content)
        val text_user_name: BoldTextView = itemView.findViewById(R.id.text_user_name)
        val image_user_head: BGAImageView = itemView.findViewById(R.id.image_user_head)
        val text_cancel_qus: MediumTextView = itemView.findViewById(R.id.text_cancel_qus)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh =holder as VH
        val qusInfo = list[position]
        //设置问题
        vh.text_qus_title.text = qusInfo.title
        //取消咨询
        vh.text_cancel_qus.setTag(position)
        vh.text_cancel_qus.setOnClickListener(click)
        // Both branches set the visibility of both the label and the answer block, since a
        // recycled holder may still show the other state.
        if (qusInfo.answer == ""){
            //未回答
            vh.text_no_answer.visibility = View.VISIBLE
            vh.relative_qus_answer.visibility = View.GONE
        }else{
            //已经回答
            vh.text_no_answer.visibility = View.GONE
            vh.relative_qus_answer.visibility = View.VISIBLE
            vh.text_user_name.text = qusInfo.username
            ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_user_head,qusInfo.head_icon)
            val imgStr = getImgStr(qusInfo.answer)
            vh.text_answer_content.text = getReplaceStr(qusInfo.answer)
            if (imgStr.size == 0){
                //没有图片
                vh.image_ques_icon.visibility = View.GONE
            }else{
                //有图片
                vh.image_ques_icon.visibility = View.VISIBLE
                ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_ques_icon,imgStr[0])
            }

        }
    }

    /**
     * 把字符串中的Html标签替换为空格，仅留文字
     */
        private fun getReplaceStr(content: String): String {
        // Runs once per '<' counted up front; each pass takes the first '<' and the next '>' after
        // it and replaces every copy of that tag with a space. For "<p>hi</p>" the count is 2:
        // pass one gives " hi</p>", pass two gives " hi ". Passes that find nothing left change
        // nothing, and a '<' with no later '>' is skipped.
        var str = content
        val count = countStr(str, '<')
        for (i in 0 until count) {
        val start = str.indexOf("<")
        var end = str.indexOf(">", start)
        if (start != -1 && end != -1) {
        end++
        val tag = str.substring(start, end)
        str = str.replace(tag, " ")
        }
        }
        return str
        }

        /**
         * 获取String中某字符的个数，没有时返回-1
         */
        fun countStr(str: String, key: Char): Int {
        val length = str.length
        var a = 0
        for (i in 0 until length) {
        if (str[i] == key) {
        a++
        }
        }
        // Zero matches give -1, not 0; in getReplaceStr the range 0 until -1 is empty, so the tag
        // loop does not run.
        return if (a == 0) -1 else a
        }

        /**
         * 获取html中所有图片的url
         */
        fun getImgStr(htmlStr: String?): List<String> {
        val pics: MutableList<String> = ArrayList()
        // The outer pattern finds text from "<img" through a src attribute to a '>', ignoring
        // case; the inner pattern then takes what follows src= up to a quote, '>' or whitespace,
        // skipping an optional opening quote. For <img src="a.png"> the result is ["a.png"].
        val p =
                Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE)
        val m = p.matcher(htmlStr)
        while (m.find()) {
        val s = m.group()
        val src = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
        val matcher = src.matcher(s)
        while (matcher.find()) {
        val i = matcher.group(1)
        pics.add(i)
        }
        }
        return pics
        }

}
