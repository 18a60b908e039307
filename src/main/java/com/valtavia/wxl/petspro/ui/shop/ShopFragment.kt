/*
 * Runs the shop home screen, which has a banner carousel, a five-column category grid, a
 * two-column product grid and a cart badge. initView wires the views, and initData shows a loading
 * indicator and requests page 1. Every later load goes through onLoadShopDataAction, which posts
 * uid, token and page to the shop home endpoint. The response refreshes the cart badge, and on
 * page 1 it also refreshes the banners and categories. Products then replace or extend the grid.
 * All of these paths share mPage: refresh resets it, load-more raises it, a failed request lowers
 * it, and the response handler reads it to decide between replacing and appending.
 */
package com.valtavia.wxl.petspro.ui.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.library.utils.image.ImageUtil
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BannerResp
import com.valtavia.wxl.petspro.info.BrandResp
import com.valtavia.wxl.petspro.info.ProductResp
import com.valtavia.wxl.petspro.pro.IRequestCallback
import com.valtavia.wxl.petspro.pro.ProFragment
import com.valtavia.wxl.petspro.ui.shop.act.ShopCarAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopListAct
import com.valtavia.wxl.petspro.ui.shop.act.ShopSearchAct
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopGrideAdapter
import com.valtavia.wxl.petspro.ui.shop.adapter.ShopNavigationAdapter
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.stx.xhb.androidx.transformers.Transformer

import kotlinx.android.synthetic.main.fragment_shop.*

import org.json.JSONObject

class ShopFragment : ProFragment() {

    override fun getRootLayoutResID(): Int {
        return R.layout.fragment_shop
    }

    //适配器
    var mShopAdapter: ShopGrideAdapter? = null
    var mNavigationAdapter: ShopNavigationAdapter? = null
    //banner
    var mBannerList: ArrayList<BannerResp>? = null

    /**
     * Page the next response belongs to. Page 1 means the product list is replaced and banners and
     * categories are reloaded; any higher page appends products only.
     */
    var mPage = 1      //当前页码

    override fun initView() {
        titleBar_layout.setPadding(0, getStatusBarHeight(), 0, 0)
        initRefreshLayout()
        initBanner()
        initBrandRecyclerView()
        initShopRecyclerView()
    }

    override fun initListener() {
        car_layout.setOnClickListener {
            val token = Share.getToken(requireActivity())
            // An empty stored token is treated as not logged in, so the cart screen is only opened
            // once a token exists.
            if (token == "") {
                startActivity(Intent(requireActivity(), UserLoginAct::class.java))
            } else {
                onIntent(ShopCarAct::class.java)
            }
        }
        search_layout.setOnClickListener {
            onIntent(ShopSearchAct::class.java)
        }
    }

