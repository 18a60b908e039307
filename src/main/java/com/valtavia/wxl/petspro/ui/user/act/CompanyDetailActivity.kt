/*
 * Shows a company's profile. initData reads the company id from the intent, builds the job list
 * adapter and posts a detail request; the reply arrives in handler under
 * Config.COMPANY_DETAIL_CODE and fills the text views, the photo strip, the job list and the
 * collection icon. Tapping the collection icon posts a collect request whose reply comes back
 * under code 88 and flips is_sc and the icon locally. info is lateinit and set only by a detail
 * reply with code 200, so the collect reply and navigation check isInitialized before using it.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CompanyInfo
import com.valtavia.wxl.petspro.info.JobDetailInfo
import com.valtavia.wxl.petspro.ui.user.adapter.ZhaopinAdapter1
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

/**
 * 公司详情
 */
class CompanyDetailActivity : ProActivity() {
    /**
     * Company id from the "id" extra, 0 if absent; sent as "id" in the detail request and as
     * "info_id" in the collect request.
     */
    var id = 0
    var position = 0
    lateinit var info: CompanyInfo
    /**
     * List instance handed to the adapter at construction; the item click looks up job ids in it
     * by position.
     */
    var collectList: ArrayList<JobDetailInfo.JobListBean> = ArrayList()
    var adapter: ZhaopinAdapter1? = null
    override fun setContentView(): Int {
        return R.layout.ui_company_detail
    }

