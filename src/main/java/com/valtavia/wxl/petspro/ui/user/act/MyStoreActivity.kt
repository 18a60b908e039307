/*
 * Shows the user's reported stores as a paged list with pull-to-refresh and load-more. initData
 * builds the adapter and requests page 1, and the two refresh listeners set page before calling
 * getInfo. getInfo posts the token and page, then shows a loading dialog. The reply comes back to
 * handler under MY_STORE_CODE, which closes the dialog and either replaces the rows (page 1) or
 * appends them. Because page is shared between request and reply, a failed reply rolls it back,
 * and tapping a row opens StoreDetailActivity with that store's id.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.StoreInfo
import com.valtavia.wxl.petspro.ui.main.activity.StoreDetailActivity
import com.valtavia.wxl.petspro.ui.user.adapter.MyStoreAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_my_store.*

import org.json.JSONObject

/**
 *  我的门店
 */
class MyStoreActivity : ProActivity() {
    var adapter: MyStoreAdapter? = null
    var position = 0
    /**
     * Page sent with the next request; when it is 1 the reply replaces the rows instead of
     * appending.
     */
    var page = 1
    var collectList: ArrayList<StoreInfo> = ArrayList()

    override fun handler(msg: Message) {
        val string = msg.obj as String
        val `object`: JSONObject
        when (msg.what) {
            Config.MY_STORE_CODE -> {
                loadingDialog!!.dismiss()
                `object` = JSONObject(string)
                val code = `object`.optInt("code")
                // The refresh states end before the code check, so the spinner stops even on a
                // failed reply. resetNoMoreData clears a flag left by an earlier empty page, and
                // it is set again only if this page is empty.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    // A 200 reply must carry a data object, or the !! throws.
                    val data = `object`.optJSONObject("data")!!
                    val list = data.optString("list")
                    val arr: ArrayList<StoreInfo> = gson!!.fromJson(
                        list,
                        object : TypeToken<ArrayList<StoreInfo?>?>() {}.type
                    )
                    text_num.text = data.optString("num")
                    if (arr.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // After a refresh (page 1), an empty result hides the header and list and
                    // shows the no-data view. On page 3 an empty result only stops load-more and
                    // keeps the rows already shown.
                    if (page == 1) {
                        if (arr.size == 0) {
                            linear_top.visibility = View.GONE
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_top.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                        }
                        adapter!!.updateDataClear(arr)
                    } else {
                        adapter!!.updateData(arr)
                    }
                } else if (page > 1) {
                    page--
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_my_store
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.WHITE)
        refreshLayout.setBackgroundColor(resources.getColor(R.color.app_bg))
        titleBar!!.title = "门店上报"
        text_no_data.text = "您还未上报门店信息"
        initAdapterList()
        page = 1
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
        HttpUtil.getInstance().postJson(
            Config.MY_STORE_URL, `object`.toString(),
            Config.MY_STORE_CODE, "", handler
        )
        // This dialog is dismissed only in handler on MY_STORE_CODE.
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = MyStoreAdapter(this, collectList)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Reads the id from collectList, the list handed to the adapter, so it relies on
                // that list matching the rows shown.
                val id: Int = collectList[position].id
                startIntent(id)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    //跳转详情
    private fun startIntent(i: Int) {
        val intent = Intent(this@MyStoreActivity, StoreDetailActivity::class.java)
        intent.putExtra("id", i)
        startActivity(intent)
    }
}
