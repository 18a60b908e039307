/*
 * Shows the user's saved items in six tabs (goods, posts, Q&A, stores, jobs, companies) and lets
 * some of them be removed. A tab click sets type, rebuilds recycler_list with a fresh adapter for
 * that kind and calls getInfo_2. getInfo_2 posts the token, type, page and location. The reply
 * comes back through handler under USER_COLLECTION_CODE and fills or appends to that adapter.
 * Pull-to-refresh and load-more only move page and call getInfo_2 again. Removing an item goes
 * through cancelCollection (goods, stores) or setStatus (posts, Q&A); the click stores position,
 * type1 and the id in fields, and the matching handler branch reads them back to drop that row and
 * lower the shown count.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CollectionInfo
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.StoreDetailActivity
import com.valtavia.wxl.petspro.ui.main.adapter.ZichaTypeAdapter
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionComAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionForumAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionGoodsAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionQusAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionStoreAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.CollectionZhaopinAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_collection.*

import org.json.JSONException
import org.json.JSONObject

class CollectionActivity : ProActivity() {
    /**
     * One adapter per tab. Each stays null until its init method runs, and only the one for the
     * current type is attached to recycler_list.
     */
    var adapter: CollectionGoodsAdapter? = null

    var adapterStore: CollectionStoreAdapter? = null

    var adapterForum: CollectionForumAdapter? = null

    var adapterQus: CollectionQusAdapter? = null

    var adapterJob: CollectionZhaopinAdapter? = null

    var adapterCom: CollectionComAdapter? = null

    /**
     * Drives the horizontal tab strip built in initAdapter.
     */
    var adapterType: ZichaTypeAdapter? = null

    lateinit var info: CollectionInfo

    /**
     * type is the tab code sent with the list request and picks which adapter handler fills: 1
     * goods through 6 companies. It starts at 1 to match the goods list that initData sets up.
     */
    var type = 1
    /**
     * page is the 1-based page that the next list request asks for.
     */
    var page = 1
    /**
     * Tab entries: id holds the type code and status 1 marks the selected tab.
     */
    var collectListType = ArrayList<MessageInfo>()

    /**
     * Backing lists, one per tab. Each init method replaces its list with a new empty one before
     * handing it to the new adapter, and the removal branches in handler delete from these lists
     * by index.
     */
    var collectList = ArrayList<CollectionInfo.ListBean>()

    var collectListStore = ArrayList<CollectionInfo.ListBean>()

    var collectListForum = ArrayList<CollectionInfo.ListBean>()

    var collectListQus = ArrayList<CollectionInfo.ListBean>()

    var collectListJob = ArrayList<CollectionInfo.ListBean>()

    var collectListCom = ArrayList<CollectionInfo.ListBean>()

    /**
     * Written by the last removal click and read when its reply arrives. position is the row index
     * from the clicked view's tag; type1 is the kind sent as type (1 goods, 2 store, 3 post, 5
     * question); info_id or target_id is the item id.
     */
    var position = 0
    var type1 = 0
    /**
     * Sent with setStatus; no code in this class assigns it, so it goes out as 0.
     */
    var reply_uid = 0
    var target_id = 0
    var info_id = 0

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        // msg.obj carries the response body and msg.what the request code that each call passes to
        // postJson, which selects the branch below.
        val result = msg.obj as String
        val errno = msg.what

        if (errno == Config.USER_COLLECTION_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(result)
            val errcode = json.optInt("code")
            // The refresh layout's spinners are stopped and its no-more-data flag is reset on
            // every list reply, success or not. An empty page can then set the flag again, so
            // switching tab or refreshing makes load-more work again.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.resetNoMoreData()
            if (errcode == 200) {
                val s3 = json.optString("data")
                // info is lateinit and is assigned only here. The cancel branches below read
                // the count shown in text_num, so they depend on at least one successful list load
                // having happened first.
                info = gson!!.fromJson(s3, CollectionInfo::class.java)

                // An empty page, at any page number, ends load-more.
                if (info.list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }

                // text_num takes the server's total count for the current type, not the size of
                // this page; text_content takes the unit word for that type.
                text_num.text=info.num.toString()
                when (type) {
                    1 -> text_content.text = " 件商品"
                    2 -> text_content.text = " 条帖子"
                    3 -> text_content.text = " 条问答"
                    4 -> text_content.text = " 个门店"
                    5 -> text_content.text = " 个招聘"
                    6 -> text_content.text = " 个公司"
                }

                // Page 1 replaces the adapter's rows through updateDataClear and later pages
                // append through updateData. The adapter is chosen by type, which must still match
                // the tab whose adapter is attached.
                if (page == 1) {
                    // On an empty first page only visibility changes, and the no-data view takes
                    // the list's place.
                    if (info.list.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                        if (type == 1){
                            adapter!!.updateDataClear(info.list)
                        }else if (type == 2){
                            adapterForum!!.updateDataClear(info.list)
                        }else if (type == 3){
                            adapterQus!!.updateDataClear(info.list)
                        }else if (type == 4){
                            adapterStore!!.updateDataClear(info.list)
                        }else if (type == 5){
                            adapterJob!!.updateDataClear(info.list)
                        }else if (type == 6){
                            adapterCom!!.updateDataClear(info.list)
                        }

                    }
                } else {
                    if (type == 1){
                        adapter!!.updateData(info.list)
                    }else if (type == 2){
                        adapterForum!!.updateData(info.list)
                    }else if (type == 3){
                        adapterQus!!.updateData(info.list)
                    }else if (type == 4){
                        adapterStore!!.updateData(info.list)
                    }else if (type == 5){
                        adapterJob!!.updateData(info.list)
                    }else if (type == 6){
                        adapterCom!!.updateData(info.list)
                    }

                }
            } else if (page > 1) {
                // A failed later page steps page back so the next load-more asks for the same page
                // again. For example, a failed page 3 leaves page at 2, and the next pull requests
                // 3.
                page--
            }

        } else if (errno == 66) {
            // Reply to cancelCollection, which is sent with request code 66. type1 tells which
            // list the row at position came from.
            loadingDialog!!.dismiss()
            val json = JSONObject(result)
            val errcode = json.optInt("code")
            if (errcode == 200) {
                if (type1 == 1) {
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    // Rows after the removed one are rebound so their views pick up the shifted
                    // indices. With 5 rows and position 1, size is 4 after removal and rows 1 to 3
                    // are refreshed.
                    adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                    // The count shown is decreased by one. For example, 5 shows 4.
                    text_num.text = (text_num.text.toString().toInt() - 1).toString()
                    if (collectList.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                } else if (type1 == 2) {
                    // The same removal for a store row, against the store list and its adapter.
                    collectListStore.removeAt(position)
                    adapterStore!!.notifyItemRemoved(position)
                    adapterStore!!.notifyItemRangeChanged(position, collectListStore.size - position)
                    text_num.text = (text_num.text.toString().toInt() - 1).toString()
                    if (collectListStore.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                }


            }
        } else if (errno == Config.SET_FOLLOW_CODE) {
            // Reply to setStatus, used for removing posts (type1 3) and questions (type1 5). The
            // removal steps mirror the branch above.
            loadingDialog!!.dismiss()
            val json = JSONObject(result)
            val errcode = json.optInt("code")
            if (errcode == 200) {
                if (type1 == 3) {
                    collectListForum.removeAt(position)
                    adapterForum!!.notifyItemRemoved(position)
                    adapterForum!!.notifyItemRangeChanged(position, collectListForum.size - position)
                    text_num.text = (text_num.text.toString().toInt() - 1).toString()
                    if (collectListForum.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                } else if (type1 == 5) {
                    collectListQus.removeAt(position)
                    adapterQus!!.notifyItemRemoved(position)
                    adapterQus!!.notifyItemRangeChanged(position, collectListQus.size - position)
                    text_num.text = (text_num.text.toString().toInt() - 1).toString()
                    if (collectListQus.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    }
                }


            }
        }
    }


    override fun setContentView(): Int {
        return R.layout.ui_collection
    }

    override fun initView() {

    }

    /**
     * Sets up the goods list before the tab strip, matching the default type 1 and the goods tab
     * that initAdapter marks selected. No list request is sent here; onResume sends it.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("我的收藏")
        text_no_data.text = "暂无数据"
        initGoods()
        initAdapter()
    }

    /**
     * Each return to this screen reloads page 1 of the current tab.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getInfo_2()
    }

    override fun initListener() {
        // Load-more raises page by one before fetching; handler undoes the step if that page
        // fails.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            getInfo_2()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo_2()
        }
    }


    /**
     * 获取收藏列表
     */
    private fun getInfo_2() {
        // Posts the current type and page with the token and the app's stored longitude and
        // latitude. The loading dialog is shown after posting and dismissed in handler's
        // USER_COLLECTION_CODE branch.
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("type", type)
        param.put("page", page)
        param.put("lon", Apps.lon)
        param.put("lat", Apps.lat)
        HttpUtil.getInstance().postJson(Config.USER_COLLECTION_URL, param.toString(),
            Config.USER_COLLECTION_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 取消收藏
     */
    private fun cancelCollection() {
        // type1 goes out as type and info_id as the item id. Handler's code-66 branch removes the
        // row only when the server returns code 200; otherwise the list is left unchanged.
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("type", type1)
        param.put("info_id", info_id)
        HttpUtil.getInstance().postJson(Config.SHOP_COLLECT_URL, param.toString(), 66, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds six tab entries with ids 1 to 6, the first one selected, and wires their click to
     * switch the list.
     */
    private fun initAdapter() {
        collectListType = ArrayList()
        for (i in 0..5) {
            val bean = MessageInfo()
            when (i) {
                0 -> {
                    bean.title = "商品"
                    bean.id = 1
                    bean.status = 1
                }
                1 -> {
                    bean.title = "帖子"
                    bean.id = 2
                    bean.status = 0
                }
                2 -> {
                    bean.title = "问答"
                    bean.id = 3
                    bean.status = 0
                }
                3 -> {
                    bean.title = "门店"
                    bean.id = 4
                    bean.status = 0
                }
                4 -> {
                    bean.title = "招聘"
                    bean.id = 5
                    bean.status = 0
                }
                5 -> {
                    bean.title = "公司"
                    bean.id = 6
                    bean.status = 0
                }
            }

            collectListType.add(bean)

        }
        recycler_type.layoutManager = LinearLayoutManager(this@CollectionActivity, RecyclerView.HORIZONTAL, false)
        adapterType = ZichaTypeAdapter(this@CollectionActivity, collectListType)
        recycler_type.adapter = adapterType
        // A tab click marks that tab selected and the rest unselected, sets type to its id,
        // rebuilds the list with a fresh adapter and fetches page 1. Clicking the tab that is
        // already selected does the same, clearing and reloading it.
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                for (i in 0 until collectListType.size) {
                    if (i == position) {
                        collectListType[i].status = 1
                        type = collectListType[i].id
                        if (type == 1) {
                            initGoods()
                        } else if (type == 2) {
                            initForum()
                        } else if (type == 3) {
                            initQus()
                        } else if (type == 4) {
                            initStore()
                        } else if (type == 5) {
                            initJob()
                        } else if (type == 6) {
                            initCom()
                        }
                        page = 1
                        getInfo_2()
                    } else {
                        collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()
                }
            }

            override fun onLongClick(position: Int) {}
        })
    }
    /**
     * Each init method gives recycler_list a new layout manager and a new adapter over a new empty
     * list, so rows from the previous tab do not stay visible. The data arrives later through
     * handler.
     */
    private fun initGoods() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        // The lambda receives clicks on views inside a row; their tag carries the row index as
        // text.
        adapter = CollectionGoodsAdapter(this@CollectionActivity, collectList) { v ->
            position = v.tag.toString().toInt()
            // cancel button of a goods item
            if (v.id == R.id.image_collection) {
                type1 = 1
                info_id = collectList[position].id!!.toInt()
                cancelCollection()
            }
        }
        recycler_list.adapter = adapter
        // Tapping a goods row opens its detail screen through onIntent, with the id under key pId
        // in a Bundle.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                bundle.putSerializable("pId", collectList[position].id)
                onIntent(ShopDetailsAct::class.java, bundle)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initStore() {
        collectListStore = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        // Store rows are removed through cancelCollection with type1 2, and a tap opens the store
        // detail screen with the id as an Int extra.
        adapterStore = CollectionStoreAdapter(this@CollectionActivity, collectListStore) { v ->
            position = v.tag.toString().toInt()
            // cancel button of a store item
            if (v.id == R.id.image_collection_store) {
                type1 = 2
                info_id = collectListStore[position].id!!.toInt()
                cancelCollection()
            }
        }
        recycler_list.adapter = adapterStore
        adapterStore!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CollectionActivity, StoreDetailActivity::class.java)
                intent.putExtra("id", collectListStore!![position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initForum() {
        collectListForum = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        // Posts use setStatus rather than cancelCollection, with the id in target_id and type1 3.
        adapterForum = CollectionForumAdapter(this@CollectionActivity, collectListForum as ArrayList<CollectionInfo.ListBean?>) { v ->
            position = v.tag.toString().toInt()
            // cancel button of a forum item
            if (v.id == R.id.text_cancel_collection) {
                type1 = 3
                target_id = collectListForum[position].id!!.toInt()
                setStatus()
            }
        }
        recycler_list.adapter = adapterForum
        adapterForum!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CollectionActivity, ForumDetailActivity::class.java)
                intent.putExtra("id", collectListForum!![position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initQus() {
        collectListQus = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        // Questions also go through setStatus, with type1 5.
        adapterQus = CollectionQusAdapter(this@CollectionActivity, collectListQus) { v ->
            position = v.tag.toString().toInt()
            // cancel button of a question item
            if (v.id == R.id.text_cancel_qus) {
                type1 = 5
                target_id = collectListQus[position].id!!.toInt()
                setStatus()
            }
        }
        recycler_list.adapter = adapterQus
        adapterQus!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CollectionActivity, QusDetailActivity::class.java)
                intent.putExtra("id", collectListQus!![position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initJob() {
        collectListJob = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        // Job and company rows get no removal callback here, so those tabs only open detail
        // screens.
        adapterJob = CollectionZhaopinAdapter(this@CollectionActivity, collectListJob)
        recycler_list.adapter = adapterJob
        adapterJob!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CollectionActivity, ZhaopinDetailActivity::class.java)
                intent.putExtra("id", collectListJob!![position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun initCom() {
        collectListCom = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this@CollectionActivity)
        adapterCom = CollectionComAdapter(this@CollectionActivity, collectListCom as ArrayList<CollectionInfo.ListBean?>)
        recycler_list.adapter = adapterCom
        adapterCom!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CollectionActivity, CompanyDetailActivity::class.java)
                intent.putExtra("id", collectListCom!![position].id!!.toInt())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Starts activity c, copying the bundle's extras into the intent when one is given.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val intent = Intent(context, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     *  设置状态
     */
    private fun setStatus() {
        // Sends type1, target_id and reply_uid with the token. The reply comes back under
        // SET_FOLLOW_CODE and is handled in handler's third branch.
        val param = JSONObject()
        param.put("token", Share.getToken(this))
        param.put("type", type1)
        param.put("target_id", target_id)
        param.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, param.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }
}
