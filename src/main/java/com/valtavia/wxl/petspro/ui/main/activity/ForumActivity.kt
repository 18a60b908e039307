/*
 * Shows a forum screen with a horizontal row of post categories above a paged, pull-to-refresh
 * list of posts. From it, a signed-in user can follow authors, like posts, open a post, search, or
 * start a new image or video post. Every server call goes through HttpUtil with a request code and
 * the shared handler, and handler(msg) branches on that code to parse the JSON reply. Loading runs
 * in a fixed order: initData requests the categories, the category reply selects the first one and
 * sets type, and only then is the first page of posts requested. The fields type, page, type1,
 * target_id and position carry state from a click or request to the reply that arrives later.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ForumAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.ForumTypeAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.MeiHeReleaseDialog
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_forum_index.*

import java.util.ArrayList

import org.json.JSONObject

class ForumActivity : ProActivity() {
    var adapter: ForumAdapter? = null
    var adapterType: ForumTypeAdapter? = null
    /**
     * Id of the selected category, sent as "type" in the post-list request; it stays 0 until the
     * category reply arrives.
     */
    var type: Int = 0
    /**
     * 1 means follow and 2 means like; handler reads it again when the reply comes back to decide
     * which flag to toggle.
     */
    var type1: Int = 0
    /**
     * Set from a click just before setStatus: an author uid when type1 is 1, a post id when type1
     * is 2.
     */
    var target_id: Int = 0
    /**
     * Nothing in this class assigns this, so setStatus sends 0 unless it is set elsewhere.
     */
    var reply_uid: Int = 0                  // 回复用户id
    /**
     * Row index of the last clicked row button, kept so the like reply can update that same row.
     */
    var position = 0
    var page = 1                            // 页码
    /**
     * Both lists are replaced in initAdapter and initAdapterList, and those new instances are the
     * ones handed to the adapters, so clicks index them by adapter position.
     */
    var collectListType = ArrayList<MessageInfo>()   // 数据源
    var collectList = ArrayList<ForumInfo>()   // 数据源


    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_forum_index
    }

    override fun initData() {
        setStatusBar(R.color.white)
        initAdapter()
        initAdapterList()
        getType_2()
        text_no_data.text = "没有相关帖子，换个分类试试吧！"
    }

    override fun onResume() {
        super.onResume()
        // type is 0 until the category reply has picked a category, so the first resume requests
        // nothing; later resumes, such as returning from posting, details or login, reload page 1.
        if (type != 0) {
            page = 1
            getInfo()
        }
    }

    override fun initListener() {
        image_back.setOnClickListener {
            finish()
        }
        //上传动态
        image_add_forum.setOnClickListener {
            // An empty token means no signed-in user, so the login screen opens instead of the
            // release dialog.
            if (Share.getToken(this) == "") {
                startActivity(Intent(this, UserLoginAct::class.java))
                return@setOnClickListener
            }
            MeiHeReleaseDialog(context) {
                // img_layout opens the image-post screen; any other clicked view opens the
                // video-post screen.
                when (it!!.id) {
                    R.id.img_layout -> {
                        startActivity(Intent(this, ForumAddImgActivity::class.java))
                    }
                    else -> {
                        startActivity(Intent(this, ForumAddVideoActivity::class.java))
                    }
                }
            }.show()
        }
        linear_forum_search.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            // Passes 3 as "id" to the search screen.
            intent.putExtra("id", 3)
            startActivity(intent)
        }

        // 上拉加载
        refreshLayout.setOnLoadMoreListener {
            // The page number is advanced before the request; the list reply steps it back if the
            // server does not return code 200.
            page++
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()// 请求数据
        }

    }


    /**
     * Requests one page of posts in the selected category; the reply comes to handler under
     * FORUM_LIST_CODE, which dismisses the loading dialog shown here.
     */
    private fun getInfo() {
        // 创建传递参数
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type)
        jsonObject.put("page", page)
        HttpUtil.getInstance().postJson(Config.FORUM_LIST_URL, jsonObject.toString(), Config.FORUM_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Requests the category list with a fixed type of 1; its reply selects the first category and
     * triggers the first getInfo.
     */
    private fun getType_2() {
        // 创建传递参数
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", 1)
        HttpUtil.getInstance().postJson(Config.FORUM_TYPE_URL, jsonObject.toString(), Config.FORUM_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }


    /**
     * 帖子分类适配器
     */
    private fun initAdapter() {
        collectListType = ArrayList<MessageInfo>()
        recycler_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterType = ForumTypeAdapter(this, collectListType)
        recycler_type.adapter = adapterType
        // listener
        adapterType!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {}
            // Marks the tapped category with status 1 and every other one with 0, switches type to
            // its id and reloads from page 1; getInfo runs once, for the tapped index only.
            override fun onItemClick(position: Int) {
                for (i in collectListType.indices) {
                    if (i == position) {
                        collectListType[i].status = 1
                        type = collectListType[i].id
                        page = 1
                        getInfo()
                    } else {
                        collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 帖子列表
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = ForumAdapter(this, collectList) {
            // The clicked view's tag holds the row index as text; it is parsed and kept in
            // position so the like reply can find the row.
            position = it.tag.toString().toInt()
            when (it.id) {
                R.id.linear_flow -> {
                    if (Share.getToken(this@ForumActivity) == "") {
                        startActivity(Intent(this@ForumActivity, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    type1 = 1
                    // Follow acts on the post's author uid, while like acts on the post id.
                    target_id = collectList[position].uid!!
                    setStatus()
                }
                R.id.linear_collection -> {
                    if (Share.getToken(this@ForumActivity) == "") {
                        startActivity(Intent(this@ForumActivity, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    type1 = 2
                    target_id = collectList[position].id!!
                    setStatus()
                }
                R.id.linear_user_center -> {
                    if (Share.getToken(this@ForumActivity) == "") {
                        startActivity(Intent(this@ForumActivity, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    val intent = Intent(this, UserCenterActivity::class.java)
                    intent.putExtra("user_id", collectList[position].uid!!)
                    startActivity(intent)

                }
            }
        }
        recycler_list.adapter = adapter

        // listener
        adapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {}
            override fun onItemClick(position: Int) {
                val intent = Intent(this@ForumActivity, ForumDetailActivity::class.java)
                // Tapping a row opens the detail screen with that post's id.
                intent.putExtra("id", collectList[position].id!!)

                startActivity(intent)

            }
        })
    }

    /**
     * Sends a follow or like toggle for target_id; type1 and target_id must be set before the
     * call, since the reply handler reads them again.
     */
    private fun setStatus() {
        // 创建传递参数
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type1)
        jsonObject.put("target_id", target_id)
        jsonObject.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, jsonObject.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }


    /**
     * 回调函数
     */
    override fun handler(msg: Message) {
        // msg.what carries the request code given to postJson and msg.obj the raw JSON reply text.
        val bean = msg.obj as String
        val arg1 = msg.what
        if (arg1 == Config.FORUM_TYPE_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(bean)
            val code = `object`.optInt("code")
            // Finishing refresh and load-more here also stops any pull gesture started while
            // categories were loading.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val data = `object`.optString("data")
                val  mListType = gson!!.fromJson<List<MessageInfo>>(data, object : TypeToken<ArrayList<MessageInfo?>?>() {}.type) as ArrayList<MessageInfo>
                for (a in mListType.indices) {
                    // The first category becomes selected and its id drives the first post
                    // request; with an empty category list, type keeps its value and no posts are
                    // requested.
                    if (a == 0) {
                        mListType[a].status = 1
                        type = mListType[a].id
                        getInfo()
                    } else {
                        mListType[a].status = 0
                    }
                }
                adapterType!!.updateDataClear(mListType)
            }

        } else if (arg1 == Config.FORUM_LIST_CODE) {       // 请求数据
            loadingDialog!!.dismiss()
            val `object` = JSONObject(bean)
            val code = `object`.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // The no-more-data state is cleared on each reply and set again only when this page
            // came back empty, so a refresh after reaching the end can load more again.
            refreshLayout.resetNoMoreData()
            if (code == 200) {
                val jsonObject = `object`.optJSONObject("data")
                val list = jsonObject!!.optString("list")
                val data = gson!!.fromJson<List<ForumInfo>>(list, object : TypeToken<ArrayList<ForumInfo>?>() {}.type) as ArrayList<ForumInfo>
                if (data.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // Page 1 replaces the adapter contents and later pages append. An empty page 1
                // hides the list and shows the no-data view without clearing the adapter.
                if (page == 1) {
                    if (data.size == 0) {
                        recycler_list.visibility = View.GONE
                        linear_no_data.visibility = View.VISIBLE
                    } else {
                        recycler_list.visibility = View.VISIBLE
                        linear_no_data.visibility = View.GONE
                        adapter!!.updateDataClear(data)
                    }
                } else {
                    adapter!!.updateData(data)
                }
            } else if (page > 1) {
                page--
            }

        } else if (arg1 == Config.SET_FOLLOW_CODE) {       // 关注、点赞
            loadingDialog!!.dismiss()
            val `object` = JSONObject(bean)
            val code = `object`.optInt("code")
            if (code == 200) {
                // Follow toggles is_follow on every post by that author, since one author can have
                // several rows; every row is then notified with the "notify" payload.
                if (type1 == 1) {
                    for (i in collectList.indices) {
                        if (collectList[i].uid == target_id) {
                            if (collectList[i].is_follow == 0) {
                                collectList[i].is_follow = 1
                            } else {
                                collectList[i].is_follow = 0
                            }
                        }
                        adapter!!.notifyItemChanged(i, "notify")
                    }
                } else if (type1 == 2) {
                    // Like toggles only the clicked row and moves its count by one: is_like 0 with
                    // like_num 5 becomes is_like 1 with 6, and the next toggle goes back.
                    if (collectList[position].is_like == 0) {
                        collectList[position].is_like = 1
                        collectList[position].like_num = collectList[position].like_num!! + 1
                    } else {
                        collectList[position].is_like = 0
                        collectList[position].like_num = collectList[position].like_num!! - 1
                    }
                    adapter!!.notifyItemChanged(position, "notify")
                }
            }

        }
    }
}
