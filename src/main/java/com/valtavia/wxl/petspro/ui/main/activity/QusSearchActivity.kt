/*
 * Shows paginated question search results for one keyword and lets the user change the keyword or
 * open a result. getInfo posts the token, page and keyword, and the reply comes back through
 * handler under QUESTION_INDEX_CODE. There, page 1 replaces the adapter's rows and toggles the
 * empty view, while later pages are appended. The page field is shared by every trigger: resume,
 * refresh and a new search reset it to 1, and load-more raises it before requesting. The status
 * button first closes the screen, but after any edit to the search box it runs a new search.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.annotation.SuppressLint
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
import com.valtavia.wxl.petspro.info.QuestionInfo
import com.valtavia.wxl.petspro.ui.main.adapter.QuesAnswerAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_search_forum.*
import org.json.JSONObject

@SuppressLint("SetTextI18n")
class QusSearchActivity : ProActivity() {
    /**
     * Search term sent with every request; it starts from the "keywords" extra and is replaced
     * only when the status button runs a search.
     */
    var keywords = ""
    /**
     * 1-based page number sent to the server; page 1 means replace the list rather than append to
     * it.
     */
    var page = 1
    var collectList: ArrayList<QuestionInfo> = ArrayList()
    var adapter: QuesAnswerAdapter? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.QUESTION_INDEX_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                // The refresh and load-more indicators are stopped on every reply, before the code
                // is checked, so they never stay spinning after a failure.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Clears the no-more-data flag so a new query can page again; an empty page sets
                // it again just below.
                refreshLayout.resetNoMoreData()
                if (code == 200) {
                    val array = obj.optString("data")
                    val lst: ArrayList<QuestionInfo> =
                        gson!!.fromJson<ArrayList<QuestionInfo>>(
                            array,
                            object : TypeToken<ArrayList<QuestionInfo>>() {}.type
                        )
                    // An empty page on any page number stops load-more. For example, if page 3
                    // returns [], the footer shows no more data, and on page 1 the empty view also
                    // appears.
                    if (lst.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }

                    if (page == 1) {
                        if (lst.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_list.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_list.visibility = View.VISIBLE
                        }

                        adapter!!.updateDataClear(lst)
                    } else {
                        adapter!!.updateData(lst)
                    }
                } else {
                    // A non-200 code shows the empty view on page 1. A later page keeps the loaded
                    // results and steps the counter back.
                    if (page == 1) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_list.visibility = View.GONE
                    } else {
                        // For example, a failed page 3 sets page back to 2, so the next load-more
                        // asks for page 3 again.
                        page--
                    }
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_search_forum
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        keywords = intent.getStringExtra("keywords").toString()

        edit_search.setText(keywords)

        // The button starts as the cancel label, so tapping it closes the screen until the text is
        // edited.
        text_status_type.text = "取消"

        text_no_data.text = "没有相关问题，换个词试试吧"
    }

    override fun onResume() {
        super.onResume()

        // Every resume builds a new adapter and fetches again from page 1.
        initAdapterList()

        page = 1

        getInfo()
    }

    override fun initListener() {
        image_back.setOnClickListener {
            finish()
        }

        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit switches the button to search mode; the click handler tells the two
                // modes apart by this label text.
                text_status_type.text = "搜索"
            }

        })

        text_status_type.setOnClickListener {
            // Search mode restarts from page 1 with the box's current text, untrimmed; otherwise
            // the button closes the screen.
            if (text_status_type.text.toString() == "搜索"){
                keywords = edit_search.text.toString()

                page = 1

                getInfo()
            } else {
                finish()
            }
        }

        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request; the handler's non-200 branch undoes this.
            page++
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    /**
     * The loading dialog is shown here and dismissed only in handler when the QUESTION_INDEX_CODE
     * reply arrives.
     */
    private fun getInfo() {
        val params = JSONObject()

        params.put("token", Share.getToken(this@QusSearchActivity))
        params.put("page", page)
        params.put("keywords", keywords)

        HttpUtil.getInstance()
            .postJson(
                Config.QUESTION_INDEX_URL,
                params.toString(),
                Config.QUESTION_INDEX_CODE,
                "",
                getHandler()
            )

        loadingDialog!!.show()
    }

    /**
     * A new list and adapter are built each time. Item clicks read the row's id from collectList
     * by position and open QusDetailActivity with it.
     */
    private fun initAdapterList() {

        collectList = ArrayList()

        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = QuesAnswerAdapter(this@QusSearchActivity, collectList) {

        }
        recycler_list.adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@QusSearchActivity, QusDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
