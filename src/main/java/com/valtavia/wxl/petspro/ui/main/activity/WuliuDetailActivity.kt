/*
 * Shows one listing's details (poster, addresses, time, remark, photos and a list of earlier
 * entries) and lets a signed-in user submit a quote or a message on it. initData reads the listing
 * id, then onResume rebuilds the list adapter and calls getInfo_2; its reply reaches handler under
 * WULIU_DELETE_CODE, which fills every view and sets info. Tapping text_baojia collects money and
 * content, from dialogs or inline fields, into the activity's fields and asks for confirmation in
 * a TipsDanDialog1. A confirmed postAdd sends them, and a successful reply calls getInfo_2 again
 * to refresh the screen.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WuliuDetail
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.main.adapter.WuliuBaoAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.utils.dialog.BaojiaDialog
import com.valtavia.wxl.petspro.utils.dialog.LiuyanDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsDanDialog1
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

/**
 * Every network reply of this screen comes back through handler and is routed by msg.what.
 */
class WuliuDetailActivity: ProActivity() {

    /**
     * Values for the pending submission, written by the click listener or dialog callbacks and
     * read by postAdd; on the inline type 2 path money is not assigned, so it keeps its earlier
     * value, empty at first.
     */
    var money = ""
    var content = ""

    /**
     * Assigned only by a detail reply with code 200, so it stays uninitialized until then; the
     * click listener checks this before reading it.
     */
    lateinit var info: WuliuDetail
   /**
    * Replaced by a new empty list on every initAdapterList call and handed to the new adapter;
    * detail data reaches the adapter through updateDataClear, not through this field.
    */
   var collectList = ArrayList<WuliuDetail.ListBean>()
    /**
     * Created in initAdapterList, which onResume runs before getInfo_2, so the handler's non-null
     * assertion has an adapter to use.
     */
    var adapter: WuliuBaoAdapter? = null
    var position = 0

    /**
     * Listing id from the "id" intent extra (0 if absent); sent with both the detail request and
     * the submission.
     */
    var id = 0

