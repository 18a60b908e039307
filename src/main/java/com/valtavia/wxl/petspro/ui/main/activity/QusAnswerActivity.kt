/*
 * Shows a paged list of questions that the user can filter in two ways: a row of two tabs, which
 * sets is_recommend, and a popup list of categories, which sets type. Each list request goes
 * through getInfo. Its reply comes back through handler, which tells requests apart by msg.what.
 * Page 1 replaces the rows and later pages append to them. onResume rebuilds the list adapter and
 * reloads page 1. The category list is fetched the first time its selector is tapped and is kept
 * after that.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ForumTypeAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.QuesAnswerAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.QusTypeAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.zyyoona7.popup.EasyPopup
import kotlinx.android.synthetic.main.ui_question_answer.*

import org.json.JSONObject

class QusAnswerActivity : ProActivity() {
    var adapter: QuesAnswerAdapter?=null
    var adapterType:ForumTypeAdapter?=null
    /**
     * Category id sent with each list request. It starts at 0, which is also the id of the leading
     * entry that the category response handler adds.
     */
    var type=0
    /**
     * Popup category entries. The list stays empty until the first successful category response,
     * and the selector's click handler checks that to decide whether to fetch first.
     */
    var collectList_type: ArrayList<MessageInfo> = ArrayList()
    /**
     * Page number sent with each list request, starting at 1. Resume, pull-to-refresh and any tab
     * or category change reset it to 1. Load-more increments it, and a failed later page
     * decrements it again.
     */
    var page=1
    /**
     * Id of the selected tab, 1 or 2 as built in initAdapter. It starts at 1 to match the first
     * tab, which is preselected.
     */
    var is_recommend=1
    var collectListType: ArrayList<MessageInfo> = ArrayList()
    var collectList: ArrayList<QuestionInfo> = ArrayList()
    override fun initView() {

    }

    /**
     * Builds the tabs only. The question list adapter is created in onResume instead, so each
     * return to the screen starts from a fresh list.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        text_no_data.text="没有相关问题，换个分类试试吧"
        initAdapter()
    }

    /**
     * Each return to the screen reloads page 1 with the current tab and category.
     */
    override fun onResume() {
        super.onResume()
        page=1
        initAdapterList()
        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener { finish() }
        image_add_forum.setOnClickListener {
            // When the stored token is empty, the user is sent to the login screen instead of the
            // question form.
            if (Share.getToken(this)=="")
                startActivity(Intent(this, UserLoginAct::class.java))
            else
                startActivity(Intent(this, QuestionAddActivity::class.java))
        }
        linear_forum_search.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("id", 4)
            startActivity(intent)
        }
        linear_ques_type.setOnClickListener {
            // On the first tap the popup opens from handler once the categories arrive. Later taps
            // reuse the cached list. The dismiss listener in showPop restores the icon.
            if (collectList_type.size==0) {
                getType_2()
            } else{
                image_sanheng.setImageResource(R.drawable.sanheng_green)
                showPop()
            }
        }
        // The next page is requested, and handler appends its rows.
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo()
        }
    }
    /**
     * Both branches dismiss the loading dialog that the request methods showed. They read "code"
     * and "data" from the JSON body.
     */
    override fun handler(msg: Message) {
        val response = msg.obj as String
        if (msg.what == Config.QUESTION_INDEX_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            // Both indicators are finished whichever one started, because the reply does not say
            // which gesture triggered it.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val data = jsonObject.optString("data")
                val collectList2 = gson!!.fromJson<ArrayList<QuestionInfo>>(data, object : TypeToken<ArrayList<QuestionInfo>>() {}.type)
                var collectList1= collectList2
                // Page 1 replaces the adapter rows and toggles the empty view. For example, a
                // reply with 10 rows for page 2 adds them after page 1's rows. An empty later page
                // adds nothing and leaves page advanced.
                if (page == 1){
                    if (collectList1.size==0){
                        linear_no_data.visibility= View.VISIBLE
                        recycler_list.visibility=View.GONE
                    }else{
                        linear_no_data.visibility= View.GONE
                        recycler_list.visibility=View.VISIBLE
                    }
                    adapter!!.updateDataClear(collectList1)
                } else {
                    adapter!!.updateData(collectList1)
                }
            } else {
                // A non-200 code shows the empty view on page 1. A later page keeps the loaded
                // rows and steps the counter back.
                if (page == 1) {
                    linear_no_data.visibility= View.VISIBLE
                    recycler_list.visibility=View.GONE
                } else {
                    page--
                }
            }
        }else if(msg.what== Config.QUESTION_TYPE_CODE){
            loadingDialog!!.dismiss()
            val jsonObject= JSONObject(response)
            val code=jsonObject.optInt("code")
            // A non-200 reply leaves the category list empty, so the next tap on the selector
            // fetches it again.
            if (code==200){
                val jsonArray=jsonObject.optString("data")
                val info1= MessageInfo()
                // A new list is built on each reply so entries are not duplicated. A synthetic
                // entry with id 0 and status 1 (selected) is placed before the server entries.
                collectList_type= arrayListOf()
                info1.title="全部分类"
                info1.id=0
                info1.status=1
                collectList_type.add(info1)
                collectList_type.addAll(gson!!.fromJson<ArrayList<MessageInfo>>(jsonArray, object : TypeToken<ArrayList<MessageInfo>>() {}.type))
                image_sanheng.setImageResource(R.drawable.sanheng_green)
                showPop()
            }
        }
    }

    /**
     * Posts token, page, is_recommend and type. The reply is routed back to handler under
     * QUESTION_INDEX_CODE, and the loading dialog shown here is dismissed there.
     */
    private fun getInfo() {
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        params.put("page", page)
        params.put("is_recommend", is_recommend)
        params.put("type", type)
        HttpUtil.getInstance().postJson(Config.QUESTION_INDEX_URL, params.toString(),
                Config.QUESTION_INDEX_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Same request pattern with only the token. The reply arrives under QUESTION_TYPE_CODE.
     */
    private fun getType_2(){
        val params = JSONObject()
        params.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.QUESTION_TYPE_URL, params.toString(),
                Config.QUESTION_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * 自定义adapter
     */
    private fun initAdapter() {
        // Two tabs are built. Index 0 gets id 1 and status 1 (selected), and index 1 gets id 2 and
        // status 0. The tapped tab's id becomes is_recommend.
        collectListType= arrayListOf()
        for (i in 0..1){
            val info= MessageInfo()
            if (i==0){
                info.status=1
                info.id=1
            }else{
                info.status=0
                info.id=2
            }
            when (i) {
                1 -> {
                    info.title="等待回答"
                }
                0 -> {
                    info.title="推荐"
                }
            }
            collectListType.add(info)
        }
        recycler_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterType = ForumTypeAdapter(this,collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The tapped tab is marked selected and its id is copied into is_recommend. The
                // list adapter is then rebuilt and page 1 is reloaded.
                for (i in 0 until collectListType.size){
                    if (i==position){
                        is_recommend=collectListType[i].id
                        collectListType[i].status=1
                        initAdapterList()
                        page=1
                        getInfo()
                    }else{
                        collectListType[i].status=0
                    }
                    adapterType!!.notifyDataSetChanged()
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    /**
     * Replaces collectList and the adapter together. A row tap opens QusDetailActivity with the id
     * of that row in collectList.
     */
    private fun initAdapterList() {
        collectList= arrayListOf()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = QuesAnswerAdapter(this,collectList){

        }
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent=Intent(this@QusAnswerActivity,QusDetailActivity::class.java)
                intent.putExtra("id",collectList[position].id!!)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    /**
     * 弹出问题分类
     * */
    private fun showPop() {
        // A new popup is created on each call and anchored to the category selector. Its adapter
        // reads collectList_type, so the status flags set on a pick stay between popups and the
        // last chosen category stays marked.
        val easyPopup = EasyPopup(this)
                .setContentView(R.layout.pop_qus_type)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .setWidth(resources.getDimension(R.dimen.qb_px_245).toInt())
                .setHeight(resources.getDimension(R.dimen.qb_px_320).toInt())
        EasyPopup.create()
        easyPopup.showAtAnchorView(linear_ques_type, 2, 2, 0, -40);
        val contentView = easyPopup.getContentView()
        contentView.findViewById<RecyclerView>(R.id.recycler_qus_type).layoutManager = LinearLayoutManager(this)
        val questTypeAdapter = QusTypeAdapter(this,collectList_type)
        contentView.findViewById<RecyclerView>(R.id.recycler_qus_type).adapter = questTypeAdapter
        questTypeAdapter.getListener(object : ItemClickListener {
            // The picked entry is marked, shown in the selector label and copied into type. The
            // list then reloads from page 1 and the popup closes.
            override fun onItemClick(position: Int) {
                for (i in 0 until  collectList_type.size){
                    if (i==position){
                        collectList_type[i].status=1
                        text_type_name.text=collectList_type[i].title
                        type=collectList_type[i].id
                    }else{
                        collectList_type[i].status=0
                    }
                }
                page=1
                getInfo()
                easyPopup.dismiss()
            }

            override fun onLongClick(position: Int) {
            }
        })
        // Runs however the popup closes, including an outside tap, so the icon always returns to
        // its normal image.
        easyPopup.setOnDismissListener {
           image_sanheng.setImageResource(R.drawable.sanheng)
        }

    }

    /**
     * Layout that ProActivity inflates for this screen.
     */
    override fun setContentView(): Int {
        return R.layout.ui_question_answer
    }
}
