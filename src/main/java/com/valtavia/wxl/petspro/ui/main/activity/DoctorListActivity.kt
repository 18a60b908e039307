/*
 * Shows a paged list of doctors fetched from the server, with pull-to-refresh and load-more.
 * getInfo posts the token, the current page and type 2. The reply comes back through handler,
 * tagged with WENZHEN_TYPE_CODE. Page 1 replaces the adapter's data, and later pages are appended.
 * The page field is shared by the listeners, onResume and handler, and getInfo reads it, so it has
 * to be set before each request.
 */
package com.valtavia.wxl.petspro.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.DoctorInfo
import com.valtavia.wxl.petspro.ui.main.adapter.DoctorAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_doctor_list.*
import org.json.JSONObject

class DoctorListActivity: ProActivity() {
    var adapter: DoctorAdapter?=null
    var page: Int = 1
    var collectList:ArrayList<DoctorInfo> =ArrayList<DoctorInfo>()

    override fun handler(msg: Message) {
        // msg.obj is cast to String for every message, before what is checked.
        var result:String= msg.obj as String
        if (msg.what==Config.WENZHEN_TYPE_CODE){
            getLoadingDialog()!!.dismiss()
            var jsonObject=JSONObject(result)
            var code:Int=jsonObject.optInt("code")
            // The refresh and load-more indicators are stopped whatever the response code is.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // This clears any earlier no-more-data state, so an empty page can set it again below.
            refreshLayout.resetNoMoreData()//恢复上拉状态
            if (code==200){
                var dataStr:String=jsonObject.optString("data")
                var list:ArrayList<DoctorInfo> =getGson()!!.fromJson(dataStr,object: TypeToken<ArrayList<DoctorInfo>>(){}.type)
                // An empty page ends load-more, and on page 1 it also shows the empty view.
                if (list.size==0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (page==1){
                    if (list.size==0){
                        linear_no_data.visibility= View.VISIBLE
                        recycler_list.visibility= View.GONE
                    }else{
                        linear_no_data.visibility= View.GONE
                        recycler_list.visibility= View.VISIBLE
                    }
                    // Page 1 replaces the adapter contents, while later pages are appended.
                    adapter!!.updateDataClear(list)
                }else{
                    adapter!!.updateData(list)
                }
            } else if (page > 1) {
                // A failed load-more steps the counter back so the next attempt asks for the same
                // page, e.g. page 2 becomes 3 on load-more and returns to 2 on failure.
                page--
            }
        }

    }

    override fun initData() {
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        text_no_data.setText("暂无数据");

        getTitleBar()!!.setTitle("全部医生")

    }

    override fun onResume() {
        super.onResume()
        // The adapter and list are rebuilt and reloaded on every resume, starting again from
        // page 1.
        initAdapterList()
        page = 1
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, and handler undoes this if the request
            // fails.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo()
        }

    }
    private fun getInfo(){
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type", 2)
        HttpUtil.getInstance().postJson(
            Config.WENZHEN_TYPE_URL,
            json.toString(),
            Config.WENZHEN_TYPE_CODE,
            "",
            handler
        );
        // The dialog is shown after the request is queued, and handler dismisses it when a
        // WENZHEN_TYPE_CODE reply arrives.
        getLoadingDialog()!!.show()

    }
    private fun initAdapterList() {
        // The click handler below looks up the doctor in this list using the row position.
        collectList =ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter = DoctorAdapter(this, collectList, View.OnClickListener { view: View? ->
                if (view!!.id==R.id.linear_doctor_wen){
                    // An empty token means no login, so the user is sent to the login screen
                    // instead of the form.
                    if (Share.getToken(this@DoctorListActivity)==""){
                        startActivity(Intent(this@DoctorListActivity,UserLoginAct::class.java))
                    }else {
                        // The row position is taken from the clicked view's tag.
                        var position=(view.tag.toString()).toInt()
                        var intent=Intent(this@DoctorListActivity,WenzhenAddActivity::class.java)
                        intent.putExtra("doctor_id",collectList.get(position).id!!.toInt())
                        startActivity(intent)
                    }
                }
            })
        recycler_list!!.adapter = adapter

        // Item clicks and long clicks are ignored.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
            }

            override fun onLongClick(pos: Int) {
            }

        })
    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_doctor_list
    }

}