    /**
     * msg.obj is cast to String for every code, and JSONObject throws if the body is not valid
     * JSON.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {

            // Detail reply: the loading dialog is dismissed first, so on a non-200 code the
            // spinner still closes and the screen keeps its earlier content.
            Config.WULIU_DELETE_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jObject = JSONObject(json)
                if (jObject.optInt("code") == 200) {
                    info = getGson()!!.fromJson(
                        jObject.optString("data"),
                        WuliuDetail::class.java
                    )
                    findViewById<BoldTextView>(R.id.text_create_name).text = info.username
                    findViewById<MediumTextView>(R.id.text_create_time).text = info.create_time
                    findViewById<RegularTextView>(R.id.text_start_address).text = info.start_ad
                    findViewById<RegularTextView>(R.id.text_end_address).text = info.end_ad
                    findViewById<RegularTextView>(R.id.text_time).text = info.date_time
                    findViewById<RegularTextView>(R.id.text_remark).text = info.remark
                    ImageUtil.getInstance().loadRoundCircleImage(
                        this@WuliuDetailActivity,
                        findViewById<BGAImageView>(R.id.image_head),
                        info.head_icon
                    )
                    // Collects every image URL in display order so a tap opens the pager on all of
                    // them; with three images, tapping the second passes index 1 and all three
                    // URLs.
                    val urls2 = java.util.ArrayList<String>()
                    // The detail is re-fetched on each resume and after each successful
                    // submission, so old thumbnails must be cleared or they would pile up.
                    this@WuliuDetailActivity.findViewById<FlexboxLayout>(R.id.flex_photo)
                        .removeAllViews()
                    for (i in 0 until info.imgarr.size) {
                        val view = LayoutInflater.from(this@WuliuDetailActivity)
                            .inflate(R.layout.item_photo, null)
                        ImageUtil.getInstance().loadRoundCircleImage(
                            this@WuliuDetailActivity,
                            view.findViewById<BGAImageView>(R.id.image_add),
                            info.imgarr.get(i).imgurl
                        )
                        // The loop index stored here is read back in the click handler to give the
                        // pager its start position.
                        view.findViewById<BGAImageView>(R.id.image_add).setTag(i)
                        urls2.add(info.imgarr.get(i).imgurl)
                        //图片点击事件
                        view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                            imageBrower(
                                view.findViewById<BGAImageView>(R.id.image_add).getTag()
                                    .toString().toInt(), urls2
                            )
                        }
                        this@WuliuDetailActivity.findViewById<FlexboxLayout>(R.id.flex_photo)
                            .addView(view)
                    }

                    // When is_join is 1, the inline price and message inputs are hidden, the entry
                    // list is shown and the button offers to continue; the listener tests is_join
                    // != 0, so any other nonzero value gets this else-branch layout but the dialog
                    // path on tap.
                    if (info.is_join == 1){
                        findViewById<RelativeLayout>(R.id.linear_baojia).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.linear_liuyan).visibility = View.GONE
                        if (info.type == 1){
                            findViewById<MediumTextView>(R.id.text_baojia).text = "继续报价"
                        }else{
                            findViewById<MediumTextView>(R.id.text_baojia).text = "继续留言"
                        }
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE

                    }else{
                        findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        if (info.type == 1){
                            findViewById<MediumTextView>(R.id.text_baojia).text = "立即报价"
                            findViewById<RelativeLayout>(R.id.linear_baojia).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.linear_liuyan).visibility = View.VISIBLE

                        }else{
                            findViewById<MediumTextView>(R.id.text_baojia).text = "提交留言"
                            findViewById<RelativeLayout>(R.id.linear_baojia).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.linear_liuyan).visibility = View.VISIBLE
                        }
                    }


                    // Compared as the string "0", so only that exact text hides the label; "120"
                    // shows 当前最低报价: ￥120.
                    if (info.min_money == "0"){
                        findViewById<MediumTextView>(R.id.text_min_money).visibility = View.GONE
                    }else{
                        findViewById<MediumTextView>(R.id.text_min_money).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_min_money).text = "当前最低报价: ￥" + info.min_money
                    }

                    // Runs after the is_join branch, so when is_oneself is 1 it overrides that
                    // layout and hides both the price box and the button, leaving no way to start
                    // a submission here.
                    if (info.is_oneself == 1){
                        findViewById<RelativeLayout>(R.id.linear_baojia).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text_baojia).visibility = View.GONE
                    }


                    // 顺便绑定下数据 是个列表数据
                    for (i in 0 until info.list.size) {
                        // Each entry gets the listing's type before it reaches the adapter, so the
                        // copy has to happen before updateDataClear.
                        info.list[i].type = info.type
                    }



                    adapter!!.updateDataClear(info.list)

                    // Type 1 gives the title 需求详情 and every other value gives 供应详情.
                    if (info.type != 1){
                        getTitleBar()!!.setTitle("供应详情")
                    }else{
                        getTitleBar()!!.setTitle("需求详情")
                    }

                }
            }

            // On success the loading dialog stays up, because getInfo_2 shows it again and the
            // detail reply dismisses it; only a failure dismisses here and shows a toast.
            Config.WULIU_BAOJIA_CODE -> {
                val jsonObject1 = JSONObject(json)
                if (jsonObject1.optInt("code") == 200) {
                    getInfo_2()
                } else {
                    getLoadingDialog()!!.dismiss()
                    showToastShort("提交失败")
                }
            }

            // 66 is the what value that onLoadAuthInfoAction uses; unlike the opt calls above,
            // getJSONObject and getString throw if "data" or "content" is missing.
            66 -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject3 = JSONObject(json)
                val data3 = jsonObject3.getJSONObject("data")
                val content13 = data3.getString("content")

                val bundle = Bundle()
                bundle.putString("content", content13)
                bundle.putString("title", "免责声明")
                onIntent(WebViewAct::class.java, bundle)

            }

        }
    }

    /**
     * Starts c with the bundle's extras when a bundle is given.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val mIntent = Intent(this, c)
        if (bundle != null) mIntent.putExtras(bundle)
        startActivity(mIntent)
    }


    /**
     * Runs before onResume's first getInfo_2, which needs id.
     */
    override fun initData() {
        setStatusBar(R.color.white)
       id = intent.getIntExtra("id",0)

    }

