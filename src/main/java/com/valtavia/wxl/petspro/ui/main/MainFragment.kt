/*
 * Builds the home screen: a banner carousel, a paged product grid, a horizontal strip of forum
 * categories and a paged, refreshable list of forum posts. Each request posts JSON with a request
 * code and this fragment's handler, and every reply comes back through handler(msg), which
 * branches on msg.what to update the matching view. onActivityCreated first creates the banner
 * list and both adapters, then fires the index, category and job-check requests. The category
 * reply selects the first category and requests its first page of posts. The fields page and type
 * drive post paging, while type1, target_id and position hold the follow or like request that the
 * SET_FOLLOW_CODE branch applies when its reply arrives.
 */
package com.valtavia.wxl.petspro.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.BannerResp
import com.valtavia.wxl.petspro.info.ForumInfo
import com.valtavia.wxl.petspro.info.MainIndexInfo
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.main.activity.ForumActivity
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.QusAnswerActivity
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.StoreDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.StoreIndexActivity
import com.valtavia.wxl.petspro.ui.main.activity.WenzhenActivity
import com.valtavia.wxl.petspro.ui.main.activity.WuliuActivity
import com.valtavia.wxl.petspro.ui.main.adapter.ForumAdapter1
import com.valtavia.wxl.petspro.ui.main.adapter.ForumTypeAdapter
import com.valtavia.wxl.petspro.ui.main.adapter.MainShopAdapter
import com.valtavia.wxl.petspro.ui.shop.act.ShopDetailsAct
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct
import com.valtavia.wxl.petspro.ui.user.act.ZhaopinActivity
import com.valtavia.wxl.petspro.utils.CommonUtil
import com.stx.xhb.androidx.transformers.Transformer
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_main.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import org.json.JSONObject

/**
 * 主页
 */
class MainFragment : ProV4Fragment() {

    /**
     * Assigned only by a successful MAIN_INDEX_CODE reply; reading it before that throws because
     * it is lateinit.
     */
    lateinit var info: MainIndexInfo
    /**
     * Created in initBanner; setBannerList dereferences it with !!, so initBanner must run before
     * any index reply arrives.
     */
    var mBannerList: ArrayList<BannerResp>? = null
    var adapter: ForumAdapter1? = null
    var indexTypeAdapter: MainShopAdapter? = null
    var adapterType: ForumTypeAdapter? = null

    /**
     * One-based post page: load more increments it, refresh and category clicks reset it to 1, and
     * a failed later page steps it back.
     */
    var page = 1
    /**
     * Id of the selected forum category, sent as "type" by getForum.
     */
    var type = 0
    /**
     * 1 means follow and 2 means like; the SET_FOLLOW_CODE branch uses it to choose which row
     * fields to toggle.
     */
    var type1 = 0
    /**
     * For a like this holds the post id, and for a follow the author uid.
     */
    var target_id = 0
    /**
     * Not reassigned in this class, so setStatus sends its initial 0.
     */
    var reply_uid = 0
    /**
     * Row index read from the clicked view's tag; the like branch of handler uses it when the
     * reply arrives.
     */
    var position = 0
    var collectListType = ArrayList<MessageInfo>()
    /**
     * Handed to ForumAdapter1 when it is built; the follow and like branches read and edit it by
     * row index.
     */
    var collectList = ArrayList<ForumInfo>()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Marks the fragment as prepared before inflating, so the isPrepared() check in loadData
        // passes.
        setPrepared(true)
        // With a null parent, the root element's layout_ attributes are not applied when the view
        // is inflated.
        val mainView = inflater.inflate(R.layout.fragment_main, null)
        return mainView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The three init calls create the lists and adapters that handler dereferences with !!, so
        // they must run before any request goes out.
        initBanner()
        initAdapter()
        initAdapterList()
        // The forum list is not requested here directly; the category reply requests it once the
        // first category is known.
        getType_2()
        getInfo_2()


