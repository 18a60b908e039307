/*
 * Lists questions, each with an answer preview or a no-answer note. For an answer,
 * onBindViewHolder fills the user's name and head image, a text preview from getReplaceStr and a
 * thumbnail from the first image src that getImgStr finds in the answer. countStr sets how many
 * passes getReplaceStr makes.
 */
package com.valtavia.wxl.petspro.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.base.BaseAdapter
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList
import java.util.regex.Pattern

class QuesAnswerAdapter(context: Context, list: ArrayList<QuestionInfo>, click: View.OnClickListener) : BaseAdapter<QuestionInfo>(context, list, click) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_ques_ans, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = list[position]
        vh.text_qus_title.text = item.title
        // Only an exactly empty answer counts as unanswered, and each branch sets both
        // visibilities, so a recycled row shows just one block.
        if (item.answer_content == "") {
            vh.text_no_answer.visibility = View.VISIBLE
            vh.relative_qus_answer.visibility = View.GONE
        } else {
            vh.text_no_answer.visibility = View.GONE
            vh.relative_qus_answer.visibility = View.VISIBLE
            vh.text_user_name.text = item.username
            ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_user_head, item.user_head_icon)
            val strs = getImgStr(item.answer_content)
            vh.text_answer_content.text = getReplaceStr(item.answer_content)
            // getImgStr always returns a list and never null, and an empty list hides the
            // thumbnail.
            if (strs!!.size == 0) {
                vh.image_ques_icon.visibility = View.GONE
            } else {
                vh.image_ques_icon.visibility = View.VISIBLE
                ImageUtil.getInstance().loadRoundCircleImage(context, vh.image_ques_icon, strs[0])
            }
        }
    }

    // Replaces every "<...>" tag with a space
    private fun getReplaceStr(content: String): String {
        var str = content
        // One pass runs for each '<' found, and each pass replaces every copy of the first whole
        // tag, so later passes may find nothing. For "a<b>c<b>" the count is 2: the first pass
        // turns both "<b>" into spaces, giving "a c ", and the second finds no '<'. A '<' with no
        // later '>' is left as it is.
        val count = countStr(str, '<')
        for (i in 0 until count) {
            val start = str.indexOf("<")
            val end = str.indexOf(">", start)
            if (start != -1 && end != -1) {
                val newStr = str.substring(start, end + 1)
                str = str.replace(newStr, " ")
            }
        }
        return str
    }

    fun countStr(str: String, key: Char): Int {
        var result = 0
        for (i in 0 until str.length) {
            if (str[i] == key) {
                result += 1
            }
        }
        // With no match the count is -1, so a loop over 0 until count runs zero times.
        if (result == 0) {
            result = -1
        }
        return result
    }

    fun getImgStr(htmlStr: String?): List<String>? {
        val pics = ArrayList<String>()
        // The greedy .* can stretch one match from the first "<img" to a later tag's src, and the
        // inner loop still picks up every src inside that span.
        val regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>"
        //获取所有img标签,并遍历;
        val p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE)
        val m_image = p_image.matcher(htmlStr)
        while (m_image.find()) {
            // 得到<img />数据
            val img = m_image.group()
            // 匹配<img>中的src数据;
            val m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img)
            while (m.find()) {
                val string = m.group(1)
                pics.add(string)
            }
        }
        return pics
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image_ques_icon: BGAImageView = itemView.findViewById(R.id.image_ques_icon)
        val text_no_answer: MediumTextView = itemView.findViewById(R.id.text_no_answer)
        val text_qus_title: BoldTextView = itemView.findViewById(R.id.text_qus_title)
        val relative_qus_answer: RelativeLayout = itemView.findViewById(R.id.relative_qus_answer)
        val text_answer_content: MediumTextView = itemView.findViewById(R.id.text_answer_content)
        val text_user_name: BoldTextView = itemView.findViewById(R.id.text_user_name)
        val image_user_head: BGAImageView = itemView.findViewById(R.id.image_user_head)

    }
}
