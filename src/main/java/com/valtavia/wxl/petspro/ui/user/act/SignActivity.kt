/*
 * Shows a daily check-in screen: a seven-column grid of sign-in days, gold and streak counters, a
 * check-in button, and a paged two-column product list whose items open product details. Every
 * request goes through HttpUtil.postJson with a JSON body holding the token and a message code.
 * The reply comes back to handler, which branches on msg.what. initData builds both adapters
 * before firing the sign-info and product requests. A successful check-in fetches sign info again.
 * The page field is shared by the refresh and load-more listeners and the product reply branch.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.info.SignInfo
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.user.adapter.SignFenAdapter
import com.valtavia.wxl.petspro.ui.user.adapter.SignTuiAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_sign.*

import org.json.JSONObject

class SignActivity : ProActivity() {
    var adapter: SignTuiAdapter? = null
    var adapter1: SignFenAdapter? = null
    /**
     * One-based page of the product list: load-more raises it, refresh resets it to 1, and handler
     * lowers it again when a later page fails.
     */
    var page = 1
    /**
     * Assigned only in the sign-info branch of handler.
     */
    lateinit var info: SignInfo
    var collectList: ArrayList<ProductResp> = ArrayList()
    var collectList1: ArrayList<SignInfo.SignConfigBean> = ArrayList()
    /**
     * msg.obj is cast to String for every code, so each reply must carry the raw JSON body; a
     * non-200 code leaves the sign views unchanged.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.SIGN_INFO_CODE -> {
                this.loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    info = gson!!.fromJson(data, SignInfo::class.java)
                    text_gold.text = info.gold.toString()
                    text_sign_num.text = info.follow_sign_day.toString()
                    text_total_num.text = info.total_sign_day.toString()
                    text_today_content.text = info.sign_str
                    // Flags the first follow_sign_day entries of sign_config as signed: a streak
                    // of 3 flags indices 0, 1 and 2. sign_config must hold at least that many
                    // entries, or the indexing throws.
                    if (info.follow_sign_day>=1){
                        for (i in 0 until  info.follow_sign_day){
                            info.sign_config[i].setIs_sign(1)
                        }
                    }
                    adapter1!!.updateDataClear(info.sign_config)
                    // Writes is_vip into every hot_course item through setAdmin_id.
                    for (i in 0 until info.hot_course.size) {
                        info.hot_course[i].setAdmin_id(info.is_vip)
                    }

                    // The label chosen here is the text the click listener compares against to
                    // decide whether a check-in may be posted.
                    if (info.is_today_sign == 0){
                        text_sign.text = "立即签到"
                        text_sign.setTextColor(Color.parseColor("#ffffff"))
                        text_sign.setBackgroundResource(R.drawable.btn_sign_yellow)
                    }else{
                        text_sign.text = "已签到"
                        text_sign.setTextColor(Color.parseColor("#70CAA3"))
                        text_sign.setBackgroundResource(R.drawable.btn_sign_white)
                    }
                }
            }
            Config.SIGN_POST_CODE -> {
                this.loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                if (code == 200) {
                    text_sign.text = "已签到"
                    text_sign.setTextColor(Color.parseColor("#70CAA3"))
                    text_sign.setBackgroundResource(R.drawable.btn_sign_white)
                    // Fetches sign info again so the counters and the day grid show the new
                    // check-in.
                    getInfo_2()
                }
            }
            // 123 is the code getGoods passes; both refresh and load-more animations stop before
            // the reply code is checked.
            123 -> {
                this.loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                val code = jsonObject.optInt("code")
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    val target: ArrayList<ProductResp> =
                        gson!!.fromJson(data, object : TypeToken<java.util.ArrayList<ProductResp>>() {}.type)
                    // The first page replaces the list and switches between the empty view and the
                    // grid; later pages are appended.
                    if (page == 1) {
                        adapter!!.updateDataClear(target)
                        if (target.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(target)
                    }
                } else if (page > 1) {
                    // Rolls back the increment from load-more, so the next load-more asks for the
                    // same page again.
                    page--
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.green)
        titleBar!!.setTitle("签到")
        titleBar!!.setTitleColor(Color.parseColor("#ffffff"))
        titleBar!!.setLeftIcon(R.mipmap.bar_icon_back_white)
        titleBar!!.setLineVisible(false)
        text_no_data.text = "暂无数据"
        linear_no_data.setBackgroundColor(Color.parseColor("#ffffff"))
        initAdapter()
        getInfo_2()
        getGoods()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {}
    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page++
            getGoods()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getGoods()
        }
        text_sign.setOnClickListener {
            // The signed state is read from the button text that handler sets, so this string must
            // match the one used there.
            if (text_sign.text.toString() == "已签到"){
                showToastShort("今日已成功签到，明日再来吧！")
                return@setOnClickListener
            }else{
                postSign()
            }
        }
        text_gold.setOnClickListener {
            startActivity(Intent(this, GoldDetailActivity::class.java))
        }
    }

    private fun getInfo_2() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SIGN_INFO_URL, `object`.toString(), Config.SIGN_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun getGoods() {
        val `object` = JSONObject()
        `object`.put("page", page)
        // Sends type 2 with every product-list request.
        `object`.put("type", 2)
        `object`.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SHOP_PRODUCT_LIST_URL, `object`.toString(), 123, "", handler)
        loadingDialog!!.show()
    }

    private fun postSign() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SIGN_POST_URL, `object`.toString(), Config.SIGN_POST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        // Seven columns, so each row of sign-in days spans a week.
        recycler_sign.layoutManager = GridLayoutManager(this, 7)
        adapter1 = SignFenAdapter(this, collectList1)
        recycler_sign.adapter = adapter1
        adapter1!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }
        })
        recycler_feedback.layoutManager = GridLayoutManager(this, 2)
        adapter = SignTuiAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                // Reads the product id at the tapped position in collectList and passes it to
                // ShopDetailsAct under the key pId.
                bundle.putInt("pId", collectList[position].id)
                onIntent(ShopDetailsAct::class.java, bundle)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * Extras are attached only when a bundle is given; a null bundle starts the activity with
     * none.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val i = Intent(this, c)
        if (bundle != null) {
            i.putExtras(bundle)
        }
        startActivity(i)
    }

    /**
     * Layout inflated for this screen, holding the views that the synthetic imports reach.
     */
    override fun setContentView(): Int {
        return R.layout.ui_sign
    }
}