    override fun initData() {
        showLoading("")
        mPage = 1
        onLoadShopDataAction()
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    /**
     * 初始化刷新控件
     */
    private fun initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true)
        //刷新监听
        refreshLayout.setOnRefreshListener {
            // Resetting to page 1 makes the next response replace the grid instead of appending to
            // it.
            mPage = 1;
            onLoadShopDataAction()
        }
        //加载更多监听
        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request is sent, and onRequestError lowers it again if
            // the request fails, so the same page is asked for on the next attempt.
            mPage++
            onLoadShopDataAction()
        }
    }

    /**
     * 初始化Banner控件
     */
    private fun initBanner() {
        mBannerList = arrayListOf()
        xbanner.setPageTransformer(Transformer.Default)  //页面切换动画
        xbanner.setPageChangeDuration(1000)// 页面切换时长
        xbanner.setAutoPalyTime(3000) //自动切换间隔
        xbanner.setSlideScrollMode(1)// 设置滑动模式
        xbanner.setAllowUserScrollable(true) // 是否允许用户滑动
        xbanner.setAutoPlayAble(true) //是否允许自动轮播
        xbanner.setPointsIsVisible(false)
        xbanner.setPointPosition(1)
        xbanner.loadImage { banner, model, view, position ->
            val item = model as BannerResp
            val imageView = view.findViewById<ImageView>(R.id.iv_banner)
            ImageUtil.getInstance().loadImage(context, imageView, item.icon)
        }
        xbanner.setOnItemClickListener { banner, model, view, position ->
            val item = model as BannerResp

            // The banner's url field is read as a numeric product id. 0 means the banner links
            // nowhere; any other value opens that product's detail screen under the "pId" key.
            if (item.url.toInt() != 0) {
                val bundle = Bundle()
                bundle.putInt("pId", item.url.toInt())
                onIntent(ShopDetailsAct::class.java, bundle)
            }
        }
    }

    private fun initBrandRecyclerView() {
        //商品分类RecyclerView
        rvbrand.layoutManager = GridLayoutManager(context, 5)
        mNavigationAdapter = ShopNavigationAdapter(rvbrand)
        rvbrand.adapter = mNavigationAdapter
        rvbrand.itemAnimator = DefaultItemAnimator()
        //item点击方法
        mNavigationAdapter!!.setOnItemChildClickListener { parent, view, position ->
            val item = mNavigationAdapter!!.data[position] as BrandResp
            val bundle = Bundle()
            bundle.putSerializable("brand", item)
            onIntent(ShopListAct::class.java, bundle)
        }
    }

    private fun initShopRecyclerView() {
        //商品RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        mShopAdapter = ShopGrideAdapter(recyclerView)
        recyclerView.adapter = mShopAdapter!!
        recyclerView.itemAnimator = DefaultItemAnimator()
        //item点击方法
        mShopAdapter!!.setOnItemChildClickListener { parent, view, position ->
            val item = mShopAdapter!!.data[position] as ProductResp
            when (view.id) {
                // Only a click on the product cell opens the product detail screen; clicks on any
                // other child view are ignored.
                R.id.item_click_layout -> {
                    val bundle = Bundle()
                    bundle.putInt("pId", item.id)
                    onIntent(ShopDetailsAct::class.java, bundle)
                }
            }
        }
    }


    /**
     * 设置购物车数量
     */
    fun setCarNum(num: Int) {
        // The synthetic view reference can be null once the fragment's view is gone, for example
        // when a response arrives late, so the badge is only touched while the view exists.
        if (car_layout != null) {
            // Counts are capped for display: 0 or less hides the badge, 7 shows "7", 10 shows
            // "10", and 11 or more shows "10+".
            if (num <= 0) {
                car_layout.hiddenBadge()
            } else if (num in 1..10) {
                car_layout.showTextBadge(num.toString())
            } else {
                car_layout.showTextBadge("10+")
            }
        }
    }

    /**
     * 设置广告列表数据
     */
    fun setBannerList(bannerList: List<BannerResp>) {
        // A copy of the banners is kept in mBannerList even if the carousel view no longer exists.
        mBannerList!!.clear()
        mBannerList!!.addAll(bannerList)
        if (xbanner != null) {
            xbanner.setBannerData(R.layout.include_banner_radius_item, bannerList)
        }
    }

    /**
     * 设置导航列表
     */
    fun setNaNavigationList(list: List<BrandResp>) {
        // Relies on initView having created the adapter before any data arrives.
        mNavigationAdapter!!.setData(list)
    }

    /**
     * 设置商品列表数据
     */
    fun setShopList(pList: List<ProductResp>) {
        // Replace-or-append depends on mPage as it stands when the response is handled. For
        // example, a load-more response for page 3 is added after the 20 products already shown.
        if (mPage == 1) {
            mShopAdapter!!.setData(pList)
        } else {
            mShopAdapter!!.addMoreData(pList)
            mShopAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 加载商城首页数据
     */
    private fun onLoadShopDataAction() {
        val map = HashMap<String, String>()
        map.put("uid", getUId().toString())
        map.put("token", getToken())
        map.put("page", mPage.toString())
        // Form body built from the map; the token may be empty for a guest.
        onRequestAction(Config.SHOP_HOME_URL, getRequestBody(map), object : IRequestCallback {
            override fun onRequestSuccess(msg: String, response: String) {
                // The useful payload sits under a top-level "data" object. getJSONObject throws if
                // that object is missing.
                val respObj = JSONObject(response!!).getJSONObject("data")

                if (refreshLayout != null) {
                    refreshLayout.visibility = View.VISIBLE
                    //未读取到的消息数量
                    val newMsg = respObj.optInt("new_msg")
                }
                //购物车数量
                val cartNum = respObj.optInt("cart_num")
                setCarNum(cartNum)

                //初始化banner
                if (mPage == 1) {
                    val bannerString = respObj.getString("banner")
                    val bannerList = Gson()
                        .fromJson<List<BannerResp>>(
                            bannerString,
                            object : TypeToken<List<BannerResp>>() {}.type
                        )
                    setBannerList(bannerList)

                    //初始化导航菜单
                    val navigationInfo = respObj.optString("category")
                    val navigationList = Gson()
                        .fromJson<List<BrandResp>>(
                            navigationInfo,
                            object : TypeToken<List<BrandResp>>() {}.type
                        )
                    setNaNavigationList(navigationList)
                }

                //商品列表
                val productInfo = respObj.optString("products")
                // optString gives an empty string when "products" is absent, and Gson returns null
                // for empty input. The null check below turns that into an empty list.
                var productList = Gson().fromJson<List<ProductResp>>(
                    productInfo,
                    object : TypeToken<List<ProductResp>>() {}.type
                )
                if (productList == null) {
                    productList = arrayListOf()
                }
                //没有数据了
                if (productList.size == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
                setShopList(productList)
            }

            // Runs after both success and error. It hides the initial loading indicator and ends
            // whichever refresh or load-more animation is active.
            override fun onRequestFinish() {
                hideLoading()
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRequestError(response: String) {
                // Page 1 is never lowered. A failed refresh stays on page 1, and a failed
                // load-more goes back to the last page that loaded.
                if (mPage > 1) {
                    mPage--
                }
            }
        })
    }
}
