/*
 * Shows one item's details (creator, head image, addresses, time, remark, count and photos) with
 * its list of replies below, and reloads all of it each time the screen resumes. onResume first
 * rebuilds the RecyclerView adapter in initAdapterList, then loadInfo posts the token and the
 * intent's id. The response arrives in handler under WULIU_JOIN_LIST_CODE, which fills the header
 * views, rebuilds the photo strip and gives the list to the adapter. A row's mobile button dials
 * that number, asking for the call permission first; if it has to ask, onRequestPermissionsResult
 * finishes the dial using the shared telephone field.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.WuliuDetail
import com.valtavia.wxl.petspro.ui.user.adapter.BaojiaAdapter
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.assets.RegularTextView
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONObject

class MyWuliuDetailActivity:ProActivity() {
    /**
     * Read from the launching intent in initData and sent with every load request; it is 0 when
     * the extra is absent.
     */
    var  id=0
    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message routed to this handler must carry
        // a String in obj.
        val message = msg.obj as String
        if(msg.what== Config.WULIU_JOIN_LIST_CODE){
            // Dismissed before the code check, so the dialog shown by loadInfo also closes when
            // the server reports a non-200 code.
            loadingDialog!!.dismiss()
            val obj=JSONObject(message)
            if(obj.optInt("code")==200){
                val  data=obj.optString("data")
                // info is lateinit and assigned only here, so nothing may read it before the first
                // successful response.
                info=gson!!.fromJson(data,WuliuDetail::class.java)

                findViewById<BoldTextView>(R.id.text_create_name).text=info.username
                findViewById<MediumTextView>(R.id.text_create_time).text=info.create_time
                findViewById<RegularTextView>(R.id.text_start_address).text=info.start_ad
                findViewById<RegularTextView>(R.id.text_end_address).text=info.end_ad
                findViewById<RegularTextView>(R.id.text_time).text=info.date_time
                findViewById<RegularTextView>(R.id.text_remark).text=info.remark
                findViewById<MediumTextView>(R.id.text_num).text=info.num.toString()
                ImageUtil.getInstance().loadRoundCircleImage(this,findViewById<BGAImageView>(R.id.image_head),info.head_icon)
                val urls = ArrayList<String>()
                // Cleared first because onResume reloads on every return to the screen; without
                // this, each resume would append another copy of the photos.
                findViewById<FlexboxLayout>(R.id.flex_photo).removeAllViews()
                for(i in 0 until info.imgarr!!.size){
                    val view= LayoutInflater.from(this).inflate(R.layout.item_photo,null)
                    ImageUtil.getInstance().loadRoundCircleImage(this,view.findViewById<BGAImageView>(R.id.image_add),(info.imgarr!![i] as WuliuDetail.ImgarrBean).imgurl)
                    // The index is kept in the tag so the click listener can recover which photo
                    // was tapped.
                    view.findViewById<BGAImageView>(R.id.image_add).tag=i
                    urls.add((info.imgarr!![i] as WuliuDetail.ImgarrBean).imgurl)
                    // urls is read at click time, after the loop has filled it, so the pager
                    // always gets the full list; with three photos, tapping the second opens the
                    // pager at index 1 of three URLs.
                    view.findViewById<BGAImageView>(R.id.image_add).setOnClickListener {
                        imageBrower(view.findViewById<BGAImageView>(R.id.image_add).tag.toString().toInt(),urls)
                    }
                    findViewById<FlexboxLayout>(R.id.flex_photo).addView(view)
                }

                // Each reply is stamped with the item's type so the adapter can render every row
                // in the same mode as the item.
                for(i in 0 until info.list!!.size){
                    info.list!![i].type=info.type
                }
                // An empty list hides the content block and shows the no-data block; the else
                // branch sets both back, which matters because the same views are reused across
                // reloads.
                if (info.list!!.size==0){
                    findViewById<LinearLayout>(R.id.linear_content).visibility= View.GONE
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.linear_content).visibility= View.VISIBLE
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.GONE
                }
                log("info.list============>"+info.list!!.size)
                adapter!!.updateDataClear(info.list!!)
                // type 1 switches the title and labels to quote wording; any other value uses
                // message wording.
                if(info.type==1){
                    titleBar!!.setTitle("所有报价")
                    findViewById<MediumTextView>(R.id.text_bao_content).text=" 条报价"
                    findViewById<MediumTextView>(R.id.text_content).text="所有报价"
                    findViewById<MediumTextView>(R.id.text_no_data).text="暂无报价信息"
                }else{
                    titleBar!!.setTitle("所有留言")
                    findViewById<MediumTextView>(R.id.text_bao_content).text=" 条留言"
                    findViewById<MediumTextView>(R.id.text_content).text="所有留言"
                    findViewById<MediumTextView>(R.id.text_no_data).text="暂无留言信息"
                }
            }

        }
    }

    var position=0
    override fun initData() {
        setStatusBar(R.color.white)
        id=intent.getIntExtra("id",0)
    }
    lateinit var info: WuliuDetail

    /**
     * Opens the image pager with all photo URLs, starting at the given index.
     */
    protected fun imageBrower(position: Int, urls2: ArrayList<String>) {
        val intent = Intent(context, ImagePagerActivity::class.java)
        intent.putExtra("image_urls", urls2)
        intent.putExtra("image_index", position)
        startActivity(intent)
    }
    var adapter:BaojiaAdapter?=null
    var collectList = ArrayList<WuliuDetail.ListBean>()

    /**
     * Holds the number picked in the row click so onRequestPermissionsResult can still dial it
     * after the permission prompt returns.
     */
    var telephone=""
    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt before loading, so each response is delivered into a fresh
        // adapter attached to the RecyclerView.
        initAdapterList()
        loadInfo()
    }
    private fun loadInfo() {
        val params=JSONObject()
        params.put("token",Share.getToken(this))
        params.put("id",id)
        HttpUtil.getInstance().postJson(Config.WULIU_JOIN_LIST_URL,params.toString(),Config.WULIU_JOIN_LIST_CODE,"",handler)
        // Shown after the request is queued; handler dismisses it when the response arrives.
        loadingDialog!!.show()
    }

    private fun initAdapterList(){
        collectList = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = layoutManager

        // A click arrives with the row position in the view's tag, and that position indexes
        // collectList to pick the number.
        adapter = BaojiaAdapter(this, collectList, View.OnClickListener{
            if(it.id==R.id.textMobile){
                val position = it.tag.toString().toInt()
                telephone=collectList[position].mobile
                // If the call permission is already held, the dialer opens at once; otherwise the
                // permission is requested with code 200 and dialing continues in
                // onRequestPermissionsResult.
                if(checkPhonePremission()) {
                    val intent = Intent(Intent.ACTION_DIAL,Uri.parse("tel:$telephone"))
                    intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }else{
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE),200)
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // an interrupted request delivers empty results
            200 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_DIAL,Uri.parse("tel:$telephone"))
                intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }
    override fun initListener() {

    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_my_wuliu_detail
    }
}
