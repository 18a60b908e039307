/*
 * Shows the user's shopping cart as two lists, active items and expired ones, loaded together from
 * one list request and refreshed by pull-down, on return from a started screen, and after every
 * delete. Row taps change selection or quantity in memory first and then call the server. A failed
 * quantity change is rolled back in memory. The isEditor flag is shared by the toolbar toggle, the
 * select-all logic and the row handlers, and it decides whether items above stock can be selected.
 * isSelectAll is called after every change to recompute the select-all icon and the total price.
 */
package com.valtavia.wxl.petspro.ui.shop.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.weight.font.BoldTextView
import com.valtavia.library.weight.font.MediumTextView
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.info.ShopCarBean
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProAct
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderSubmitAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopCarAdapter
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopCarLoseAdapter
import com.valtavia.wxl.petspro.utils.dialog.TipsDialog
import com.valtavia.wxl.petspro.utils.dialog.TipsShopDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.json.JSONObject

class ShopCarAct : ProAct() {

    /**
     * When true, the bottom bar shows the price and hides delete, and any row whose cart_num
     * exceeds num cannot be selected. Every reload sets this back to true through onLoadCarAction.
     */
    var isEditor = false
    /**
     * Holds the active cart rows. All selection, total and id helpers read its data list, so it
     * must be created in initView before any of them run.
     */
    var mCarAdapter: ShopCarAdapter? = null
    /**
     * Holds the expired rows. Its items are never selected; getLoseIds takes every one of them.
     */
    var mLoseAdapter: ShopCarLoseAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.act_car
    }

    override fun initView() {
        setTitle("购物车")
        // Hidden until the first list request succeeds or fails, so the empty layout does not
        // flash before data arrives.
        this.findViewById<RelativeLayout>(R.id.parent_layout).visibility = View.GONE
        initRefreshLayout()
        initRecyclerView()
        initLoseRecyclerView()
    }

    override fun initListener() {
        toolbarRightText.setOnClickListener {
            onCheckEditor()
        }
        // Toggles selection of the whole active list. isSelectAll in the condition also updates
        // the icon and drops over-stock rows as a side effect. Both branches of the else case
        // clear every row, so "select none" makes no exception for stock.
        this.findViewById<LinearLayout>(R.id.all_layout).setOnClickListener {
            if (!isSelectAll()) {
                for (bean in mCarAdapter!!.data) {
                    if (isEditor && bean.cart_num > bean.num) {
                        bean.isSelect = false
                    } else {
                        bean.isSelect = true
                    }
                }
            } else {
                for (bean in mCarAdapter!!.data) {
                    if (isEditor && bean.cart_num > bean.num) {
                        bean.isSelect = false
                    } else {
                        bean.isSelect = false
                    }
                }
            }
            // Row flags changed without adapter calls, so all rows are redrawn, then the icon and
            // total are recomputed.
            mCarAdapter!!.notifyDataSetChanged()
            isSelectAll()
        }
        // Sends the comma-joined selected ids to order submission with orderType 2. Request code
        // 9999 makes onActivityResult reload the cart on return, whatever the result code.
        this.findViewById<MediumTextView>(R.id.text_buy).setOnClickListener {
            if (getSelectCarIds().isEmpty()) {
                showToast("请选择想要购买的商品")
            } else {
                val bundle = Bundle()
                bundle.putInt("orderType", 2)
                bundle.putString("orderCarIds", getSelectCarIds())
                onIntentForResult(OrderSubmitAct::class.java, bundle, 9999)
            }
        }

        this.findViewById<MediumTextView>(R.id.text_collect).setOnClickListener {
            if (getSelectCarIds().isEmpty()) {
                showToast("请选择想要收藏的商品")
            }
        }

        this.findViewById<MediumTextView>(R.id.text_delete).setOnClickListener {
            if (getSelectCarIds().isEmpty()) {
                showToast("请选择想要删除的商品")
            } else {
                // Deletion runs only when the confirm button is pressed. onDeleteCarAction then
                // reloads the list, so no local removal is needed here.
                val dialog = TipsShopDialog(context, object : TipsShopDialog.OnClick {
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            onDeleteCarAction(getSelectCarIds())
                        }
                    }
                })
                // The dialog is shown before its texts are set.
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("确定要删除吗?")
                dialog.setCancelText("取消")
                dialog.setConfirmText("确定")
            }
        }

        this.findViewById<MediumTextView>(R.id.text_shop).setOnClickListener {
            finish()
        }

        // Deletes every expired row in one request by joining all their ids.
        this.findViewById<MediumTextView>(R.id.text_lose_clean).setOnClickListener {
            val dialog = TipsShopDialog(context, object : TipsShopDialog.OnClick {
                override fun click(view: View?) {
                    if (view!!.id == R.id.tv_confirm) {
                        onDeleteCarAction(getLoseIds())
                    }
                }
            })
            dialog.show()
            dialog.setTipsTitle("温馨提示")
            dialog.setTips("确定要清空失效商品吗?")
            dialog.setCancelText("取消")
            dialog.setConfirmText("确定")
        }
    }

    override fun initData() {
        showLoading("")
        onLoadCarAction()
    }

    /**
     * Code 9999 is used for both order submission and product details, so returning from either
     * one reloads the cart and resets the edit state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9999) {
            showLoading("")
            onLoadCarAction()
        }
    }

    private fun initRefreshLayout() {
        // A pull refresh reloads without the loading dialog. onRequestFinish ends the refresh
        // animation.
        this.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            onLoadCarAction()
        }
    }

    private fun initRecyclerView() {
        this.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        this.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        this.findViewById<RecyclerView>(R.id.recyclerView).isFocusableInTouchMode = false
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mCarAdapter = ShopCarAdapter(this.findViewById<RecyclerView>(R.id.recyclerView))
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = mCarAdapter
        this.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        // Handles taps on a row's child views. The item is read by position, so the adapter's data
        // must still match what is on screen.
        mCarAdapter!!.setOnItemChildClickListener { group, view, position ->
            val item = mCarAdapter!!.data[position]
            if (view.id == R.id.item_click_layout) {
                val bundle = Bundle()
                bundle.putInt("pId", item.product_id)
                onIntentForResult(ShopDetailsAct::class.java, bundle, 9999)
            } else if (view.id == R.id.img_status) {
                // In isEditor mode an over-stock row ignores taps on its check icon, which matches
                // the rule isSelectAll enforces.
                if (isEditor && item.cart_num > item.num) {
                } else {
                    item.isSelect = !item.isSelect
                    mCarAdapter!!.notifyItemChanged(position, "update-item")
                    isSelectAll()
                }
            } else if (view.id == R.id.img_jian) {
                // The quantity never goes below 1. Otherwise it is lowered locally before the
                // request, and onAddCarAction's error handler adds it back if the server refuses.
                if (item.cart_num == 1) {
                    showToast("数量不可再减少了")
                } else {
                    item.cart_num--
                    onAddCarAction(position, item.id, 2)
                }
            } else if (view.id == R.id.img_add) {
                // The quantity is capped at stock num. For example, cart_num 5 with num 5 gives a
                // toast. With num 6 it becomes 6 and the request is sent with type 1.
                if (item.cart_num >= item.num) {
                    showToast("库存不足")
                } else {
                    item.cart_num++
                    onAddCarAction(position, item.id, 1)
                }
            } else if (view.id == R.id.del_layout) {
                val dialog = TipsShopDialog(context, object : TipsShopDialog.OnClick {
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            // The row is removed at once for feedback. The reload after the delete
                            // request then replaces the list with the server's copy.
                            mCarAdapter!!.removeItem(item)
                            onDeleteCarAction(item.id.toString())
                        }
                    }
                })
                dialog.show()
                dialog.setTipsTitle("温馨提示")
                dialog.setTips("确定要删除吗?")
                dialog.setCancelText("取消")
                dialog.setConfirmText("确定")
            }
        }
    }

    private fun initLoseRecyclerView() {
        this.findViewById<RecyclerView>(R.id.rvLose).setHasFixedSize(true)
        this.findViewById<RecyclerView>(R.id.rvLose).isNestedScrollingEnabled = false
        this.findViewById<RecyclerView>(R.id.rvLose).isFocusableInTouchMode = false
        this.findViewById<RecyclerView>(R.id.rvLose).layoutManager = LinearLayoutManager(context)
        mLoseAdapter = ShopCarLoseAdapter(this.findViewById<RecyclerView>(R.id.rvLose))
        this.findViewById<RecyclerView>(R.id.rvLose).adapter = mLoseAdapter
        this.findViewById<RecyclerView>(R.id.rvLose).itemAnimator = DefaultItemAnimator()
        // Expired rows can only open details or be deleted. This dialog type has no title setter
        // call.
        mLoseAdapter!!.setOnItemChildClickListener { group, view, position ->
            val item = mLoseAdapter!!.data[position]
            if (view.id == R.id.item_click_layout) {
                val bundle = Bundle()
                bundle.putInt("pId", item.product_id)
                onIntentForResult(ShopDetailsAct::class.java, bundle, 9999)
            } else if (view.id == R.id.del_layout) {
                val dialog = TipsDialog(context, object : TipsDialog.OnClick {
                    override fun click(view: View?) {
                        if (view!!.id == R.id.tv_confirm) {
                            mLoseAdapter!!.removeItem(item)
                            onDeleteCarAction(item.id.toString())
                        }
                    }
                })
                dialog.show()
                dialog.setTips("确定要删除吗?")
                dialog.setCancelText("取消")
                dialog.setConfirmText("确定")
            }
        }
    }

    /**
     * Shows the empty layout and hides the toolbar action when there are no active rows. Otherwise
     * the count goes in the title, e.g. three rows give "购物车（3）".
     */
    private fun setProductList(list: List<ShopCarBean>) {
        if (list.isEmpty()) {
            setTitle("购物车")

            hidRightView()
            mCarAdapter!!.clear()
            // With an empty list, isSelectAll finds no unselected row, so the select-all icon
            // shows checked and the total formats 0.0.
            isSelectAll()
            this.findViewById<LinearLayout>(R.id.car_empty_layout).visibility = View.VISIBLE
        } else {
            setTitle("购物车（" + list.size + "）")

            this.findViewById<LinearLayout>(R.id.car_empty_layout).visibility = View.GONE
            mCarAdapter!!.setData(list)
            isSelectAll()
        }
    }

    /**
     * Hides both the header and the list when there are no expired rows. Otherwise the header
     * shows the count, e.g. "失效商品 2 件".
     */
    private fun setLoseProductList(list: List<ShopCarBean>) {
        if (list.isEmpty()) {
            this.findViewById<RelativeLayout>(R.id.lose_layout).visibility = View.GONE
            this.findViewById<RecyclerView>(R.id.rvLose).visibility = View.GONE
        } else {
            this.findViewById<RelativeLayout>(R.id.lose_layout).visibility = View.VISIBLE
            this.findViewById<MediumTextView>(R.id.text_lose_num).text = "失效商品 " + list.size + " 件"
            this.findViewById<RecyclerView>(R.id.rvLose).visibility = View.VISIBLE
            mLoseAdapter!!.setData(list)
        }
    }

    /**
     * Takes the active and expired counts added together. For example, 0 active and 2 expired
     * still give 2, so the bottom bar stays visible.
     */
    fun setEmptyCar(num: Int) {
        if (num > 0) {
            this.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        } else {
            this.findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        }
    }

    /**
     * Flips isEditor and sets the bottom bar to match. With isEditor false, the toolbar reads "完成"
     * and delete is shown. With it true, the toolbar reads "编辑" and the price is shown. The
     * adapter gets the inverse flag.
     */
    private fun onCheckEditor() {
        isEditor = !isEditor
        if (!isEditor) {
            setRightTextView("完成")
            setRightTextColor(ContextCompat.getColor(context, R.color.theme))
            this.findViewById<MediumTextView>(R.id.text_collect).visibility = View.GONE
            this.findViewById<MediumTextView>(R.id.text_delete).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.price_layout).visibility = View.GONE
        } else {
            setRightTextView("编辑")
            setRightTextColor(ContextCompat.getColor(context, R.color.black))
            this.findViewById<MediumTextView>(R.id.text_collect).visibility = View.GONE
            this.findViewById<MediumTextView>(R.id.text_delete).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.price_layout).visibility = View.VISIBLE
        }
        mCarAdapter!!.setCheckEditor(!isEditor)

        isSelectAll()
    }

    /**
     * Recomputes the select-all state and the total of price times cart_num over the selected
     * rows. For example, selected rows of 10.0×2 and 5.5×1 give 25.5. In isEditor mode it also
     * unselects over-stock rows and leaves them out of the sum.
     */
    fun isSelectAll(): Boolean {
        var allState = true
        var sum = 0.0

        for (bean in mCarAdapter!!.data) {
            if (isEditor && bean.cart_num > bean.num) {
                bean.isSelect = false
                // An over-stock row only blocks the all-selected state when it is the only row. In
                // a longer list it is skipped.
                if (mCarAdapter!!.data.size == 1) {
                    allState = false
                }
            } else {
                if (bean.isSelect) {
                    sum += bean.price * bean.cart_num
                } else {
                    allState = false
                }
            }
        }
        if (allState) {
            this.findViewById<ImageView>(R.id.img_all).setImageResource(R.mipmap.pic_check_select)
        } else {
            this.findViewById<ImageView>(R.id.img_all).setImageResource(R.mipmap.pic_check_normal)
        }
        this.findViewById<BoldTextView>(R.id.text_total).text = stringToFormat(sum.toString())
        return allState
    }

    /**
     * Joins the ids of selected active rows with commas and trims the trailing one. For example,
     * ids 12 and 15 give "12,15", and no selection gives an empty string, which callers check
     * before sending.
     */
    fun getSelectCarIds(): String {
        var idStr = ""

        for (bean in mCarAdapter!!.data) {
            if (bean.isSelect) {
                idStr += bean.id.toString() + ","
            }
        }
        if (idStr.isNotEmpty()) {
            idStr = idStr.substring(0, idStr.length - 1)
        }
        return idStr
    }

    /**
     * Same join as getSelectCarIds, but over every expired row with no selection check.
     */
    fun getLoseIds(): String {
        var idStr = ""
        for (bean in mLoseAdapter!!.data) {
            idStr += bean.id.toString() + ","
        }
        if (idStr.isNotEmpty()) {
            idStr = idStr.substring(0, idStr.length - 1)
        }
        return idStr
    }

    private fun onLoadCarAction() {
        // Forcing false and then toggling always leaves isEditor true, so each reload ends any
        // delete mode. isSelectAll runs here on the old data before the response arrives.
        isEditor = false
        onCheckEditor()
        val map = mutableMapOf<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        onRequestAction(Config.CAR_LIST_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                this@ShopCarAct.findViewById<RelativeLayout>(R.id.parent_layout).visibility = View.VISIBLE
                val data = JSONObject(response).optJSONObject("data")
                val list = data.optString("list")
                // When the parse yields null, an empty list is used, so setProductList and the
                // count below always get a list.
                var carList: List<ShopCarBean>? = Gson().fromJson(list, object : TypeToken<List<ShopCarBean>>() {}.type)
                if (carList == null) {
                    carList = listOf()
                }
                setProductList(carList)

                val loseList = data.optString("loseList")
                var loseList1: List<ShopCarBean>? = Gson().fromJson(loseList, object : TypeToken<List<ShopCarBean>>() {}.type)
                if (loseList1 == null) {
                    loseList1 = listOf()
                }
                setLoseProductList(loseList1)
                // Uses the size of the list after the null replacement, so a missing list counts
                // as 0.
                setEmptyCar(carList.size + loseList1.size)
            }

            override fun onRequestFinish() {
                hideLoading()
                this@ShopCarAct.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // Also marks that no more data can be loaded, since the whole cart comes in one
                // response.
                this@ShopCarAct.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun onRequestError(response: String) {
                this@ShopCarAct.findViewById<RelativeLayout>(R.id.parent_layout).visibility = View.VISIBLE
                showToast(response)
            }
        })
    }

    /**
     * Sends a single-step quantity change for one cart row. Type 1 adds and type 2 reduces,
     * matching the local change the caller has already made.
     */
    private fun onAddCarAction(position: Int, cId: Int, addType: Int) {
        showLoading("")
        val map = mutableMapOf<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["car_id"] = cId.toString()
        map["type"] = addType.toString()
        onRequestAction(Config.CAR_EDIT_COUNT_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The row and totals are redrawn only after the server accepts, although cart_num
                // was already changed.
                mCarAdapter!!.notifyItemChanged(position, "update-item")
                isSelectAll()
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {
                // The row is found by id rather than by position, since the list may have changed
                // while the request was pending. The local step is undone in the opposite
                // direction of addType.
                val item = mCarAdapter!!.data.firstOrNull { it.id == cId }
                if (item != null) {
                    if (addType == 1) item.cart_num-- else item.cart_num++
                    mCarAdapter!!.notifyItemChanged(mCarAdapter!!.data.indexOf(item), "update-item")
                }
                isSelectAll()
                showToast(response)
            }
        })
    }

    /**
     * Takes one id or a comma-joined list.
     */
    fun onDeleteCarAction(ids: String) {
        showLoading("")
        val map = mutableMapOf<String, String>()
        map["uid"] = getUId().toString()
        map["token"] = getToken()
        map["car_id"] = ids
        onRequestAction(Config.CAR_DEL_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                showToast(msg)
                // Both success and failure reload the list, so any row removed locally is restored
                // or confirmed by the server's data.
                onLoadCarAction()
            }

            override fun onRequestFinish() {
                hideLoading()
            }

            override fun onRequestError(response: String) {
                showToast(response)
                onLoadCarAction()
            }
        })
    }
}