    /**
     * Opens the image pager with all URLs and the tapped index under the keys "image_urls" and
     * "image_index".
     */
    protected fun imageBrower(position: Int, urls2: java.util.ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2) // 图片url地址的集合
        intent.putExtra("image_index", position) // 点击图片的下标
        startActivity(intent)
    }

 /**
  * The adapter and the detail are rebuilt on every resume, so the screen refreshes after returning
  * from the login screen, the image pager or the disclaimer.
  */
 override fun onResume() {
        super.onResume()
        // 初始化recycleview
        this.initAdapterList()

        getInfo_2()
 }


    override fun initView() {

    }

     override fun initListener() {
         findViewById<MediumTextView>(R.id.text_baojia).setOnClickListener {
             // An empty stored token sends the user to the login screen instead of submitting.
             if (Share.getToken(this@WuliuDetailActivity) == "") {
                 startActivity(Intent(this@WuliuDetailActivity, UserLoginAct::class.java))
                 return@setOnClickListener
             }

             // info is lateinit, so a tap before the first detail response arrives does nothing.
             // A nonzero is_join takes input from dialogs; zero reads the inline fields.
             if (!::info.isInitialized) return@setOnClickListener
             if (info.is_join != 0){

                 //1报价 2留言,
                 if (info.type == 1){
                     // BaojiaDialog returns both an amount and a text, which are stored before the
                     // confirmation dialog decides whether postAdd runs.
                     BaojiaDialog(context,object : BaojiaDialog.OnClick {
                         override fun click(money1: String, content1: String) {
                             money = money1
                             content = content1

                             val dialog = TipsDanDialog1(context, object : TipsDanDialog1.OnClick {
                                 override fun click(view: View?) {
                                     // In the tips dialog, button_cancel (labelled 继续) submits.
                                     // textMianze opens the disclaimer and does not submit.
                                     if (view!!.id == R.id.button_cancel) {
                                         postAdd()
                                     } else if (view.id == R.id.textMianze) {
                                         onLoadAuthInfoAction()
                                     }
                                 }
                             })
                             dialog.show()
                             dialog.setTips("我已查看并了解")
                             dialog.setCancelText("继续")
                             dialog.setTipsTitle("温馨提示")
                         }
                     }).show()


                 }else{
                     // LiuyanDialog returns only text, so money is left as it was.
                     LiuyanDialog(context,object : LiuyanDialog.OnClick {
                         override fun click(content1: String) {
                             content = content1
                             val dialog = TipsDanDialog1(context, object : TipsDanDialog1.OnClick {
                                 override fun click(view: View?) {
                                     if (view!!.id == R.id.button_cancel) {
                                         postAdd()
                                     } else if (view.id == R.id.textMianze) {
                                         onLoadAuthInfoAction()
                                     }
                                 }
                             })
                             dialog.show()
                             dialog.setTips("我已查看并了解")
                             dialog.setCancelText("继续")
                             dialog.setTipsTitle("温馨提示")
                         }
                     }).show()
                 }

             }else{
                 // Inline path: an amount is required only for type 1, while content is always
                 // required.
                 if (info.type == 1){
                     money = findViewById<MediumEditView>(R.id.edit_baojia).text.toString()
                     if (money == ""){
                         showToastShort("请输入报价金额")
                         return@setOnClickListener
                     }
                 }

                 content = findViewById<MediumEditView>(R.id.edit_remark).text.toString()
                 // Only an exactly empty string is rejected; text made only of spaces passes.
                 if (content == ""){
                     showToastShort("请输入留言内容")
                     return@setOnClickListener
                 }
                 val dialog = TipsDanDialog1(context, object : TipsDanDialog1.OnClick {
                     override fun click(view: View?) {
                         if (view!!.id == R.id.button_cancel) {
                             postAdd()
                         } else if (view.id == R.id.textMianze) {
                             onLoadAuthInfoAction()
                         }
                     }
                 })
                 dialog.show()
                 dialog.setTips("我已查看并了解")
                 dialog.setCancelText("继续")
                 dialog.setTipsTitle("温馨提示")

             }
         }
     }

     /**
      * Sends the token and id; its reply is handled as the detail load under WULIU_DELETE_CODE,
      * which also dismisses the loading dialog shown here.
      */
     private fun getInfo_2() {
        val json = JSONObject()

        json.put("token", Share.getToken(this))
        json.put("id", id)
       HttpUtil.getInstance().postJson(
            Config.WULIU_DELETE_URL, json.toString(),
            Config.WULIU_DELETE_CODE, "", handler
        )
        getLoadingDialog()!!.show()
    }

    /**
     * Sends whatever money and content hold at call time, so callers must set them first; the
     * reply is handled under WULIU_BAOJIA_CODE.
     */
    internal fun postAdd() {
        val json = JSONObject()

        json.put("token", Share.getToken(this))
        json.put("id", id)
        json.put("money", money)
        json.put("content", content)

       HttpUtil.getInstance().postJson(
            Config.WULIU_BAOJIA_URL, json.toString(),
            Config.WULIU_BAOJIA_CODE, "", handler
        )
        getLoadingDialog()!!.show()
    }

    /**
     * Requests the disclaimer article; its reply under code 66 opens the content in WebViewAct
     * titled 免责声明.
     */
    fun onLoadAuthInfoAction() {
        val json = JSONObject()
        //文章id 4免责声明
        json.put("id", 4)
       HttpUtil.getInstance().postJson(
            Config.AUTH_INFO_URL, json.toString(),
            66, "", handler
        )
        getLoadingDialog()!!.show()
    }


    /**
     * Builds a new list, layout manager and adapter on each call; the item click and long-click
     * callbacks do nothing.
     */
    private fun initAdapterList() {
        collectList = java.util.ArrayList()
        this.findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this@WuliuDetailActivity)

        adapter = WuliuBaoAdapter(this@WuliuDetailActivity, collectList)
        this.findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    
    /**
     * Layout whose view ids all the findViewById calls above rely on.
     */
    override fun setContentView(): Int {
        return R.layout.ui_wuliu_detail
    }
   
    
}
