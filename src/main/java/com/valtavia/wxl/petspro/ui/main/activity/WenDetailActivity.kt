/*
 * Shows one consultation identified by the "id" intent extra, with the asker's header, photos and
 * a list of answers, and lets the asker delete it. Each resume rebuilds the answer adapter and
 * posts a detail request; the network reply comes back through handler, keyed by the request code,
 * where the parsed detail fills the header, the photo row and the adapter. The delete flow runs
 * from the title bar's right icon through a confirm dialog to postDelete, and a successful reply
 * closes the screen. The field info is only assigned by a successful detail reply, so anything
 * that reads it must run after that.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WenDetailInfo
import com.valtavia.wxl.petspro.ui.main.adapter.WenDetailAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.ui.user.act.ZhenAddActivity
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_wen_detail.*

import org.json.JSONObject

class WenDetailActivity : ProActivity() {


    /**
     * Assigned only in the successful detail branch of handler; the adapter receives answers only
     * after this assignment, so answer clicks that read info.id come later.
     */
    lateinit var info: WenDetailInfo
    var adapter: WenDetailAdapter? = null
    /**
     * Consultation id from the launching intent; it falls back to 0 when the extra is absent, and
     * that value is still sent to the server.
     */
    var id = 0
    var collectList: ArrayList<WenDetailInfo.AnswerArrayBean> =
        ArrayList<WenDetailInfo.AnswerArrayBean>()

    override fun setContentView(): Int {
        return R.layout.ui_wen_detail
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("问诊详情")

        setStatusBar(R.color.white)

        text_no_data.setText("没有相关解答");

        id = intent.getIntExtra("id", 0)

        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))

    }

    /**
     * Opens the full-screen image pager over every photo URL, starting at the tapped photo's
     * position.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(getContext(), ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()

        // Rebuilding the adapter here drops the previous list each time the screen returns, and
        // the detail request then refills it.
        initAdapterList()

        getInfo_2()
    }

    override fun onRightClick(v: View) {
        super.onRightClick(v)

        // Only the confirm button triggers the delete request; any other button just closes the
        // dialog.
        var dialog = TipsDeleteDialog(getContext(), object : TipsDeleteDialog.OnClick {
            override fun click(v: View?) {
                if (v!!.id == R.id.tv_confirm) {
                    postDelete()
                }
            }
        })
        dialog.show()
        dialog.setTipsTitle("温馨提示")
        dialog.setCancelText("取消")
        dialog.setConfirmText("删除")
        dialog.setTips("是否确定删除该条问诊记录？")
    }

    override fun initListener() {
        // All answers arrive with the detail, so there is never more to load
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMoreWithNoMoreData() }

        refreshLayout.setOnRefreshListener { getInfo_2() }
    }

    private fun getInfo_2() {
        val json = JSONObject()
        // The detail reply is handled in handler under WENZHEN_DETAIL_CODE, which also dismisses
        // this loading dialog.
        json.put("token", Share.getToken(this))
        json.put("id", id)
        HttpUtil.getInstance().postJson(Config.WENZHEN_DETAIL_URL, json.toString(), Config.WENZHEN_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun postDelete() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", id)
        HttpUtil.getInstance().postJson(Config.WENZHEN_DELETE_URL, json.toString(), Config.WENZHEN_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = java.util.ArrayList<WenDetailInfo.AnswerArrayBean>()
        recycler_answer.layoutManager = LinearLayoutManager(this)
        // The click callback handles only the follow-up status view; any other view id is ignored.
        adapter = WenDetailAdapter(this, collectList) { v ->
            if (v.id == R.id.text_zhui_status) {
                    // An empty token means no logged-in user, so the click goes to the login
                    // screen and stops.
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@WenDetailAdapter
                    }
                    // The clicked view's tag is parsed as an index into collectList.
                    val parseInt = Integer.parseInt(v.tag.toString())
                    // The asker adds a follow-up question; others answer the latest follow-up
                    if (collectList[parseInt].is_oneself1 == 1) {
                        val intent = Intent(this, WenZhuiAddActivity::class.java)
                        intent.putExtra("case_type", collectList[parseInt].id)
                        startActivity(intent)
                    } else {
                        // If there are no follow-up questions the click does nothing; with 3
                        // follow-ups, the id at index 2 is sent as "c_id".
                        val size: Int = collectList.get(parseInt).next_question.size
                        if (size >= 1) {
                            val intent = Intent(this, ZhenAddActivity::class.java)
                            intent.putExtra("c_id", collectList[parseInt].next_question[size - 1].id)
                            intent.putExtra("zhen_id", info.id)
                            startActivity(intent)
                        }
                    }
            }
        }
        recycler_answer.adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
            }
        })
    }

    override fun handler(msg: Message) {
        val data = msg.obj as String

        when (msg.what) {
            Config.WENZHEN_DETAIL_CODE -> {
                // The dialog is dismissed and the refresh indicator stopped before the code is
                // checked, so a failed reply still ends the loading state while leaving the old
                // content on screen.
                loadingDialog!!.dismiss()
                val obj = JSONObject(data)
                val code = obj.optInt("code")
                refreshLayout.finishRefresh()
                if (code == 200) {
                    val arr = obj.optString("data")
                    info = gson!!.fromJson(arr, WenDetailInfo::class.java)

                    ImageUtil.getInstance().loadRoundCircleImage(this, image_user_head, info.head_icon)
                    text_user_name.setText(info.username)
                    text_create_time.setText(info.create_time)
                    text_content.setText("请问医生："+info.content)

                    if (info.answer_array.size == 0) {
                        linear_comment.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        linear_no_data.visibility = View.GONE
                        linear_comment.visibility = View.VISIBLE
                    }

                    // The right icon is set only when the caller owns the consultation; nothing
                    // here removes it again.
                    if (info.is_oneself != null && info.is_oneself == 1) {
                        titleBar!!.setRightIcon(R.drawable.forum_delete)
                    }
                    text_doctor_num.setText(info.doctor_num.toString())
                    val list = java.util.ArrayList<String>()
                    flex_photo.removeAllViews()
                    // The photo row is cleared and rebuilt on every successful reply, so a refresh
                    // never duplicates thumbnails.
                    for (i in info.imgarr.indices) {
                        val view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null)
                        view.findViewById<ImageView>(R.id.image_photo_delete).visibility = View.GONE
                        ImageUtil.getInstance().loadRoundCircleImage(this, view.findViewById<BGAImageView>(R.id.image_add), info.imgarr.get(i).imgurl)
                        view.findViewById<BGAImageView>(R.id.image_add).tag = i
                        list.add(info.imgarr.get(i).imgurl)
                        // The shared list is complete by the time a tap can happen; with three
                        // photos, tapping the second opens the pager at index 1.
                        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener { v: View? -> imageBrower(Integer.parseInt(view.findViewById<BGAImageView>(R.id.image_add).tag.toString()), list) }
                        flex_photo.addView(view)
                    }

                    // Copies the ownership flag onto each answer so the adapter's click callback
                    // can choose between adding and answering a follow-up without reading info.
                    for (i in info.answer_array.indices) {
                        info.answer_array.get(i).is_oneself1 = info.is_oneself
                    }
                    adapter!!.updateDataClear(info.answer_array)
                }
            }
            Config.WENZHEN_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(data)
                val code = obj.optInt("code")
                if (code == 200) {
                    // Closes the screen only when deletion succeeds; any other code leaves it open
                    // with no message.
                    finish()
                }
            }
        }
    }
}
