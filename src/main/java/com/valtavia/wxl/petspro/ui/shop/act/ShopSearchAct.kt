/*
 * Shop search screen: it shows the saved search history and a server list of hot keywords as
 * tappable chips, and sends a typed or tapped keyword to ShopSearchResultListAct with request code
 * 9999. Every keyword launch also stores that keyword through SearchRecordHelper under
 * Config.SHOP_SEARCH_RECORD. When the result screen returns, onActivityResult redraws the history
 * chips so the new entry appears. Hot keywords load once in initData and again on each
 * pull-to-refresh. Clearing history goes through a confirm dialog whose callback empties the store
 * and redraws.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.BrandResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.valtavia.wxl.petspro.utils.helper.SearchRecordHelper
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.synthetic.main.act_shop_search.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/*************************************************************************************
 **                                                                                 **
 **                 搜索
 **                                                                                 **
 *************************************************************************************/

class ShopSearchAct : ProAct() {

    override fun getLayoutId(): Int {
        return R.layout.act_shop_search
    }

    override fun initView() {
        // Top padding is the status bar height plus 20 raw pixels, so the title bar sits below the
        // status bar; only the bottom 10 is converted from dp.
        title_bar.setPadding(0, getStatusBarHeight() + 20, 0, DensityUtil.dp2px(10F))
        initRefreshLayout()
        initSearchListener()
    }

    override fun initListener() {
        img_back.setOnClickListener {
            finish()
        }
        text_clear.setOnClickListener {
            // The dialog's buttons report to mOnClick, which clears history only for the confirm
            // button.
            val dialog = TipsDeleteDialog(getContext(), mOnClick)
            dialog.show()
            dialog.setTipsTitle("温馨提示")
            dialog.setCancelText("取消")
            dialog.setConfirmText("确定")
            dialog.setTips("是否确定清空搜索记录")
        }
    }

    override fun initData() {
        // History comes from local storage and draws at once; hot keywords arrive later from the
        // network callback.
        setRecordList()
        onLoadHotSearchDataAction()
    }

    /******************************************************************************
     **                                                                          **
     **                 初始刷新布局
     **                                                                          **
     ******************************************************************************/
    private fun initRefreshLayout() {
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setOnRefreshListener {
            onLoadHotSearchDataAction()
        }
        // There is no paging here, so a load-more gesture is ended at once; onRequestFinish later
        // marks the list as having no more data.
        smartRefreshLayout.setOnLoadMoreListener {
            smartRefreshLayout.finishLoadMore()
        }
    }

