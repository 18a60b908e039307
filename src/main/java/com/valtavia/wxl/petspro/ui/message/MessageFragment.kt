/*
 * Shows the user's message list along with badge counts for comments, followers and likes.
 * loadData resets to page 1, rebuilds the adapter and posts a page request. The reply comes back
 * through handler under MESSAGE_INDEX_CODE, where it replaces or extends the list, switches the
 * empty view, stops the refresh indicators and updates the three badges. Pull-to-refresh and
 * load-more change page before requesting again. Tapping an item opens a screen chosen by its
 * type; type 7 instead posts a detail request, and the reply to that request, under code 66, opens
 * WebViewAct.
 */
package com.valtavia.wxl.petspro.ui.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.MessageIndex
import com.valtavia.wxl.petspro.ui.WebViewAct
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity
import com.valtavia.wxl.petspro.ui.main.activity.WenDetailActivity
import com.valtavia.wxl.petspro.ui.message.activity.FriendsActivity
import com.valtavia.wxl.petspro.ui.message.activity.MsgCommentActivity
import com.valtavia.wxl.petspro.ui.message.activity.MsgZanActivity
import com.valtavia.wxl.petspro.ui.message.adapter.MsgIndexAdapter
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderDetailsAct
import com.valtavia.wxl.petspro.ui.user.act.MyStoreActivity
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

class MessageFragment:ProV4Fragment() {
    /**
     * Replaced by every code-200 index reply. As a lateinit property it holds nothing until the
     * first such reply is parsed.
     */
    lateinit var info:MessageIndex
    var adapter: MsgIndexAdapter?=null
    var position = 0
    /**
     * The page sent with each request. loadData and pull-to-refresh set it to 1, load-more raises
     * it, and a non-200 reply for a page above 1 lowers it again. For example, a failed page 3
     * drops it to 2, so the next load-more asks for page 3 again.
     */
    var page = 1
    /**
     * The list given to MsgIndexAdapter. The item click listener reads from it by position, so
     * initAdapterList replaces it together with the adapter.
     */
    var collectList:ArrayList<MessageIndex.ListBean> = ArrayList()

    /**
     * Receives every HTTP reply posted to this fragment's handler. msg.obj is cast to String
     * before msg.what is checked, so every message routed here must carry a string body.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        when (msg.what) {
            Config.MESSAGE_INDEX_CODE -> {
                getLoadingDialog()!!.dismiss()
                val `object` = JSONObject(s)
                val optInt = `object`.optInt("code")
                // Stops both refresh and load-more indicators and clears any earlier no-more-data
                // flag before the code is checked. The spinners therefore stop whether or not the
                // code is 200.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.resetNoMoreData()
                }
                if (optInt == 200) {
                    val s1 = `object`.optString("data")
                    info = getGson()!!.fromJson(s1, MessageIndex::class.java)
                    // An empty list marks the end of paging. Load-more is turned off until a later
                    // reply clears the flag at the top of this branch.
                    if (info.list!!.size == 0 && requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                    }
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_list) != null && requireView().findViewById<LinearLayout>(
                            R.id.linear_no_data) != null
                    ) {
                        // Page 1 replaces the list and chooses between the list and the empty
                        // view. Later pages only append. For example, page 3 with zero items adds
                        // nothing and leaves the current list visible.
                        if (page == 1) {
                            if (info.list!!.size == 0) {
                                requireView().findViewById<RecyclerView>(R.id.recycler_list)?.setVisibility(View.GONE)
                                requireView().findViewById<LinearLayout>(R.id.linear_no_data)?.setVisibility(View.VISIBLE)
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.recycler_list)?.setVisibility(View.VISIBLE)
                                requireView().findViewById<LinearLayout>(
                                    R.id.linear_no_data)?.setVisibility(
                                    View.GONE)
                            }
                            adapter!!.updateDataClear(info.list!!)
                        } else {
                            adapter!!.updateData(info.list!!)
                        }
                    }
                    // Badge counts come from every successful reply, whichever page was requested.
                    showComment(info.comment_num!!)
                    showFensi(info.friend_num!!)
                    showZan(info.like_num!!)
                } else if (page > 1) {
                    page--
                }
            }
            // Handles the reply to onLoadAuthInfoAction. On code 200, title and content from data
            // become extras for WebViewAct. Otherwise the server's msg is shown as a toast.
            66 -> {
                getLoadingDialog()!!.dismiss()
                val `object` = JSONObject(s)
                if (`object`.optInt("code") == 200) {
                    val jsonObject = `object`.getJSONObject("data")
                    val string = jsonObject.getString("content")
                    val bundle = Bundle()
                    bundle.putString("content", string)
                    bundle.putString("title", jsonObject.getString("title"))
                    onIntent(WebViewAct::class.java, bundle)
                } else {
                    showShortToast(activity1!!, `object`.getString("msg"))
                }

            }
        }

    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks the fragment as prepared so that loadData can proceed once it is also visible. The
        // layout is inflated without a parent.
        isPrepared = true
        val view = inflater.inflate(R.layout.fragment_message, null)
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are attached here rather than in createView, because requireView works only
        // after createView has returned the view.
        requireView().findViewById<MediumTextView>(R.id.text_no_data).text = "暂无消息"
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            page = 1
            // Reading this property sends the request: its getter posts the current page and shows
            // the loading dialog.
            requestMessages
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            page++
            requestMessages
        }
        requireView().findViewById<LinearLayout>(R.id.linear_fensi).setOnClickListener(
            View.OnClickListener {
                // Each header row opens its own list screen and then calls Apps.refresh.
                startActivity(Intent(activity1!!, FriendsActivity::class.java))
                Apps.refresh()
            })
        requireView().findViewById<LinearLayout>(R.id.linear_comment).setOnClickListener(
            View.OnClickListener {
                startActivity(Intent(activity1!!, MsgCommentActivity::class.java))
                Apps.refresh()
            })
        requireView().findViewById<LinearLayout>(R.id.linear_zan).setOnClickListener(
            View.OnClickListener {
                startActivity(Intent(activity1!!, MsgZanActivity::class.java))
                Apps.refresh()
            })
    }

    override fun onResume() {
        super.onResume()
        // The list reloads from page 1 on every resume, so returning from a detail screen brings
        // fresh items and badge counts.
        loadData()
    }

    override fun loadData() {
        // Both flags must be true. isPrepared is set in createView; isVisable is not set in this
        // class.
        if (isPrepared && isVisable) {
            page = 1
            // The adapter is rebuilt before the request goes out, so the reply is written into the
            // new adapter.
            initAdapterList()
            requestMessages
        }
    }

    // 请求当前页的消息列表
    private val requestMessages: Unit
        /**
         * Posts the token and current page as JSON. The reply reaches handler under
         * MESSAGE_INDEX_CODE, where the loading dialog shown here is dismissed.
         */
        private get() {
            val `object` = JSONObject()
            `object`.put("token", Share.getToken(requireActivity()))
            `object`.put("page", page)
            HttpUtil.getInstance()
                .postJson(Config.MESSAGE_INDEX_URL, `object`.toString(), Config.MESSAGE_INDEX_CODE, "",
                    getHandler())
            getLoadingDialog()!!.show()
        }

