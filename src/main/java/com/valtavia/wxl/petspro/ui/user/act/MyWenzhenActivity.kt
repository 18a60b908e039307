/*
 * Lists the user's consultations page by page with pull-to-refresh and load-more. getInfo posts
 * the token, page and type 1 to USER_LIST_URL and shows a loading dialog. handler takes the reply
 * under USER_LIST_CODE and parses a 200 reply as a UserWenZhen. Its list fills the adapter,
 * replacing the rows on page 1 and appending them otherwise, and its num goes into the title.
 * Tapping a row opens WenDetailActivity with that item's id.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.UserWenZhen
import com.valtavia.wxl.petspro.ui.main.activity.WenDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.MyZhenAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_wenzhenlist.*

import org.json.JSONObject

/**
 *  我的问诊
 */
class MyWenzhenActivity : ProActivity() {
    var adapter: MyZhenAdapter? = null
    /**
     * Only the refresh listener resets page to 1, so the first request from initData depends on
     * this starting value.
     */
    var page = 1
    var collectList: ArrayList<UserWenZhen.ListBean> = ArrayList()

    override fun handler(msg: Message) {
        val string = msg.obj as String
        val `object`: JSONObject
        when (msg.what) {
            Config.USER_LIST_CODE -> {
                loadingDialog!!.dismiss()
                `object` = JSONObject(string)
                val code = `object`.optInt("code")
                // The refresh states end before the code check, so the spinner stops on any reply.
                // resetNoMoreData clears an earlier end-of-data flag, and the flag is set again
                // only if this page is empty.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val data = `object`.optString("data")
                    val wenZhens = gson!!.fromJson(data, UserWenZhen::class.java)
                    if (wenZhens.list.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // The title shows the server's total, e.g. num 5 gives 我的问诊（5）, and is
                    // refreshed on every successful page.
                    titleBar!!.setTitle("我的问诊（" + wenZhens.num + "）")
                    // On page 1 an empty list swaps the list for the no-data view. On later pages
                    // an empty list only stops load-more and leaves the rows already shown.
                    if (page == 1) {
                        if (wenZhens.list.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter!!.updateDataClear(wenZhens.list)
                    } else {
                        adapter!!.updateData(wenZhens.list)
                    }
                } else if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_wenzhenlist
    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
        setStatusBar(R.color.white)
        text_no_data.text = "暂无数据"
        refreshLayout.setBackgroundColor(resources.getColor(R.color.app_bg))
        initAdapterList()
        getInfo()
    }

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page += 1
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("page", page)
        `object`.put("type", 1)
        HttpUtil.getInstance().postJson(
            Config.USER_LIST_URL, `object`.toString(),
            Config.USER_LIST_CODE, "", handler
        )
        // This dialog is dismissed only in handler on USER_LIST_CODE.
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = MyZhenAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@MyWenzhenActivity, WenDetailActivity::class.java)
                // Takes the id from collectList, the list given to the adapter, by the clicked
                // position.
                intent.putExtra("id", collectList[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }
}
