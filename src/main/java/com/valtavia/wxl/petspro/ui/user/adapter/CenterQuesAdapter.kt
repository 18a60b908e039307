/*
 * Fills rows of a user-centre question list: each row shows a question title and, when an answer
 * exists, the answerer's name and avatar, the answer text with HTML tags stripped, and the first
 * picture found in the answer. onBindViewHolder drives the work. It calls getImgStr to collect img
 * src values from the answer HTML, and getReplaceStr, which relies on countStr, to turn the same
 * HTML into plain text. The VH holder looks up its views once, so binding only sets content and
 * visibility.
 */
package com.valtavia.wxl.petspro.ui.user.adapter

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
import java.util.regex.Matcher
import java.util.regex.Pattern

//用户中心提问adapter
class CenterQuesAdapter : BaseAdapter<QuestionInfo?> {
    constructor(
        context: Context,
        list: ArrayList<QuestionInfo?>,
        click: View.OnClickListener
    ) : super(context, list, click)

    /**
     * Each row is inflated from item_ques_ans without attaching it to the parent, since
     * RecyclerView attaches the row itself.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_ques_ans, parent, false)

        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: VH = holder as VH
        val questionInfo = list.get(position)
        vh.text_qus_title.setText(questionInfo!!.title)
        // An empty answer_content means there is no answer, so only the no-answer label shows.
        // Both branches set every visibility they touch, because a recycled holder keeps whatever
        // the previous row left.
        if (questionInfo.answer_content == "") {
            vh.text_no_answer.visibility = View.VISIBLE
            vh.relative_qus_answer.visibility = View.GONE
        } else {
            vh.text_no_answer.visibility = View.GONE
            vh.relative_qus_answer.visibility = View.VISIBLE
            vh.text_user_name.setText(questionInfo.username)
            ImageUtil.getInstance().loadRoundCircleImage(
                context,
                vh.image_user_head,
                questionInfo.user_head_icon
            )
            //获取回答内容中是否含有图片
            val imgStr = getImgStr(questionInfo.answer_content)
            vh.text_answer_content.setText(getReplaceStr(questionInfo.answer_content))
            // Only the first src found is shown. With none, the image view is hidden so a recycled
            // row does not keep an old picture.
            if (imgStr!!.size == 0) {
                vh.image_ques_icon.visibility = View.GONE
            } else {
                vh.image_ques_icon.visibility = View.VISIBLE
                ImageUtil.getInstance()
                    .loadRoundCircleImage(context, vh.image_ques_icon, imgStr[0])

            }


        }
    }

    /**
     * Caches the seven views of item_ques_ans, found once in the constructor, so binding does no
     * lookups.
     */
    inner class VH : RecyclerView.ViewHolder {
        val text_qus_title: BoldTextView
        val text_answer_content: MediumTextView
        val text_no_answer: MediumTextView
        val text_user_name: BoldTextView
        val image_user_head: BGAImageView
        val image_ques_icon: BGAImageView
        val relative_qus_answer: RelativeLayout

        constructor(itemView: View) : super(itemView) {
            text_qus_title = itemView.findViewById(R.id.text_qus_title)
            text_no_answer = itemView.findViewById(R.id.text_no_answer)
            image_user_head = itemView.findViewById(R.id.image_user_head)
            relative_qus_answer = itemView.findViewById(R.id.relative_qus_answer)
            text_user_name = itemView.findViewById(R.id.text_user_name)
            text_answer_content = itemView.findViewById(R.id.text_answer_content)
            image_ques_icon = itemView.findViewById(R.id.image_ques_icon)
        }
    }

    /**
     * Has no body, so any payload passed here changes nothing in the row.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    //获取html中所有<img>的src地址
    fun getImgStr(htmlStr: String?): List<String>? {
        val pictures: MutableList<String> = ArrayList<String>()
        // The outer pattern takes text from an <img up to a closing '>' after a src attribute,
        // ignoring case. The inner pattern then pulls each src value out of that text.
        val pattern_img: Pattern = Pattern.compile(
            "<img.*src\\s*=\\s*(.*?)[^>]*?>",
            Pattern.CASE_INSENSITIVE
        )

        val matcher_img: Matcher = pattern_img.matcher(htmlStr)
        var pic: String
        while (matcher_img.find()) {
            // 得到<img />数据
            pic = matcher_img.group()
            // 匹配<img>中的src数据
            val matcher: Matcher =
                Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(pic)
            // Group 1 stops at the first quote, '>' or whitespace. So <img src="a.png"> yields
            // a.png, and an unquoted src=a.png width=2 also yields a.png.
            while (matcher.find()) {
                pictures.add(matcher.group(1))
            }
        }
        return pictures

    }

    //获取去除html标签的字符串
    private fun getReplaceStr(content: String): String {

        // Runs one pass per '<'. countStr gives -1 when there is none, so 0 until -1 is empty and
        // the text comes back unchanged.
        val countStr = countStr(content, '<')
        var str = content
        for (i in 0 until countStr) {
            val indexStart = str!!.indexOf("<")
            val indexEnd = str.indexOf(">", indexStart)
            // A '<' with no later '>' is left as it is.
            if (indexStart != -1 && indexEnd != -1) {
                // replace swaps every copy of the found tag for a space, so later passes may find
                // no '<' and skip. For example, "<p>x</p><p>y</p>" has four '<': pass one gives "
                // x</p> y</p>", pass two gives " x  y ", and passes three and four do nothing.
                str = str.replace(str.substring(indexStart, indexEnd + 1), " ")
            }

        }

        return str!!


    }

    //统计字符出现次数，没有时返回-1
    fun countStr(str: String, key: Char): Int {
        // Walks every index of str and counts matches of key. The result is -1 rather than 0 when
        // key never occurs; as the upper bound of 0 until n, both give no passes.
        val len = str.length
        var num = 0
        var i = 0
        while (i < len) {
            if (str.get(i) == key) {
                num++
            }

            ++i
        }

        return if (num == 0) -1 else num
    }


}