    private fun initAdapterList() {
        // Uses a new list and adapter on each call, so items from before a reload are not kept.
        collectList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.recycler_list)
            .setLayoutManager(LinearLayoutManager(activity1))
        adapter = MsgIndexAdapter(activity1!!, collectList)
        requireView().findViewById<RecyclerView>(R.id.recycler_list)
            .setAdapter(
                adapter)
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The item type picks the target. Types 1 and 2 open OrderDetailsAct with
                // afterType 2 and 1 respectively, under request code 8888. Types 3, 4 and 6 pass
                // info_id as the "id" extra. Type 5 opens MyStoreActivity. Type 7 requests
                // details. A null type or any other value does nothing.
                val info = collectList[position]
                //评论type为4，然后info_id为文章id
                if (info.type != null && info.type == 1) {
                    val bundle = Bundle()
                    bundle.putInt("afterType", 2)
                    bundle.putInt("orderId", info.info_id!!)
                    onIntentForResult(OrderDetailsAct::class.java, bundle, 8888)
                } else if (info.type != null && info.type == 2) {
                    val bundle = Bundle()
                    bundle.putInt("afterType", 1)
                    bundle.putInt("orderId", info.info_id!!)
                    onIntentForResult(OrderDetailsAct::class.java, bundle, 8888)

                } else if (info.type != null && info.type == 3) {
                    // 跳转提问详情
                    startActivity(Intent(activity1!!, QusDetailActivity::class.java)
                        .putExtra("id", info.info_id!!))
                } else if (info.type != null && info.type == 4) {
                    //文章
                    startActivity(Intent(activity1!!, WenDetailActivity::class.java)
                        .putExtra("id", info.info_id!!))
                } else if (info.type != null && info.type == 5) {
                    startActivity(Intent(activity1!!, MyStoreActivity::class.java))
                } else if (info.type != null && info.type == 6) {
                    //物流
                    startActivity(Intent(activity1!!, MyWuliuDetailActivity::class.java).putExtra("id",
                        info.info_id!!))
                } else if (info.type != null && info.type == 7) {
                    onLoadAuthInfoAction(info.info_id!!)
                }

            }

            override fun onLongClick(position: Int) {


            }
        })
    }

    /**
     * Starts c, adding the bundle's extras only when a bundle is given. handler uses it to open
     * WebViewAct.
     */
    fun onIntent(c: Class<*>?, bundle: Bundle?) {
        val intent = Intent(activity1, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Posts push_id with the token. handler processes the reply under code 66 and dismisses the
     * loading dialog shown here.
     */
    fun onLoadAuthInfoAction(push_id: Int) {
        val `object` = JSONObject()
        `object`.put("push_id", push_id)
        `object`.put("token", Share.getToken(activity1!!))
        HttpUtil.getInstance()
            .postJson(Config.MESSAGE_DETAIL_URL, `object`.toString(), 66, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Works like onIntent but starts the activity for a result with requestCode. The item click
     * uses 8888 for order details.
     */
    fun onIntentForResult(c: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(activity1, c)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * The badge is stored in Apps, not in the fragment, so it outlives the fragment's view. Its
     * target is compared by identity with the current linear_comment.
     */
    fun showComment(count: Int) {
        // A badge is created and bound once per linear_comment view and reused on later
        // responses. It sits at the top end with offsets from qb_px_70 and
        // qb_px_24.
        if (Apps.myMessageBadge2?.targetView !== requireView().findViewById<LinearLayout>(R.id.linear_comment)) {
            // The stored badge points at a different view, so it is hidden without animation and
            // cleared, ready for a new one to be bound below.
            Apps.myMessageBadge2?.hide(false)
            Apps.myMessageBadge2 = null
        }
        // If the badge passed the check, it only takes the new count. If it was null, this call
        // does nothing and the block below creates one.
        Apps.myMessageBadge2?.setBadgeNumber(count)
        if (Apps.myMessageBadge2 == null) {
            //创建内容
            if (requireView().findViewById<LinearLayout>(R.id.linear_comment) != null) {
                // The badge is built with the fragment's context, bound to linear_comment and
                // styled before it is given its first count.
                Apps.myMessageBadge2 = QBadgeView(context)
                Apps.myMessageBadge2!!.bindTarget(requireView().findViewById<LinearLayout>(R.id.linear_comment))
                    .setGravityOffset(
                        ValuesUtils.getDimen(context, R.dimen.qb_px_70).toFloat(),
                        ValuesUtils.getDimen(context,
                            R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeTextSize(ValuesUtils.getDimen(context,
                        R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
            }
        }
    }

    /**
     * Called from handler with like_num. Its state is kept in Apps.myMessageBadge3, with the same
     * style as the comment badge.
     */
    fun showZan(count: Int) {
        // As in showComment, the badge bound to linear_zan is reused.
        if (Apps.myMessageBadge3?.targetView !== requireView().findViewById<LinearLayout>(R.id.linear_zan)) {
            // The stored badge is hidden and cleared because it targets a different view from the
            // current linear_zan.
            Apps.myMessageBadge3?.hide(false)
            Apps.myMessageBadge3 = null
        }
        // Updates a badge that survived the check; when the badge is null, creation below sets the
        // count instead.
        Apps.myMessageBadge3?.setBadgeNumber(count)
        if (Apps.myMessageBadge3 == null) {
            //创建内容
            if (requireView().findViewById<LinearLayout>(R.id.linear_zan) != null) {
                Apps.myMessageBadge3 = QBadgeView(context)
                Apps.myMessageBadge3!!.bindTarget(requireView().findViewById<LinearLayout>(R.id.linear_zan))
                    .setGravityOffset(
                        ValuesUtils.getDimen(context, R.dimen.qb_px_70).toFloat(),
                        ValuesUtils.getDimen(context,
                            R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeTextSize(ValuesUtils.getDimen(context,
                        R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
            }
        }
    }

    /**
     * Called from handler with friend_num. Its state is kept in Apps.myMessageBadge4, with the
     * same style as the comment badge.
     */
    fun showFensi(count: Int) {
        // As in showComment, the badge bound to linear_fensi is reused.
        if (Apps.myMessageBadge4?.targetView !== requireView().findViewById<LinearLayout>(R.id.linear_fensi)) {
            // The stored badge is hidden and cleared because it targets a different view from the
            // current linear_fensi.
            Apps.myMessageBadge4?.hide(false)
            Apps.myMessageBadge4 = null
        }
        // Updates a badge that survived the check; when the badge is null, creation below sets the
        // count instead.
        Apps.myMessageBadge4?.setBadgeNumber(count)
        if (Apps.myMessageBadge4 == null) {
            //创建内容
            if (requireView().findViewById<LinearLayout>(R.id.linear_fensi) != null) {
                Apps.myMessageBadge4 = QBadgeView(context)
                Apps.myMessageBadge4!!.bindTarget(requireView().findViewById<LinearLayout>(R.id.linear_fensi))
                    .setGravityOffset(
                        ValuesUtils.getDimen(context, R.dimen.qb_px_70).toFloat(),
                        ValuesUtils.getDimen(context,
                            R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeTextSize(ValuesUtils.getDimen(context,
                        R.dimen.qb_px_24).toFloat(), false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
            }
        }
    }
}