    /******************************************************************************
     **                                                                          **
     **                 搜索监听
     **                                                                          **
     ******************************************************************************/
    private fun initSearchListener() {
        text_search_words.hint = "请输入您要查找的内容"
        // The cursor stays hidden until the field is tapped, and afterTextChanged hides it again
        // whenever the trimmed text becomes empty.
        text_search_words.setCursorVisible(false)
        text_search_words.setOnClickListener {
            text_search_words.setCursorVisible(true)
        }
        text_search_words.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun afterTextChanged(arg0: Editable) {
                // Because getKeywords trims, text of only spaces counts as empty and also hides
                // the cursor.
                if (getKeywords().isEmpty()) {
                    text_search_words.setCursorVisible(false)
                }
            }
        })
        // Returning true consumes the keyboard action; DONE is consumed with no effect, and any
        // other action returns false so default handling still runs.
        text_search_words.setOnEditorActionListener { view, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    var text = getKeywords()
                    if (text.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("keywords", text)
                        onIntentForResult(ShopSearchResultListAct::class.java, bundle, 9999)
                        onHideSoftInput(view)
                        // The keyword is recorded after the result screen is launched, and the
                        // history redraw waits for onActivityResult.
                        SearchRecordHelper.getInstance().addSearchRecord(Config.SHOP_SEARCH_RECORD, text)
                    } else {
                        showToast("请输入商品关键字")
                    }
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    true
                }
                else -> false
            }
        }
    }

    /******************************************************************************
     **                                                                          **
     **                 输入框数据
     **                                                                          **
     ******************************************************************************/
    fun getKeywords(): String {
        // Surrounding whitespace is dropped, e.g. "  cat food " becomes "cat food", so searches
        // and records never carry padding.
        return text_search_words.text.toString().trim()
    }

    /******************************************************************************
     **                                                                          **
     **                 历史记录
     **                                                                          **
     ******************************************************************************/
    fun setRecordList() {
        var historyList = SearchRecordHelper.getInstance().getResordList(Config.SHOP_SEARCH_RECORD)
        // The list is reversed in place, so the last stored entries show first, e.g. stored [a, b,
        // c] displays c, b, a.
        Collections.reverse(historyList)
        record_flexbox.removeAllViews()
        // At most ten chips are drawn: with 12 records only reversed indices 0 to 9 show, so the
        // two earliest stored entries are hidden. Both branches build the same chip.
        if (historyList.size > 10) {
            for (i in 0..9) {
                val record = historyList[i]
                // The chip is inflated without a parent and then added to the flexbox.
                val view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_search_record, null)
                var textTitle = view.findViewById<TextView>(R.id.text_title)
                textTitle.text = record
                record_flexbox.addView(view)
                view.setOnClickListener {
                    // Tapping a history chip records the keyword again before launching the result
                    // screen.
                    SearchRecordHelper.getInstance().addSearchRecord(Config.SHOP_SEARCH_RECORD, record)
                    var bundle = Bundle()
                    bundle.putString("keywords", record)
                    onIntentForResult(ShopSearchResultListAct::class.java, bundle, 9999)
                }
            }
        } else {
            for (record in historyList) {
                val view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_search_record, null)
                var textTitle = view.findViewById<TextView>(R.id.text_title)
                textTitle.text = record
                record_flexbox.addView(view)
                view.setOnClickListener {
                    SearchRecordHelper.getInstance().addSearchRecord(Config.SHOP_SEARCH_RECORD, record)
                    var bundle = Bundle()
                    bundle.putString("keywords", record)
                    onIntentForResult(ShopSearchResultListAct::class.java, bundle, 9999)
                }
            }
        }
    }

    /******************************************************************************
     **                                                                          **
     **                 获取热门搜索
     **                                                                          **
     ******************************************************************************/
    private fun onLoadHotSearchDataAction() {
        showLoading("")
        var params = HashMap<String, String>()
        // The request sends the user id, token and a fixed id value.
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["id"] = "2"
        onRequestAction(Config.SEARCH_HOT_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                var data = JSONObject(response).optJSONObject("data")
                // The "hot" field is parsed as a JSON array of BrandResp. Gson returns null for an
                // empty string, so the elvis fallback yields an empty list and no hot chips.
                var dataList = Gson().fromJson<List<BrandResp>>(data.optString("hot"), object : TypeToken<List<BrandResp>>() {}.type) ?: ArrayList()
                // Old chips are removed first, so a refresh replaces the hot list instead of
                // appending to it.
                hot_flexbox.removeAllViews()
                for (item in dataList) {
                    val view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_search_record, null)
                    var textTitle = view.findViewById<TextView>(R.id.text_title)
                    textTitle.text = item.title
                    hot_flexbox.addView(view)
                    // Hot chips share the history chips' flow: record the title, then open the
                    // result screen with it.
                    view.setOnClickListener {
                        SearchRecordHelper.getInstance().addSearchRecord(Config.SHOP_SEARCH_RECORD, item.title)
                        var bundle = Bundle()
                        bundle.putString("keywords", item.title)
                        onIntentForResult(ShopSearchResultListAct::class.java, bundle, 9999)
                    }
                }
            }

            // A failed request leaves the previous hot chips as they were; loading and refresh
            // cleanup happens in onRequestFinish.
            override fun onRequestError(msg: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
                smartRefreshLayout.finishRefresh()
                // This keeps load-more in the no-more-data state after each hot-keyword load.
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every search launch uses 9999, and the result code and data are ignored, so history
        // redraws however the result screen ended.
        if (requestCode == 9999) {
            setRecordList()
        }
    }

    private val mOnClick = object : TipsDeleteDialog.OnClick {
        override fun click(v: View?) {
            // Only the confirm button clears the store and redraws; any other click on the dialog
            // does nothing.
            if (R.id.tv_confirm == v!!.id) {
                SearchRecordHelper.getInstance().clearSearchRecords(Config.SHOP_SEARCH_RECORD)
                setRecordList()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cancelled through onCancelRequest when the screen is destroyed.
        onCancelRequest()
    }
}
