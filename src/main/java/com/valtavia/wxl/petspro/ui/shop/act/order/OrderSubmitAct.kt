/*
 * Shows the order confirmation screen, submits the order or exchange, and routes the server's
 * answer to payment. On start it posts uid, token, enter type and cart ids to the order info
 * endpoint, then fills in the address, the product rows, the item count and the total. If the
 * first product has type 2, the screen switches to exchange mode, and submit posts only the
 * address and cart ids to the exchange endpoint. Otherwise submit posts the full order, with each
 * row's product_id, num and remark. The address and remark editors both return through request
 * code 9999, and ProHandler handles both submit responses on the main looper.
 */
package com.valtavia.wxl.petspro.ui.shop.act.order

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.log.HHLog
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.AddressResp
import com.valtavia.wxl.petspro.info.OrderPrepayResp
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.adapter.order.OrderSubmitAdapter
import com.valtavia.wxl.petspro.ui.user.act.AddressListAct
import com.valtavia.wxl.petspro.utils.pay.PayContact
import com.valtavia.wxl.petspro.wxapi.WXPayEntryActivity
import com.wt.weiutils.utils.HttpUtil

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.act_order_submit.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 确认订单
 */
class OrderSubmitAct : ProAct() {

    /**
     * Created in initView; later methods dereference it with !!, so initView must have run before
     * them.
     */
    var mAdapter: OrderSubmitAdapter? = null

    /**
     * Row whose remark is being edited, recorded on click and read when the remark screen returns
     * result 6666; -1 until a remark field is tapped.
     */
    var mSelectPosition = -1
    /**
     * 当前收货地址
     */
    var mCurtAddress: AddressResp? = null

    /**
     * 总的支付金额
     */
    var mTotalPrice:Double = 0.00

    /**
     * 订单商品类型，2为兑换
     */
    var type = 0

    override fun initView() {
        setTitle("确认订单")

        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false

        recyclerView.layoutManager = LinearLayoutManager(getContext())
        mAdapter = OrderSubmitAdapter(recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Only clicks on et_remark react; the row index is kept so the returned text lands on the
        // same item.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val resp = mAdapter!!.data[position]

            when(view.id){
                R.id.et_remark -> {
                    mSelectPosition = position

                    val bundle = Bundle()
                    bundle.putString("remark",resp.remark)
                    // Request code 9999 is shared with the address picker; onActivityResult tells
                    // the two apart only by result code.
                    onIntentForResult(OrderSubmitRemarkAct::class.java,bundle,9999)
                }
            }
        }
    }

    override fun initListener() {
        //收货地址
        address_layout.setOnClickListener {
            val bundle = Bundle()
            if(mCurtAddress == null){
                // With no current address yet, id 0 is passed to the address list.
                bundle.putInt("id",0)
            }else {
                bundle.putInt("id",mCurtAddress!!.id)
            }
            onIntentForResult(AddressListAct::class.java,bundle,9999)
        }
        //确认支付
        btn_submit.setOnClickListener {
            // type comes from the first loaded product, so a tap before loading finishes still
            // takes the normal order path (type 0).
            if(type == 2){
                //兑换
                onSubmitOrderAction2()
            }else{
                onSubmitOrderAction()
            }
        }
    }

    override fun initData() {
        onLoadOrderInfoAction()
    }

