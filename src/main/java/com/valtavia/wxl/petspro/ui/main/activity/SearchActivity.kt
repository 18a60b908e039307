/*
 * Search landing screen for one section, chosen by the "id" extra: 3 forum posts, 4 questions, 5
 * consultations, 6 stores. On each resume, getInfo_2 fetches the hot and history terms for that
 * section. handler parses them into info and rebuilds both chip containers. Submitting the
 * keyboard search, or tapping a chip, calls Jump, which opens the matching result screen with the
 * term as "keywords". Clearing history asks for confirmation, posts a clear request, and on
 * success fetches the terms again.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.SearchInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.item_search_class.view.*
import kotlinx.android.synthetic.main.ui_search.*
import org.json.JSONObject

@SuppressLint("SetTextI18n")
class SearchActivity : ProActivity() {
    /**
     * Set only by a successful SEARCH_HOT_CODE reply; showHot and showHistory run only after that
     * assignment.
     */
    lateinit var info : SearchInfo
    /**
     * Section selector from the intent, defaulting to 0. For ids outside 3–6, Jump opens nothing
     * and an empty search shows no prompt.
     */
    var id = 0

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.SEARCH_HOT_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                if (code == 200) {
                    val array = obj.optString("data")
                    // The reply's "data" is one object holding both the hot and history lists.
                    info = gson!!.fromJson(array, SearchInfo::class.java)

                    showHot()
                    showHistory()
                } else {
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                }
            }

            Config.SEARCH_CLEAR_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                val code = obj.optInt("code")
                if (code == 200) {
                    // After a successful clear, the terms are fetched again so the history
                    // container matches the server.
                    getInfo_2()
                } else {
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_search
    }

    override fun initView() {
        setStatusBar(R.color.white)
    }

    override fun initData() {
        id = intent.getIntExtra("id", 0)
    }

    override fun onResume() {
        super.onResume()

        getInfo_2()
    }

    override fun initListener() {
        image_back.setOnClickListener {
            finish()
        }

        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Text is trimmed, so input made only of spaces counts as empty and gets the
                // section-specific prompt instead of a search.
                val key = getKeywords()
                if (key.isNotEmpty()) {
                    Jump(key)
                } else {
                    if (id == 3) {
                        showToastShort("请输入帖子关键字")
                    } else if (id == 4) {
                        showToastShort("请输入问答关键字")
                    } else if (id == 5) {
                        showToastShort("请输入问诊关键字")
                    } else if (id == 6) {
                        showToastShort("请输入门店关键字")
                    }
                }

                // Returning true consumes the search action whether or not a screen was opened.
                return@setOnEditorActionListener true
            }
            // The "done" action is consumed without searching
            return@setOnEditorActionListener actionId == EditorInfo.IME_ACTION_DONE

        }

        clear_Search.setOnClickListener {
            val tipsDeleteDialog = TipsDeleteDialog(getContext(), object : TipsDeleteDialog.OnClick{
                override fun click(view: View?) {
                    when(view!!.id){
                        // Only the confirm button sends the clear request; any other view id in
                        // the dialog does nothing here.
                        R.id.tv_confirm -> {
                            clearSearch()
                        }
                    }
                }

            })
            tipsDeleteDialog.show()
            tipsDeleteDialog.setTipsTitle("温馨提示")
            tipsDeleteDialog.setCancelText("取消")
            tipsDeleteDialog.setConfirmText("确定")
            tipsDeleteDialog.setTips("是否确定清空搜索记录")
        }
    }

    /**
     * Trimmed text of the search box, used only for the keyboard search.
     */
    fun getKeywords(): String {
        return edit_search.text.toString().trim()
    }

    /**
     * Every branch passes the term under the same "keywords" extra, which QusSearchActivity reads;
     * only the target screen differs.
     */
    private fun Jump(keywords : String) {
        if (id == 3) {
            val intent = Intent(this@SearchActivity, ForumSearchActivity::class.java)
            intent.putExtra("keywords", keywords)
            startActivity(intent)
        } else if (id == 4) {
            val intent = Intent(this@SearchActivity, QusSearchActivity::class.java)
            intent.putExtra("keywords", keywords)
            startActivity(intent)
        } else if (id == 5){
            val intent = Intent(this@SearchActivity, WenzhenSearchActivity::class.java)
            intent.putExtra("keywords", keywords)
            startActivity(intent)
        } else if (id == 6) {
            val intent = Intent(this@SearchActivity, StoreSearchActivity::class.java)
            intent.putExtra("keywords", keywords)
            startActivity(intent)
        }
    }

    /**
     * Sends the token and section id. The reply arrives in handler under SEARCH_HOT_CODE, which
     * also dismisses the dialog shown here.
     */
    private fun getInfo_2() {
        val params = JSONObject()

        params.put("token", Share.getToken(this@SearchActivity))
        params.put("id", id)

        HttpUtil.getInstance()
            .postJson(
                Config.SEARCH_HOT_URL,
                params.toString(),
                Config.SEARCH_HOT_CODE,
                "",
                getHandler()
            )

        loadingDialog!!.show()
    }

    /**
     * Uses the same token and id payload as getInfo_2, but posts to the clear URL and is answered
     * under SEARCH_CLEAR_CODE.
     */
    private fun clearSearch() {
        val params = JSONObject()

        params.put("token", Share.getToken(this@SearchActivity))
        params.put("id", id)

        HttpUtil.getInstance()
            .postJson(
                Config.SEARCH_CLEAR_URL,
                params.toString(),
                Config.SEARCH_CLEAR_CODE,
                "",
                getHandler()
            )

        loadingDialog!!.show()
    }

    @SuppressLint("InflateParams")
    private fun showHot() {
        // Old chips are removed first because this runs after every fetch, on each resume and
        // after a clear, and would otherwise add duplicates.
        hotSearch.removeAllViews()

        for (i in info.hot.indices) {
            val view = LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_class, null)
            view.text_search_name.text = info.hot[i].title
            // The chip's index is kept in its tag. For example, the third chip has tag 2, and a
            // click reads it back to jump with info.hot[2].title.
            view.text_search_name.tag = i

            view.text_search_name.setOnClickListener {
                val p = view.text_search_name.tag.toString().toInt()

                Jump(info.hot[p].title)
            }

            hotSearch.addView(view)
        }
    }

    @SuppressLint("InflateParams")
    private fun showHistory() {
        // Cleared for the same reason as the hot list, so repeated fetches do not stack chips.
        hisSearch.removeAllViews()

        for (i in info.history.indices) {
            val view = LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_class, null)
            view.text_search_name.text = info.history[i].title
            // Same index-in-tag scheme as the hot chips, here indexing info.history.
            view.text_search_name.tag = i

            view.text_search_name.setOnClickListener {
                val p = view.text_search_name.tag.toString().toInt()

                Jump(info.history[p].title)
            }

            hisSearch.addView(view)
        }
    }
}