    override fun initView() {}
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.COMPANY_DETAIL_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                // Only a reply whose "code" is 200 updates the screen; any other code just leaves
                // the dismissed dialog.
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    info = gson!!.fromJson(data, CompanyInfo::class.java)
                    findViewById<MediumTextView>(R.id.text_create_time).setText(info.company.gs_reg_time)
                    findViewById<MediumTextView>(R.id.text_money).setText(info.company.gs_money)
                    findViewById<MediumTextView>(R.id.text_faren).setText(info.company.gs_username)
                    findViewById<MediumTextView>(R.id.text_company_name1).setText(info.company.gs_name)
                    findViewById<MediumTextView>(R.id.text_content).setText(info.company.content)
                    ImageUtil.getInstance().loadRoundCircleImage(this, findViewById<BGAImageView>(R.id.image_logo), info.company.logo)
                    findViewById<BoldTextView>(R.id.text_company_name).setText(info.company!!.name)
                    findViewById<MediumTextView>(R.id.text_address).setText(info.company!!.address)
                    // Three fields joined with " | ", e.g. scale "A", nature "B", trade "C" gives
                    // "A | B | C".
                    findViewById<MediumTextView>(R.id.text_hangye).setText(info.company!!.scale + " | " + info.company!!.nature + " | " + info.company!!.trade)
                    // An empty job list hides the recycler and shows the no-data panel set up in
                    // initData; otherwise the reverse.
                    if (info.list!!.size == 0) {
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                    // URLs are added in the same order as the photo views, so a view's tag index
                    // points at its own URL in this list.
                    val list = ArrayList<String>()
                    // Clearing first keeps a repeated detail reply from appending a second copy of
                    // the photos.
                    findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
                    for (i in info.company!!.imgarr.indices) {
                        val view = LayoutInflater.from(context).inflate(R.layout.item_photo1, null)
                        ImageUtil.getInstance().loadRoundCircleImage(context, view.findViewById<BGAImageView>(R.id.image_add), info.company.imgarr[i].imgurl)
                        // The click reads the index back from the tag, e.g. the third photo has
                        // tag 2 and opens the pager at index 2; by the time any click happens the
                        // loop has filled the whole list.
                        view.findViewById<BGAImageView>(R.id.image_add).tag = i
                        list.add(info.company.imgarr[i].imgurl)
                        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener { imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(), list) }
                        findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
                    }
                    // Shows the total in full-width parentheses, e.g. count 5 gives "职业（5）".
                    findViewById<BoldTextView>(R.id.text_job_num).setText("职业（" + info.count + "）")
                    adapter!!.updateDataClear(info.list)
                    // is_sc 0 shows the white icon; any other value shows the filled one.
                    if (info.company.is_sc == 0) {
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_white)
                    } else {
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.shoucang1)
                    }
                }
            }
            // Matches the request code passed in addCollection.
            88 -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                // The state is toggled locally without refetching, so the icon follows is_sc from
                // the last detail reply.
                if (json.optInt("code") == 200 && ::info.isInitialized) {
                    if (info.company.is_sc == 0) {
                        info.company.is_sc = 1
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.shoucang1)
                    } else {
                        info.company.is_sc = 0
                        findViewById<ImageView>(R.id.image_collection).setImageResource(R.drawable.collection_white)
                    }
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.top_black)
        findViewById<LinearLayout>(R.id.linear_no_data).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<MediumTextView>(R.id.text_no_data).text = "暂无数据"
        findViewById<ImageView>(R.id.image_no_data).setImageResource(R.drawable.icon_no_data)
        id = intent.getIntExtra("id", 0)
        // The adapter must exist before the detail reply arrives, since the handler calls
        // adapter!!.updateDataClear.
        initAdapterList()
        loadCompanyDetail()
    }


    //查看大图
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        // The pager receives the full URL list plus the index to open at.
        val intent = Intent(this, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_collection).setOnClickListener { addCollection() }
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.linear_daohang).setOnClickListener { startDao() }
    }

    /**
     * 请求公司详情
     */
    private fun loadCompanyDetail() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", id)
        // The reply is delivered to handler with Config.COMPANY_DETAIL_CODE, where the dialog
        // shown next is dismissed.
        HttpUtil.getInstance().postJson(Config.COMPANY_DETAIL_URL, json.toString(), Config.COMPANY_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 进行收藏
     */
    private fun addCollection() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("info_id", id)
        json.put("type", 4)
        // 88 is the code the handler's collect branch matches.
        HttpUtil.getInstance().postJson(Config.SHOP_COLLECT_URL, json.toString(), 88, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 初始化list
     */
    private fun initAdapterList() {
        collectList = ArrayList()
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        adapter = ZhaopinAdapter1(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CompanyDetailActivity, ZhaopinDetailActivity::class.java)
                intent.putExtra("id", collectList[position].id!!)
                startActivity(intent)
                // Finishing here closes the company screen after the job detail screen is started.
                finish()
            }

            override fun onLongClick(position: Int) {}
        })
    }

    fun startDao() {
        // Navigation needs the loaded city and address, so nothing happens before the detail
        // reply.
        if (!::info.isInitialized) return
        // The first map package is tried before the second; if neither is installed only a toast
        // is shown. Both routes use city plus address, URI-encoded, as the destination.
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            showToastShort("即将用百度地图打开导航")
            val intent = Intent()
            intent.data = Uri.parse("baidumap://map/direction?" + "destination=" + Uri.encode(info.company.city + info.company.address) + "&mode=driving&src=" + packageName)
            startActivity(intent)
        } else if (isAvilible(this, "com.autonavi.minimap")) {
            val uri = Uri.parse("amapuri://route/plan/?sname=我的位置&dname=" + Uri.encode(info.company.city + info.company.address) + "&dev=0&t=0")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to this package keeps the route URI from going to another
            // handler.
            intent.setPackage("com.autonavi.minimap")
            startActivity(intent)
        } else {
            showToastShort("请安装第三方地图方可导航")
        }
    }

    //判断手机是否安装某应用程序
    private fun isAvilible(context: Context, packageName: String): Boolean {
        // Collects every installed package name and checks whether the given name is among them.
        val packageManager = context.packageManager
        val packageInfos = packageManager.getInstalledPackages(0)
        val pName = ArrayList<String>()
        for (i in packageInfos.indices) {
            val pn = packageInfos[i].packageName
            pName.add(pn)
        }
        return pName.contains(packageName)
    }
}
