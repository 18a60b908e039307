/*
 * Shows the user's delivery addresses in a pull-to-refresh list loaded from the server. It works
 * in two modes, chosen by whether the activity was started with extras. Without extras it manages
 * addresses: the add button and the edit icon open AddressSettingAct with request code 8888, and
 * any return from that screen reloads the list. With extras it picks an address: editing is
 * blocked, the row matching the passed id is marked, and tapping a row's default area returns that
 * address under result code 8888 and closes. Deleting asks for confirmation, removes the row
 * locally on success, then reloads.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.AddressResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.user.adapter.UserAddressAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import kotlinx.android.synthetic.main.act_user_address.*
import org.json.JSONObject
import java.util.HashMap

class AddressListAct : ProAct() {

    var mAdapter : UserAddressAdapter? = null
    /**
     * Row index saved when the delete area is tapped. The delete success callback reads it later
     * to remove that row. It stays -1 until a delete is requested.
     */
    var mDelPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.act_user_address
    }

    override fun initView() {
        setTitle("收货地址")
        initRefreshView()
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = UserAddressAdapter(recyclerView)
        // In picker mode the adapter is switched to show choice state before it is attached to the
        // list.
        if(getSelectAddressId() != -1){
            mAdapter!!.isChooseAddress(true)
        }
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter!!.setOnItemChildClickListener { group, view, position ->
            val item = mAdapter!!.data[position]
            if(view.id == R.id.img_edit){
                if(getSelectAddressId() != -1){
                    return@setOnItemChildClickListener
                }
                val bundle= Bundle()
                bundle.putSerializable("address", item)
                onIntentForResult(AddressSettingAct::class.java, bundle, 8888)
            }else if(view.id == R.id.del_layout){
                mDelPosition = position
                TipsDialog(context, object : TipsDialog.OnClick{
                    override fun click(view: View?) {
                        // Only the confirm button starts the delete. Any other click reported by
                        // the dialog does nothing here.
                        if(view!!.id == R.id.tv_confirm){
                            deleteAddressAction(item.id)
                        }
                    }
                }).apply {
                    show()
                    setTips("确定删除该地址吗？")
                }
            }else if(view.id == R.id.act_user_address_item_default){
                if(getSelectAddressId() == -1){
                    return@setOnItemChildClickListener
                }
                // The result reuses the incoming extras, so the caller gets its own bundle back
                // with the chosen address added under "address".
                val bundle = intent.extras
                bundle!!.putSerializable("address", item)
                intent.putExtras(bundle)
                setResult(8888, intent)
                finish()
            }

        }
    }

    override fun initListener() {
        btn_add.setOnClickListener {
            onIntentForResult(AddressSettingAct::class.java,null, 8888)
        }
    }

    override fun initData() {
        onLoadAddressAction()
    }

    private fun initRefreshView(){
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            onLoadAddressAction()
        }
    }

    /**
     * Returns -1 only when the activity has no extras. With extras but no "id" key it returns 0,
     * which still counts as picker mode everywhere this is compared with -1.
     */
    private fun getSelectAddressId() : Int{
        val bundle = intent.extras ?: return -1
        return bundle.getInt("id", 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whenever AddressSettingAct returns, whatever its result code, including when the
        // user leaves without saving.
        if(requestCode == 8888){
            onLoadAddressAction()
        }
    }

    private fun onLoadAddressAction(){
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        onRequestAction(Config.ADDRESS_LIST_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val res = JSONObject(response)
                // A null parse of "data" falls back to an empty list, so the empty-state check and
                // the adapter always get a list.
                var list = Gson().fromJson<MutableList<AddressResp>?>(
                    res.getString("data"),
                    object : TypeToken<MutableList<AddressResp>?>() {}.type
                ) ?: arrayListOf()
                if(list.size == 0){
                    address_empty_layout.visibility = View.VISIBLE
                }else{
                    address_empty_layout.visibility = View.GONE
                }
                if(getSelectAddressId() != -1){
                    //标记当前选中的地址
                    for(address in list){
                        // Every flag is cleared first, so only the address whose id equals the
                        // passed one (for example 5) ends up selected. If none matches, no row is
                        // marked.
                        address.select = false
                        if(address.id == getSelectAddressId()){
                            address.select = true
                        }
                    }
                }
                mAdapter!!.setData(list)
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
                // Ends both the loading dialog and the pull-to-refresh indicator, so a refresh
                // started by the swipe listener also stops here.
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    fun deleteAddressAction(addressId: Int){
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["address_id"] = addressId.toString()
        onRequestAction(Config.ADDRESS_DEL_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // Removing the row first gives immediate feedback. The reload that follows then
                // replaces the list with the server's copy.
                mAdapter!!.removeItem(mDelPosition)
                onLoadAddressAction()
            }

            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                // Only the loading dialog is hidden here. The reload started on success ends its
                // own loading and refresh state.
                hideLoading()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        onCancelRequest()
    }

}
