/*
 * Lists the signed-in user's posted jobs page by page and lets them stop, reopen, delete or edit
 * each one. getInfo_2 posts the token and page number, and handler parses the reply: with no
 * company it shows the no-company panel, otherwise it fills or extends the list through
 * JobAdapter. Row buttons store the row index and a status code in fields and confirm with a
 * dialog, then setStatus posts the change. When that reply arrives, handler reads the same fields
 * to patch or remove the row locally. onResume rebuilds the adapter and reloads from page 1.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.JobManager
import com.valtavia.wxl.petspro.ui.user.adapter.JobAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsDeleteDialog
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_job_manager.*
import org.json.JSONObject

class JobManagerActivity : ProActivity() {
    var adapter: JobAdapter? = null
    /**
     * Assigned only from a code-200 MY_JOB_CODE reply; the edit-company click reads info.company,
     * so it relies on such a reply having arrived.
     */
    lateinit var info: JobManager
    /**
     * Row index taken from the clicked view's tag; setStatus and the JOB_STATUS_CODE reply both
     * read it, so it must still name the same row when the reply arrives.
     */
    var position=0
    /**
     * Set to 1 by text_again, 2 by text_ting and 3 by text_delete; in the reply handler any value
     * other than 1 or 2 removes the row.
     */
    var status=0
    /**
     * 1-based page to request; refresh and onResume reset it to 1, load-more advances it, and a
     * failed reply steps it back.
     */
    var page=1
    /**
     * Backing list handed to JobAdapter; the status and delete replies index it by position. It is
     * replaced with a new empty list each time initAdapterList runs.
     */
    var collectList: ArrayList<JobManager.ListBean> = ArrayList()
    //view
    override fun setContentView(): Int {
        return R.layout.ui_job_manager
    }

    //init
    override fun initData() {
        setStatusBar(R.color.white)
        text_no_data.text="暂无数据"
        initAdapterList()
        titleBar!!.setTitle("职位管理")
        titleBar!!.setBackgroundColor(resources.getColor(R.color.white))
    }

    override fun initView() {

    }

    //listener
    override fun onRightClick(v: View) {
        super.onRightClick(v)
        // Opens the add screen with no extras, unlike text_edit, which passes the row under
        // jobInfo.
        startActivity(Intent(this,JobAddActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Builds a fresh adapter and empty list before the page-1 request, so rows shown before
        // leaving the screen are dropped and reloaded from the server.
        initAdapterList()
        page=1
        getInfo_2()
    }

    override fun initListener() {
        text_renzheng.setOnClickListener {
            startActivity(Intent(this,RenZhengActivity::class.java))
        }
        text_edit_company.setOnClickListener {
            val intent=Intent(this,RenZhengActivity::class.java)
            intent.putExtra("id",info.company!!.id)
            startActivity(intent)
        }
        refreshLayout.setOnLoadMoreListener {
            // Example: at page 2 a load-more requests page 3; if that reply is not code 200,
            // handler steps back to 2, so the next load-more asks for 3 again.
            page++
            getInfo_2()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo_2()
        }
    }

    //logic
    private fun getInfo_2(){
        val json=JSONObject()
        json.put("token",Share.getToken(this))
        json.put("page",page)
        // The reply reaches handler as a Message with what = MY_JOB_CODE, and handler dismisses
        // the loading dialog shown next.
        HttpUtil.getInstance().postJson(Config.MY_JOB_URL,json.toString(), Config.MY_JOB_CODE,"",handler)
        loadingDialog!!.show()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun setStatus(){
        val json=JSONObject()
        json.put("token",Share.getToken(this))
        json.put("status",status)
        // The job id comes from the row stored in position when its button was tapped.
        json.put("id",collectList[position].id)
        HttpUtil.getInstance().postJson(Config.JOB_STATUS_URL,json.toString(), Config.JOB_STATUS_CODE,"",handler)
        loadingDialog!!.show()
    }
    @SuppressLint("WrongConstant")
    private fun initAdapterList(){
        collectList= ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(this)
        adapter=JobAdapter(this,collectList) {
            // Each row's buttons carry their row index in the tag, and the index is kept in the
            // field for setStatus and the reply.
            position = it.tag.toString().toInt()
            when(it.id){
                R.id.text_ting->{
                    // status is set before the dialog opens, so cancelling leaves it changed but
                    // sends nothing; only tv_confirm calls setStatus.
                    status=2
                    val dialog=TipsDeleteDialog(context, object :TipsDeleteDialog.OnClick{
                        override fun click(view: View?) {
                            if (view!!.id==R.id.tv_confirm){
                                setStatus()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("温馨提示")
                    dialog.setCancelText("取消")
                    dialog.setConfirmText("确定")
                    dialog.setTips("是否停止招聘？")
                }
                R.id.text_again->{
                    status=1
                    val dialog=TipsDeleteDialog(context, object :TipsDeleteDialog.OnClick{
                        override fun click(view: View?) {
                            if (view!!.id==R.id.tv_confirm){
                                setStatus()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("温馨提示")
                    dialog.setCancelText("取消")
                    dialog.setConfirmText("确定")
                    dialog.setTips("是否再次招聘？")
                }
                R.id.text_delete->{
                    status=3
                    val dialog=TipsDeleteDialog(context, object :TipsDeleteDialog.OnClick{
                        override fun click(view: View?) {
                            if (view!!.id==R.id.tv_confirm){
                                setStatus()
                            }
                        }
                    })
                    dialog.show()
                    dialog.setTipsTitle("温馨提示")
                    dialog.setCancelText("取消")
                    dialog.setConfirmText("确定")
                    dialog.setTips("是否删除招聘信息？")
                }
                R.id.text_edit->{
                    val intent=Intent(this,JobAddActivity::class.java)
                    // Opens the same screen as the title-bar button, but with the row's bean under
                    // jobInfo.
                    intent.putExtra("jobInfo",collectList[position])
                    startActivity(intent)
                }
            }
        }
        recycler_list.adapter=adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Uses the listener's own position argument, not the field, so a tap on a row body
                // does not change which row a pending status change targets.
                val intent=Intent(this@JobManagerActivity,ZhaopinDetailActivity::class.java)
                val id1 = collectList[position].id
                intent.putExtra("id", id1)
                startActivity(intent)
            }
            override fun onLongClick(position: Int) {}
        })
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun handler(msg:Message) {
        // Both request codes deliver the response body as a String in msg.obj.
        val s = msg.obj as String
        when (msg.what) {
            Config.MY_JOB_CODE->{
                loadingDialog!!.dismiss()
                val json=JSONObject(s)
                val optInt = json.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Clears any earlier no-more-data state first, so a refresh after reaching the end
                // can load again; an empty page sets that state again just below.
                refreshLayout.resetNoMoreData()
                if (optInt==200) {
                    val s1=json.optString("data")
                    info=gson!!.fromJson(s1,JobManager::class.java)
                    // An empty page marks the end, whether it is page 1 or a later page.
                    if (info.list.size == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // With no company, only the no-company panel shows and the list is left as it
                    // was.
                    if (info.company==null){
                        linear_no.visibility=View.VISIBLE
                        linear_yes.visibility=View.GONE
                    }else{
                        text_company_name.text=info.company!!.name
                        linear_no.visibility=View.GONE
                        linear_yes.visibility=View.VISIBLE
                        titleBar!!.setRightTitle("发布职位")
                        // Page 1 goes to updateDataClear and chooses between the list and the
                        // empty view; later pages go to updateData and never touch the empty view.
                        if (page==1){
                            if (info.list.size==0){
                                recycler_list.visibility=View.GONE
                                linear_no_data.visibility=View.VISIBLE
                            }
                            else{
                                recycler_list.visibility=View.VISIBLE
                                linear_no_data.visibility=View.GONE
                            }
                            info.list.let { pageList ->
                                adapter!!.updateDataClear(pageList)
                            }
                        }else{
                            info.list.let { pageList ->
                                adapter!!.updateData(pageList)
                            }
                        }
                    }
                } else if (page > 1) {
                    // A failed load-more is undone so the same page is requested next time; page 1
                    // stays at 1.
                    page--
                }
            }
            Config.JOB_STATUS_CODE->{
                loadingDialog!!.dismiss()
                val json=JSONObject(s)
                if (json.optInt("code")==200){
                    val s1=json.optString("msg")
                    showToastShort(s1)
                    // status still holds the value chosen when this request was sent.
                    when(status){
                        1->{
                            collectList[position].status=1
                            // Passes a payload so only this row is rebound with its new status.
                            adapter!!.notifyItemChanged(position,"notify")
                        }
                        2->{
                            collectList[position].status=2
                            adapter!!.notifyItemChanged(position,"notify")
                        }
                        else->{
                            // After the removal, every row from this index down is re-bound so
                            // its tag holds the new index.
                            collectList.removeAt(position)
                            adapter!!.notifyItemRemoved(position)
                            // Example: with 5 rows, deleting index 1 leaves 4 and rebinds 3 rows
                            // starting at index 1.
                            adapter!!.notifyItemRangeChanged(position, collectList.size - position)
                            // Removing the last row shows the empty view without a refetch.
                            if (collectList.size==0){
                                recycler_list.visibility=View.GONE
                                linear_no_data.visibility=View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }
}