        linear_main_forum.setOnClickListener {
            startActivity(Intent(activity1, ForumActivity::class.java))
        }
        linear_qies_answer.setOnClickListener {
            startActivity(Intent(activity1, QusAnswerActivity::class.java))
        }
        linear_main_wenzhen.setOnClickListener {
            startActivity(Intent(activity1, WenzhenActivity::class.java))
        }
        linear_main_store.setOnClickListener {
            startActivity(Intent(activity1, StoreIndexActivity::class.java))
        }
        linear_main_wuliu.setOnClickListener {
            startActivity(Intent(activity1, WuliuActivity::class.java))
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request; if the server answers with a non-200 code,
            // handler undoes the step.
            page += 1
            getForum()
        }
        refreshLayout.setOnRefreshListener {
            // Refresh reloads the index data and page 1 of the currently selected category.
            page = 1
            getInfo_2()
            getForum()
        }

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the header
        // background never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                log("scrollY=============>" + scrollY)
                // scrollY is in pixels: at 80 or more the header turns opaque white, and below
                // that it is fully transparent.
                if (scrollY >= 80)
                    relative_top.setBackgroundColor(Color.parseColor("#ffffff"))
                else {
                    relative_top.setBackgroundColor(Color.parseColor("#00000000"))
                }
            })
        }

        linear_zhaopin.setOnClickListener {
            startActivity(Intent(activity1, ZhaopinActivity::class.java))
        }

        // Sends the app version code; the reply, under request code 88, shows or hides the job
        // entry.
        getCheck()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        if (isPrepared() && !isVisable()) {

        }
    }


    /**
     * Every branch parses msg.obj as the JSON reply text and dismisses the loading dialog.
     */
    override fun handler(msg: Message) {

        val obj = msg.obj as String
        val what = msg.what
        if (what == Config.MAIN_INDEX_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            if (code == 200) {
                val data = json.optString("data")
                var data1 = data
                // Gson cannot map an empty JSON array onto an object field, so an empty user_info
                // is rewritten to null first. For example, {"user_info":[],"ad":[]} becomes
                // {"user_info":null,"ad":[]}. Only this exact spelling, with no spaces, is
                // matched.
                if (data.contains("\"user_info\":[]")) {
                    data1 = data.replace("\"user_info\":[]", "\"user_info\":null")
                }

                info = gson!!.fromJson(data1, MainIndexInfo::class.java)
                // The synthetic view properties return null once the fragment's view is gone, so
                // each view is checked before a late reply touches it.
                if (info.user_info != null) {
                    if (text_main_name != null) text_main_name.setText(info.user_info.username + "，" + info.user_info.welcome)
                    if (image_main_head != null) ImageUtil.getInstance()
                        .loadRoundCircleImage(activity1!!, image_main_head, info.user_info.head_icon)
                }
                // The ad list fills the banner, and the product list builds the grid pager and its
                // page dots.
                setBannerList(info.ad)
                initAdapter(info)
            }
        } else if (what == 66) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val datas = json.optJSONObject("data")
            if (json.optInt("code") == 200 && datas != null) {
                val content = datas.optString("content")
                val bundle = Bundle()
                bundle.putString("content", content)
                bundle.putString("title", datas.optString("title"))
                onIntent(WebViewAct::class.java, bundle)
            }

        } else if (what == Config.FORUM_TYPE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            // Both indicators are finished because either a refresh or a load more could have
            // started this request.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
            if (code == 200) {
                val data = json.optString("data")
                val data2 = gson!!.fromJson<ArrayList<MessageInfo>>(
                    data,
                    object : TypeToken<ArrayList<MessageInfo?>?>() {}.type
                )

                // The first category is marked selected and its id becomes type, which triggers
                // one post request; the rest are cleared. For ids [5,7,9], type becomes 5 and the
                // statuses become 1,0,0. An empty list sends no post request.
                val size = data2.size
                for (i in 0 until size) {
                    if (i == 0) {
                        data2[i].status = 1
                        type = data2[i].id
                        getForum()
                    } else {
                        data2[i].status = 0
                    }
                }
                adapterType!!.updateDataClear(data2)
            }
        } else if (what == 88) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            if (code == 200) {
                // A data value of 0 hides the job entry and any other number shows it; a missing
                // or non-numeric value reads as 0.
                if (json.optInt("data") == 0) {
                    if (linear_zhaopin != null) linear_zhaopin.visibility = View.GONE
                } else {
                    if (linear_zhaopin != null) linear_zhaopin.visibility = View.VISIBLE
                }
            }
        } else if (what == Config.FORUM_LIST_CODE) {

            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            if (refreshLayout != null) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Clears any earlier no-more-data state, so only an empty page can mark the end
                // again.
                refreshLayout.resetNoMoreData()
            }
            if (code == 200) {
                val data = json.optJSONObject("data")
                val lists = data!!.optString("list")
                val data2 = gson!!.fromJson<ArrayList<ForumInfo>>(
                    lists,
                    object : TypeToken<ArrayList<ForumInfo?>?>() {}.type
                )

                // An empty page on any page number stops further load-more requests.
                if (data2.size == 0) {
                    if (refreshLayout != null) refreshLayout.finishLoadMoreWithNoMoreData()
                }

                if (text_no_data != null) text_no_data.setText("没有相关帖子，换个分类试试")
                if (recycler_list != null && linear_no_data != null) {
                    // Page 1 replaces the list and toggles the empty placeholder; later pages are
                    // appended to the list.
                    if (page == 1) {
                        if (data2.size == 0) {
                            recycler_list.visibility = View.GONE
                            linear_no_data.visibility = View.VISIBLE
                        } else {
                            recycler_list.visibility = View.VISIBLE
                            linear_no_data.visibility = View.GONE
                            adapter!!.updateDataClear(data2)
                        }
                    } else {
                        adapter!!.updateData(data2)
                    }
                }
            } else if (page > 1) {
                // Undoes the increment made by load more, so the next load more retries the same
                // page.
                page--
            }
        } else if (what == Config.SET_FOLLOW_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(obj)
            val code = json.optInt("code")
            if (code == 200) {
                // Following applies to an author, so is_follow flips on every post whose uid
                // matches target_id. For example, if rows 0 and 3 are both by uid 12, both change
                // from 0 to 1.
                if (type1 == 1) {
                    for (i in 0 until collectList.size) {
                        val uid = collectList[i].uid
                        if (uid != null && uid == target_id) {
                            val isFollow = collectList[i].is_follow
                            if (isFollow != null && isFollow == 0)
                                collectList[i].is_follow = 1
                            else {
                                collectList[i].is_follow = 0
                            }
                        }
                        // Every row is notified with the "notify" payload, not only the rows that
                        // matched.
                        adapter!!.notifyItemChanged(i, "notify")
                    }

                } else if (type1 == 2) {
                    // Toggles the like on the tapped row and moves like_num by one. is_like 0 with
                    // like_num 4 becomes 1 and 5, and the reverse goes back to 0 and 4.
                    val isLike = collectList[position].is_like
                    if (isLike != null && isLike == 0) {
                        collectList[position].is_like = 1
                        collectList[position].like_num += 1
                    } else {
                        collectList[position].is_like = 0
                        collectList[position].like_num -= 1
                    }
                    adapter!!.notifyItemChanged(position, "notify")

                }

            }
        }
    }


    /**
     * Posts the user token for the home index; the MAIN_INDEX_CODE branch handles the reply.
     */
    private fun getInfo_2() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(requireActivity()))
        HttpUtil.getInstance()
            .postJson(
                Config.MAIN_INDEX_URL, jsonObject.toString(), Config.MAIN_INDEX_CODE, "",
                handler
            )
        loadingDialog!!.show()
    }

    private fun getCheck() {
        val jsonObject = JSONObject()
        jsonObject.put("version", CommonUtil.getVersionCode(requireActivity()))
        HttpUtil.getInstance().postJson(
            Config.IP + "/Index/check_job",
            jsonObject.toString(),
            88,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    /**
     * Uses the current type and page, so callers set both fields before calling.
     */
    private fun getForum() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity1!!))
        jsonObject.put("type", type)
        jsonObject.put("page", page)
        HttpUtil.getInstance()
            .postJson(
                Config.FORUM_LIST_URL, jsonObject.toString(), Config.FORUM_LIST_CODE, "",
                handler
            )
        loadingDialog!!.show()
    }

    /**
     * Sends a fixed type of 1 and shows no loading dialog, although the reply branch still
     * dismisses it.
     */
    private fun getType_2() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity1!!))
        jsonObject.put("type", 1)
        HttpUtil.getInstance()
            .postJson(
                Config.FORUM_TYPE_URL, jsonObject.toString(), Config.FORUM_TYPE_CODE, "",
                handler
            )
    }

    /**
     * Keeps its own copy of the banners in mBannerList and passes the list to the banner view if
     * it exists.
     */
    fun setBannerList(bannerList: List<BannerResp>) {
        mBannerList!!.clear()
        mBannerList!!.addAll(bannerList)
        if (xbanner != null) {
            xbanner.setBannerData(
                R.layout.include_banner_radius_item,
                bannerList
            )
        }
    }

    /**
     * Sets up the horizontal category strip. Tapping a category selects it, resets paging and
     * reloads posts.
     */
    private fun initAdapter() {
        collectListType = ArrayList()
        recycler_type.layoutManager =
            LinearLayoutManager(activity1!!, LinearLayoutManager.HORIZONTAL, false)
        adapterType = ForumTypeAdapter(activity1!!, collectListType)
        recycler_type.adapter = adapterType
        adapterType!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val size = collectListType.size

                // Only the tapped index is marked 1, and getForum runs once, for that index; every
                // other category is set to 0.
                for (i in 0 until size) {
                    if (i == position) {
                        collectListType[i].status = 1
                        type = collectListType[i].id
                        page = 1
                        getForum()
                    } else {
                        collectListType[i].status = 0
                    }
                    adapterType!!.notifyDataSetChanged()

                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * If the list view is missing, this returns before creating the adapter, leaving adapter null.
     */
    private fun initAdapterList() {
        if (recycler_list == null) {
            return
        }
        collectList = ArrayList()
        recycler_list.layoutManager = LinearLayoutManager(activity1!!)
        // One listener serves the like, author and follow views of every row; each view's tag
        // holds its row index as text.
        val listener = View.OnClickListener { view ->
            position = view.tag.toString().toInt()
            when (view.id) {
                R.id.linear_collection -> {
                    // An empty token means the user is not signed in, so the login screen opens
                    // and no request is sent.
                    if (Share.getToken(activity1!!) == "") {
                        startActivity(Intent(activity1!!, UserLoginAct::class.java))
                        return@OnClickListener
                    }
                    type1 = 2
                    // A like targets the post id; the follow case below targets the author's uid
                    // instead.
                    target_id = collectList[position].id
                    setStatus()
                }
                R.id.linear_user_center -> {
                    if (Share.getToken(activity1!!) == "") {
                        startActivity(Intent(activity1!!, UserLoginAct::class.java))
                        return@OnClickListener
                    } else {
                        val intent = Intent(activity1, UserCenterActivity::class.java)
                        val user_id = collectList[position].uid
                        intent.putExtra("user_id", user_id)
                        startActivity(intent)
                    }
                }
                R.id.linear_flow -> {
                    if (Share.getToken(activity1!!) == "") {
                        startActivity(Intent(activity1!!, UserLoginAct::class.java))
                        return@OnClickListener
                    }
                    type1 = 1
                    target_id = collectList[position].uid
                    setStatus()
                }
            }
        }
        adapter = ForumAdapter1(activity1!!, collectList, listener)
        recycler_list.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

                // A tap on the row itself opens the post detail, passing the post id under "id".
                val intent = Intent(activity1!!, ForumDetailActivity::class.java)
                val id = collectList[position].id
                intent.putExtra("id", id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * The reply is applied using type1, target_id and position as they stand when it arrives.
     */
    private fun setStatus() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(activity1!!))
        jsonObject.put("type", type1)
        jsonObject.put("target_id", target_id)
        jsonObject.put("reply_uid", reply_uid)
        HttpUtil.getInstance()
            .postJson(
                Config.SET_FOLLOW_URL, jsonObject.toString(), Config.SET_FOLLOW_CODE, "",
                handler
            )
        loadingDialog!!.show()
    }

    /**
     * Sizes the product grid and wires its page dots. Fewer than 5 products use the qb_px_290
     * height and 5 or more use qb_px_570; for example, 4 products get the smaller height.
     */
    private fun initAdapter(info: MainIndexInfo) {
        if (grid_viewpager != null) {
            val linearLayout = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (info.product.size < 5) {
                linearLayout.height = resources.getDimension(R.dimen.qb_px_290).toInt()
                grid_viewpager.layoutParams = linearLayout
            } else {
                linearLayout.height = resources.getDimension(R.dimen.qb_px_570).toInt()
                grid_viewpager.layoutParams = linearLayout
            }
            indexTypeAdapter =
                MainShopAdapter(activity, R.layout.item_main_shop, info.product)
            grid_viewpager.setGVPAdapter(indexTypeAdapter)
            indexTypeAdapter!!.setOnItemClickListener { _, position, _ ->
                val bundle = Bundle()
                // The product id is passed as a Serializable extra under "pId" to the product
                // detail screen.
                bundle.putSerializable("pId", info.product[position].id as Serializable)
                onIntent(ShopDetailsAct::class.java, bundle)
            }

            val commonNavigator = CommonNavigator(requireActivity())
            commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    // The dot count is the product count divided by 8, rounded up: 17 products
                    // give 2 + 1 = 3 dots, and 16 give 2.
                    val i = info.product.size / 8
                    val i2 = if (info.product.size % 8 > 0) {
                        i + 1
                    } else {
                        i
                    }
                    return if (info.product == null) 0 else i2
                }

                override fun getTitleView(mContext: Context, index: Int): IPagerTitleView {
                    // Each dot is a single image that switches between the selected and unselected
                    // drawables as pages change.
                    val titleView = CommonPagerTitleView(context)

                    val view = View.inflate(context, R.layout.single_image_layout, null)
                    val iv_image = view.findViewById<ImageView>(R.id.iv_image)
                    iv_image.setImageResource(R.drawable.main_no_select1)

                    titleView.setContentView(view)
                    titleView.setOnPagerTitleChangeListener(object :
                        CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            iv_image.setImageResource(R.drawable.main_select)
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            iv_image.setImageResource(R.drawable.main_no_select1)
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                        }
                    })


                    return titleView
                }

                // Returning no indicator means selection is shown only by the swapped dot images.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            })

            if (indicator_container != null) {
                // ViewPagerHelper.bind forwards the pager's scroll and selection events to the
                // dots.
                indicator_container.navigator = commonNavigator
                ViewPagerHelper.bind(indicator_container, grid_viewpager)
            }
        }
    }

    /**
     * Builds an intent for the given class, adds the bundle if there is one, and starts it from
     * the hosting activity.
     */
    fun onIntent(c: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity1!!.startActivity(intent)
    }

    /**
     * Asks for an ad's content under request code 66; the reply branch opens it in WebViewAct.
     */
    fun onLoadAuthInfoAction(id: String) {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        HttpUtil.getInstance()
            .postJson(Config.AD_CONTENT_URL, jsonObject.toString(), 66, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Must run before setBannerList, because it creates mBannerList.
     */
    private fun initBanner() {
        mBannerList = ArrayList()
        xbanner.setPageTransformer(Transformer.Default)
        xbanner.setPageChangeDuration(1000) //设置切换过度的毫秒数
        xbanner.setAutoPalyTime(3000) //设置轮询渐变间隔的毫秒数
        xbanner.setSlideScrollMode(1)
        xbanner.setAllowUserScrollable(true) // 设置是否允许手动滑动轮播
        xbanner.setAutoPlayAble(true) // 设置属性:自动轮播
        // Each banner page shows the model's icon in its iv_banner image view.
        xbanner.loadImage { banner, model, view, position ->
            val resp: BannerResp = model as BannerResp
            val iv = view.findViewById<View>(R.id.iv_banner) as ImageView
            com.valtavia.library.utils.image.ImageUtil.getInstance().loadImage(context, iv, resp.icon)
        }
        xbanner.setOnItemClickListener { banner, model, view, position ->
            val resp: BannerResp = model as BannerResp

            // linktype picks the target. 1 fetches ad content using url as the id, 2 opens the
            // product with resp.id, 3 opens a store and 4 a question. Any other value does
            // nothing.
            if (resp.linktype == 1) {
                val url = resp.url
                onLoadAuthInfoAction(url)
            } else if (resp.linktype ==2) {
                val bundle = Bundle()
                bundle.putInt("pId", resp.id)
                onIntent(ShopDetailsAct::class.java, bundle)
            }else if (resp.linktype == 3) {
                val intent = Intent(activity1!!, StoreDetailActivity::class.java)
                val url = resp.url
                // For types 3 and 4, url must be numeric text, because toInt throws on any other
                // value.
                intent.putExtra("id", url.toInt())
                startActivity(intent)
            } else if (resp.linktype == 4) {
                val intent = Intent(activity1!!, QusDetailActivity::class.java)
                val url = resp.url
                intent.putExtra("id", url.toInt())
                startActivity(intent)
            }

        }

    }

}