    // 重写的返回结果方法
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 9999 && resultCode == 8888){
            if(data != null) {
                // Result 8888 must carry extras with a serializable "address", otherwise the !! or
                // the cast throws.
                mCurtAddress = data.extras!!.getSerializable("address") as AddressResp
                text_address_username.visibility = VISIBLE
                text_address_username.text = mCurtAddress!!.username
                // Region and street text are joined with no separator, e.g. "A" + "B" gives "AB".
                text_address.text = mCurtAddress!!.ad + mCurtAddress!!.address
                // Re-enables submit now that an address exists.
                onCheckSubmitStatus()
            }
        } else if(requestCode == 9999 && resultCode == 6666){
            if(data != null) {
                // A missing "remark" key turns into the text "null" through toString on a null
                // String.
                val remark = data.extras!!.getString("remark").toString()
                mAdapter!!.getItem(mSelectPosition).remark = remark

                // The "update-remark" payload is handed to the adapter's partial bind for that
                // single row.
                mAdapter!!.notifyItemChanged(mSelectPosition,"update-remark")
            }
        }
    }

    /**
     * 设置订单的商品数量
     */
    private fun setProductCount(count:Int){
        // E.g. count 3 shows "共3件商品".
        text_total_num.text = "共${count}件商品"
    }

    /**
     * 设置订单的商品总支付价格
     */
    private fun setPayPrice(payPrice:Double){
        // Kept so onSubmitOrderAction sends the same total that was displayed.
        mTotalPrice = payPrice
        text_pay_price.text = stringToFormat(payPrice.toString())
    }

    /**
     * 检测提交按钮状态
     */
    fun onCheckSubmitStatus(){
        // Submitting dereferences mCurtAddress with !!, so blocking taps while it is null is the
        // only guard against that.
        if(mCurtAddress == null){
            btn_submit.isClickable = false
            btn_submit.setBackgroundResource(R.drawable.base_radius_fill_d8d8d8_5)
        } else {
            btn_submit.isClickable = true
            btn_submit.setBackgroundResource(R.drawable.base_radius_fill_theme_5)
        }
    }

    /**
     * 获取订单进入类型
     */
    private fun getOrderEnterType():Int{
        // No extras or no "orderType" key both fall back to 1.
        val data = intent.extras ?: return 1
        val orderType = data.getInt("orderType",1)
        return orderType
    }

    /**
     * 获取订单购物车ID列表
     */
    private fun getOrderCarIds():String{
        // Empty string when absent; it is sent as-is to both the load and submit requests.
        val data = intent.extras ?: return ""
        val orderCarIds = data.getString("orderCarIds","")
        return orderCarIds
    }

    /**
     * 加载订单信息
     */
    private fun onLoadOrderInfoAction(){
        // The loading indicator is hidden in onRequestFinish, whether the request succeeds or
        // fails.
        showLoading("")
        val params = HashMap<String, String>()
        params["uid"] = getUId().toString()
        params["token"] = getToken()
        params["enter_type"] = "${getOrderEnterType()}"
        params["data"] = getOrderCarIds()
        //请求服务器
        onRequestAction(Config.ORDER_INFO_URL, getRequestBody(params), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                val data = JSONObject(response)
                val jsonData = data.getJSONObject("data")
                // optString yields "" for a missing address and Gson parses "" to null, so the
                // null branch covers a missing address.
                mCurtAddress = Gson().fromJson(jsonData.optString("address"), AddressResp::class.java)
                if(mCurtAddress == null){
                    text_address_username.visibility = GONE
                    text_address.text = "请选择收货地址"
                } else {
                    text_address_username.visibility = VISIBLE
                    text_address_username.text = mCurtAddress!!.username
                    text_address.text = mCurtAddress!!.ad + mCurtAddress!!.address
                }
                onCheckSubmitStatus()
                //需要提交订单的商品信息
                var productItems: List<ProductResp>? = Gson().fromJson(jsonData.optString("payment"),object : TypeToken<List<ProductResp>>() {}.type)
                // A missing or empty payment likewise parses to null and becomes an empty list.
                if (productItems == null) productItems = ArrayList()

                if(productItems.size == 0){//容错
                    showToast("商品信息有误")
                }else{
                    // The first item's type decides the mode for the whole order.
                    type = productItems[0].type
                }
                if(type == 2){
                    btn_submit.text = "确认兑换"
                }else{
                    linear_left.visibility = VISIBLE
                }
                mAdapter!!.setData(productItems)
                //商品数量
                val productCount = jsonData.optInt("count")
                setProductCount(productCount)
                //支付金额
                val totalPrice = jsonData.optDouble("total")
                setPayPrice(totalPrice)
            }

            // Errors leave the screen as it is; the finish callback still clears the loading
            // indicator.
            override fun onRequestError(response: String) {
            }

            override fun onRequestFinish() {
                hideLoading()
                onCheckSubmitStatus()
            }
        })
    }

    /**
     * Exchange submit sends the cart id string as product_id, with no total or remarks; it needs a
     * non-null address.
     */
    private fun onSubmitOrderAction2() {
        val jsonProduct = JSONObject()
        jsonProduct.put("uid", getUId())
        jsonProduct.put("token", getToken())
        jsonProduct.put("address_id", mCurtAddress!!.id)
        jsonProduct.put("product_id", getOrderCarIds())

        // 123 is the code that ProHandler's exchange branch matches.
        HttpUtil.getInstance().postJson(Config.IP+"/order/dui_pro", jsonProduct.toString(), 123, "", ProHandler(this))
    }

    /**
     * 获取商品列表提交的信息
     */
    private fun getSubmitProduct():String{
        // Builds a JSON array string using each row's id field, unlike getSubmitProduct2, which
        // reads product_id.
        val items = mAdapter!!.data
        val jsonItems = JSONArray()
        for(item in items){
            val indexItem = JSONObject()
            indexItem.put("product_id",item.id)
            indexItem.put("num",item.num)
            indexItem.put("remark",item.remark)
            jsonItems.put(indexItem)
        }
        return jsonItems.toString()
    }

    /**
     * 提交订单
     */
    fun onSubmitOrderAction(){
        HHLog.e(">提交商品信息>>>>>>>>>>${getSubmitProduct2()}")
        val jsonProduct = JSONObject()
        jsonProduct.put("uid", getUId())
        jsonProduct.put("token", getToken())
        // Same value that was sent as enter_type when loading, here under the key "type".
        jsonProduct.put("type",getOrderEnterType())
        jsonProduct.put("car_id",getOrderCarIds())
        jsonProduct.put("address_id", mCurtAddress!!.id)
        jsonProduct.put("total",mTotalPrice)
        // Passed as a nested JSON array, not as a string.
        jsonProduct.put("product_info",getSubmitProduct2())

        // 123456 is the code that ProHandler's order branch matches.
        HttpUtil.getInstance().postJson(Config.ORDER_ADD_URL, jsonProduct.toString(), 123456, "", ProHandler(this))
    }

    /**
     * One object per adapter row with product_id, num and the remark as edited on this screen.
     */
    private fun getSubmitProduct2():JSONArray{
        val items = mAdapter!!.data
        val jsonItems = JSONArray()
        for(item in items){
            val indexItem = JSONObject()
            indexItem.put("product_id",item.product_id)
            indexItem.put("num",item.num)
            indexItem.put("remark",item.remark)
            jsonItems.put(indexItem)
        }
        return jsonItems
    }

    override fun getLayoutId(): Int {
        return R.layout.act_order_submit
    }

    /**
     * Bound to the main looper, so the UI calls in handleMessage run on the main thread.
     */
    class ProHandler(act: ProAct) : Handler(Looper.getMainLooper()) {
        var mAct: ProAct = act
        val weak = WeakReference(mAct)
        val a = weak.get()
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                123 -> {
                    var obj = msg.obj as String
                    HHLog.e("提交订单>>>>>>>>" + obj)
                    var jsonObject = JSONObject(obj)
                    // Only code 200 reacts, with a toast and then finish; any other code gives no
                    // feedback.
                    if (jsonObject.optInt("code") == 200) {
                        mAct.showToast("兑换成功")
                        mAct.finish()
                    }
                }
                123456 -> {
                    var obj = msg.obj as String
                    HHLog.e("提交订单>>>>>>>>" + obj)
                    var jsonObject = JSONObject(obj)
                    // The server's msg is shown whatever the code.
                    mAct.showToast(jsonObject.optString("msg"))
                    if (jsonObject.optInt("code") == 200) {
                        // "data" is parsed as OrderPrepayResp and handed to OrderPayAct as
                        // "prepayOrder".
                        var data = jsonObject.getString("data")
                        var resp = Gson().fromJson(data, OrderPrepayResp::class.java)
                        val bundle = Bundle()
                        val prepayOrder: OrderPrepayResp = resp
                        bundle.putSerializable("prepayOrder", prepayOrder)
                        mAct.onIntent(OrderPayAct::class.java,bundle)

                        // Finishes this screen 1000 ms after starting the pay screen; the
                        // no-argument Handler uses the current looper, which is the main one here.
                        Handler().postDelayed(Runnable { mAct.finish() }, 1000)
                    } else if (jsonObject.optInt("code") == 204) {
                        val data: JSONObject = jsonObject.getJSONObject("data")

                        val bundle = Bundle()
                        PayContact.ORDER_ID = data.getInt("order_id")
                        bundle.putInt("payType", 1)
                        bundle.putInt("payStatus", 1)

                        val intent = Intent(mAct, WXPayEntryActivity::class.java)
                        intent.putExtras(bundle)
                        mAct.startActivity(intent)
                    }
                }
            }
        }
    }
}
