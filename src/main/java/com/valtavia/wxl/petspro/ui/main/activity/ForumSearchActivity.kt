/*
 * Runs a forum search screen. It posts the keyword, login token and page number to the forum list
 * endpoint and shows the results in a list with pull-to-refresh and load-more. Logged-in users can
 * like a post or follow its author. Every request goes through HttpUtil with a request code, and
 * the reply comes back to handler(), which branches on msg.what. The fields page, keywords,
 * position, type1 and target_id carry state between a request and its reply, and collectList is
 * handed to the adapter and changed in place when a like or follow succeeds.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.ui.main.adapter.ForumAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_search_forum.*

import org.json.JSONObject

class ForumSearchActivity : ProActivity() {
    var adapter: ForumAdapter? = null
    /**
     * Index of the item last tapped in the adapter's click callback; the like reply uses it to
     * find which row to change.
     */
    var position = 0
    /**
     * Never reassigned in this class, so every like or follow request sends 0.
     */
    var reply_uid = 0
    /**
     * Holds the post id for a like (type1 2) or the author's uid for a follow (type1 1).
     */
    var target_id = 0
    // 1 = follow a user, 2 = like a post
    var type1 = 0
    var keywords = ""
    /**
     * One-based page number: load-more increments it, refresh and new searches reset it to 1, and
     * a failed later page rolls it back.
     */
    var page = 1
    var collectList = ArrayList<ForumInfo>()

    override fun handler(msg: Message) {
        // Both request codes deliver the raw response body as a String.
        val result = msg.obj as String
        when (msg.what) {
            Config.FORUM_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(result)
                val code = jsonObject.optInt("code")
                // Both the refresh and load-more indicators are stopped whichever gesture started
                // the request, and the no-more flag is cleared so an empty page below can set it
                // again.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val rows = jsonObject.optJSONObject("data")!!.optString("list")
                    val data1: ArrayList<ForumInfo> = gson!!.fromJson(rows, object : TypeToken<ArrayList<ForumInfo>>() {}.type)
                    // An empty page marks the end of the data; for example, if page 3 returns an
                    // empty list, load-more shows no more data.
                    if (data1.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // Page 1 replaces the list contents, while later pages are appended.
                    if (1 == page) {
                        if (data1.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_list.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_list.visibility = View.VISIBLE
                        }
                        adapter!!.updateDataClear(data1)
                    } else {
                        adapter!!.updateData(data1)
                    }
                } else {
                    if (1 == page) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_list.visibility = View.GONE
                    } else {
                        // Stepping back lets the next load-more ask for the same page again; for
                        // example, if page 2 fails, page becomes 1 and the next pull requests 2
                        // again.
                        page--
                    }
                }
            }

            Config.SET_FOLLOW_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(result)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    if (type1 == 1) {
                        // A follow changes every loaded post by the same author, so all rows whose
                        // uid matches target_id are flipped. A null or nonzero is_follow becomes
                        // 0. Each row is refreshed with the "notify" payload.
                        var k = 0
                        val size = collectList.size
                        while (k < size) {
                            if (collectList[k].uid == target_id) {
                                if (null != collectList[k].is_follow &&
                                    collectList[k].is_follow == 0) {
                                    collectList[k].is_follow = 1
                                } else {
                                    collectList[k].is_follow = 0
                                }
                            }
                            adapter!!.notifyItemChanged(k, "notify")
                            k++
                        }
                    } else {
                        if (type1 == 2) {
                            // A like changes only the tapped row: is_like flips and like_num moves
                            // by one, so 0 with 5 likes becomes 1 with 6 likes. A null like_num
                            // throws.
                            if (null != collectList[position].is_like &&
                                collectList[position].is_like == 0) {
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
    }

    override fun setContentView(): Int {
        return R.layout.ui_search_forum
    }

    override fun initView() {}

    override fun initData() {
        setStatusBar(R.color.white)
        // If the extra is absent, Kotlin's nullable toString yields the text "null", which becomes
        // the search keyword.
        keywords = intent.getStringExtra("keywords").toString()
        edit_search.setText(keywords)
        // The label text works as a mode flag: it starts as the close label, and any edit switches
        // it to the search label that the click handler checks.
        text_status_type.text = "取消"
    }

    override fun onResume() {
        super.onResume()
        // Each resume builds a new list and adapter, then reloads from the first page.
        initAdapterList()
        page = 1
        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener { finish() }
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                text_status_type.text = "搜索"
            }
        })
        // The click handler compares the label text to choose between running a fresh page-1
        // search with the edited text and closing the screen.
        text_status_type.setOnClickListener {
            if (text_status_type.text.toString() == "搜索") {
                keywords = edit_search.text.toString()
                page = 1
                getInfo()
            } else {
                finish()
            }
        }
        refreshLayout.setOnLoadMoreListener { page++;getInfo() }
        refreshLayout.setOnRefreshListener { page = 1;getInfo() }
    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("keywords", keywords)
        jsonObject.put("page", page)
        // The reply comes back to handler() under FORUM_LIST_CODE, which dismisses the dialog
        // shown just below.
        HttpUtil.getInstance().postJson(Config.FORUM_LIST_URL, jsonObject.toString(), Config.FORUM_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapterList() {
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = ForumAdapter(this, collectList) { v ->
            position = v.tag.toString().toInt()
            when (v.id) {
                R.id.linear_collection -> {
                    // An empty token means the user is not logged in, so the login screen opens
                    // instead of the action.
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    type1 = 2
                    target_id = collectList[position].id!!
                    setStatus()
                }

                R.id.linear_flow -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    type1 = 1
                    target_id = collectList[position].uid!!
                    setStatus()
                }

                R.id.linear_user_center -> {
                    if (Share.getToken(this) == "") {
                        startActivity(Intent(this, UserLoginAct::class.java))
                        return@ForumAdapter
                    }
                    val intent = Intent(this, UserCenterActivity::class.java)
                    intent.putExtra("user_id", collectList[position].uid!!)
                    startActivity(intent)
                }
            }
        }
        recycler_list.adapter = adapter
        // Tapping a whole row opens the post detail screen for that post's id.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                startActivity(Intent(this@ForumSearchActivity, ForumDetailActivity::class.java).putExtra("id", collectList[position].id!!))
            }

            override fun onLongClick(position: Int) {}
        })
    }

    /**
     * Sends the action held in type1 and target_id. The SET_FOLLOW_CODE reply reads type1,
     * target_id and position again, so another tap before the reply arrives changes what the
     * handler toggles.
     */
    private fun setStatus() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type1)
        jsonObject.put("target_id", target_id)
        jsonObject.put("reply_uid", reply_uid)
        HttpUtil.getInstance().postJson(Config.SET_FOLLOW_URL, jsonObject.toString(), Config.SET_FOLLOW_CODE, "", handler)
        loadingDialog!!.show()
    }
}
