/*
 * Shows the user's profile page. It inflates the layout and wires each tile to open its screen. On
 * resume, if the fragment is prepared and visible, it posts the stored token to the user-index
 * endpoint. The reply comes back through the base fragment's handler as a Message whose what
 * equals Config.USER_INDEX_CODE; on code 200 its data is parsed into info, which fills the avatar,
 * name and counters, switches the doctor-only tile and updates five order badges. The badges live
 * in shared slots on Apps, not in the fragment, so each show method checks that its slot still
 * points at this view's tile before reusing it.
 */
package com.valtavia.wxl.petspro.ui.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.example.weblibrary.CallBack.MessageCallback
import com.example.weblibrary.Manager.VP53Manager
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.UserInfo
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderListAct
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderRefundAct
import com.valtavia.wxl.petspro.ui.user.act.AddressListAct
import com.valtavia.wxl.petspro.ui.user.act.BalanceDetailActivity
import com.valtavia.wxl.petspro.ui.user.act.CollectionActivity
import com.valtavia.wxl.petspro.ui.user.act.EditActivity
import com.valtavia.wxl.petspro.ui.user.act.MyForumActivity
import com.valtavia.wxl.petspro.ui.user.act.MyQuestionActivity
import com.valtavia.wxl.petspro.ui.user.act.MyStoreActivity
import com.valtavia.wxl.petspro.ui.user.act.MyWenzhenActivity
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuActivity
import com.valtavia.wxl.petspro.ui.user.act.SettingActivity
import com.valtavia.wxl.petspro.ui.user.act.ShareActivity
import com.valtavia.wxl.petspro.ui.user.act.SignActivity
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity
import com.valtavia.wxl.petspro.ui.user.act.WuliuLiuyanActivity
import com.valtavia.wxl.petspro.ui.user.act.ZhuanZhenActivity
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ValuesUtils

import java.util.ArrayList

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

/**
 * Extends ProV4Fragment, overriding its createView, loadData and handler hooks, and implements
 * MessageCallback through onNewMessage and onUnreadMessageClear.
 */
class UserFragment: ProV4Fragment(),MessageCallback {

    /**
     * Set only after a USER_INDEX response with code 200. The user-center and collection click
     * handlers read info.id, and they do nothing until that first successful load.
     */
    lateinit var info:UserInfo

    /**
     * Marks the fragment prepared before returning the view, which lets the loadData call from
     * onResume go ahead; inflating with a null parent means the layout's root gets no layout
     * params from a container.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setPrepared(true)
        return inflater.inflate(R.layout.fragment_user,null)
    }

    /**
     * Wires every tile once the activity exists; each view!! holds here because createView has
     * already returned the inflated layout. Most tiles start a screen with no extras.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<LinearLayout>(R.id.linear_user_zhuan).setOnClickListener {
            startActivity(Intent(getActivity1(),ZhuanZhenActivity::class.java))
        }
        view!!.findViewById<RelativeLayout>(R.id.relative_user_jifen).setOnClickListener {
            startActivity(Intent(getActivity1(),SignActivity::class.java))
        }
        // The avatar and the name both open EditActivity.
        view!!.findViewById<BGAImageView>(R.id.image_head).setOnClickListener {
            startActivity(Intent(getActivity1(),EditActivity::class.java))
        }
        view!!.findViewById<BoldTextView>(R.id.text_user_name).setOnClickListener {
            startActivity(Intent(getActivity1(),EditActivity::class.java))
        }
        view!!.findViewById<RelativeLayout>(R.id.relative_user_balance).setOnClickListener {
            startActivity(Intent(getActivity1(),BalanceDetailActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_wenzhen).setOnClickListener {
            startActivity(Intent(getActivity1(),MyWenzhenActivity::class.java))
        }
        view!!.findViewById<RelativeLayout>(R.id.relative_user_qus).setOnClickListener {
            startActivity(Intent(getActivity1(),MyQuestionActivity::class.java))
        }
        view!!.findViewById<RelativeLayout>(R.id.relative_user_forum).setOnClickListener {
            startActivity(Intent(getActivity1(),MyForumActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_release).setOnClickListener {
            startActivity(Intent(getActivity1(),MyWuliuActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_bao).setOnClickListener {
            startActivity(Intent(getActivity1(),MyStoreActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_liuyan).setOnClickListener {
            startActivity(Intent(getActivity1(),WuliuLiuyanActivity::class.java))
        }
        view!!.findViewById<ImageView>(R.id.image_setting).setOnClickListener {
            startActivity(Intent(getActivity1(),SettingActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_share).setOnClickListener {
            startActivity(Intent(getActivity1(),ShareActivity::class.java))
        }
        view!!.findViewById<MediumTextView>(R.id.text_user_center).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            var intent = Intent(getActivity1(),UserCenterActivity::class.java)
            intent.putExtra("user_id",info.id)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_collection).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            var intent = Intent(getActivity1(),CollectionActivity::class.java)
            intent.putExtra("user_id",info.id)
            startActivity(intent)
        }

        // The order tiles pass a status index to onIntentOrder, from 0 for all orders up to 4; the
        // after-sales tile opens OrderRefundAct instead of taking an index.
        view!!.findViewById<MediumTextView>(R.id.text_order_all).setOnClickListener {
            //全部订单
            onIntentOrder(0)
        }
        view!!.findViewById<LinearLayout>(R.id.dzf_layout).setOnClickListener {
            //待付款
            onIntentOrder(1)
        }
        view!!.findViewById<LinearLayout>(R.id.dfh_layout).setOnClickListener {
            //待发货
            onIntentOrder(2)
        }
        view!!.findViewById<LinearLayout>(R.id.dsh_layout).setOnClickListener {
            //待收货
            onIntentOrder(3)
        }
        view!!.findViewById<LinearLayout>(R.id.dpj_layout).setOnClickListener {
            //待评价
            onIntentOrder(4)
        }
        view!!.findViewById<LinearLayout>(R.id.sh_layout).setOnClickListener {
            //售后
            startActivity(Intent(getActivity1(), OrderRefundAct::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.address_layout).setOnClickListener {
            //地址管理
            startActivity(Intent(getActivity1(), AddressListAct::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.linear_user_zhao).setOnClickListener {
            //联系客服
            joinChatAction()
        }
    }

    /**
     * Runs on every resume, so coming back from EditActivity, SignActivity or any other screen
     * started here fetches fresh counters and badges.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Both gates must pass: isPrepared() stays false until createView has run, and fetchInfo runs
     * only while isVisable() is true; otherwise nothing is requested.
     */
    override fun loadData() {
        if (!isPrepared()) return
        if (isVisable()) {
            fetchInfo()
        }
    }

    /**
     * Calls Apps.refresh() before starting OrderListAct, then passes the index in a Bundle under
     * "orderType"; for example, the awaiting-shipment tile calls this with 2.
     */
    fun onIntentOrder(orderType: Int){
        Apps.refresh()
        val bundle = Bundle()
        bundle.putInt("orderType", orderType)
        val intent = Intent(getActivity1(), OrderListAct::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Sends a JSON body holding only the token from Share. The reply reaches handler through
     * getHandler(), tagged with USER_INDEX_CODE, and the loading dialog shown here is dismissed
     * there.
     */
    private fun fetchInfo(){
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(requireActivity()))

        HttpUtil.getInstance().postJson(Config.USER_INDEX_URL,jsonObject.toString(),Config.USER_INDEX_CODE,"",getHandler())
        getLoadingDialog()!!.show()
    }

    override fun handler(msg: Message) {

        // The cast runs before the what check, so every message routed here is read as a String.
        var json = msg.obj as String
        if (msg.what == Config.USER_INDEX_CODE){
            // Dismissed for any USER_INDEX reply before the code is checked, so a failed reply
            // also clears the dialog but leaves the screen and info unchanged.
            getLoadingDialog()!!.dismiss()
            var j = JSONObject(json)
            // Only code 200 updates the page; any other code, or a missing code that optInt reads
            // as 0, skips the whole block.
            if (j.optInt("code") == 200){

                var str = j.optString("data")
                // Replaces info on each successful load, so the user-center and collection
                // handlers always send the newest id.
                info = getGson()!!.fromJson(str,UserInfo::class.java)
                // Each view is looked up and null-checked before use, so a layout without one of
                // these ids skips that field instead of failing.
                if (view!!.findViewById<BGAImageView>(R.id.image_head) != null){
                    ImageUtil.getInstance().loadRoundCircleImage(getActivity1()!!,view!!.findViewById(R.id.image_head),info.head_icon)
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_user_name) != null){
                    view!!.findViewById<BoldTextView>(R.id.text_user_name).text = info.username
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_balance) != null){
                    view!!.findViewById<BoldTextView>(R.id.text_balance).text = info.money
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_wenzhen) != null){
                    // caseX, question and square go through toString, while money and gold are
                    // assigned as they are.
                    view!!.findViewById<BoldTextView>(R.id.text_wenzhen).text = info.caseX.toString()
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_wenda) != null){
                    view!!.findViewById<BoldTextView>(R.id.text_wenda).text = info.question.toString()
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_tiezi) != null){
                    view!!.findViewById<BoldTextView>(R.id.text_tiezi).text = info.square.toString()
                }
                if (view!!.findViewById<BoldTextView>(R.id.text_jifen) != null){
                    view!!.findViewById<BoldTextView>(R.id.text_jifen).text = info.gold
                }
                if (view!!.findViewById<LinearLayout>(R.id.linear_user_zhuan) != null && view!!.findViewById<LinearLayout>(R.id.linear_duo) != null){
                    // Only an is_doctor of exactly 1 shows linear_user_zhuan and hides linear_duo;
                    // null, 0 or any other value does the reverse. Neither changes unless both
                    // views exist.
                    if (info.is_doctor != null && info.is_doctor == 1){
                        view!!.findViewById<LinearLayout>(R.id.linear_user_zhuan).visibility = View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.linear_duo).visibility = View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.linear_user_zhuan).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.linear_duo).visibility = View.VISIBLE
                    }
                }

                // num1 to num5 feed the badges on the awaiting-payment, awaiting-shipment,
                // awaiting-receipt, awaiting-review and after-sales tiles, in that order.
                showNopayBadge(info.num1)
                showNofaBadge(info.num2)
                showNoshouBadge(info.num3)
                showNoCommentBadge(info.num4)
                showAfterBadge(info.num5)
            }

        }
    }

    /**
     * Opens the chat screen through VP53Manager with a fixed id string, "1" and a title, and
     * passes an empty user-info list; the trailing lambda only logs once the chat activity
     * finishes.
     */
    private fun  joinChatAction() {
        var ul_userinfo_list  = ArrayList<HashMap<String, String>>()
        VP53Manager.getInstance().startChatActivity("YOUR_VP53_ID", "1", "在线客服", activity, ul_userinfo_list) { Log.e("TAG",">>>>>>>>>>>>进入聊天页面完成onChatActivityFinished") }
    }

    /**
     * The !== test compares object identity. After the fragment's view is recreated, the new
     * dzf_layout is a different object, so the old badge is hidden without animation and a new one
     * is bound. If dzf_layout is missing, a filled slot is cleared, no badge is made and the final
     * setBadgeNumber does nothing.
     */
    fun  showNopayBadge(count:Int ) {
        // The shared slot is kept while it is still bound to this view's dzf_layout, so later
        // loads update that badge instead of binding a new one; a badge bound elsewhere is hidden
        // first. The same holds for the four badge methods below.
        if (Apps.myMessageBadge1?.targetView !== view!!.findViewById<LinearLayout>(R.id.dzf_layout)) {
            Apps.myMessageBadge1?.hide(false)
            Apps.myMessageBadge1 = null
        }
        //设置消息数目

        if (Apps.myMessageBadge1 == null && view!!.findViewById<LinearLayout>(R.id.dzf_layout) !=null){
            Apps.myMessageBadge1 = QBadgeView(context)
            // The false arguments mark the offset and text size as pixel values rather than dp.
            // The badge sits at the top end of the tile, shifted by qb_px_24 horizontally and 0
            // vertically, with text of that same size.
            Apps.myMessageBadge1!!.bindTarget(view!!.findViewById<LinearLayout>(R.id.dzf_layout))
                    .setGravityOffset(
                            ValuesUtils.getDimen(
                                    context, R.dimen.qb_px_24),
                            (0).toFloat(),false)
                    .setBadgeTextSize(
                            ValuesUtils.getDimen(context,
                                    R.dimen.qb_px_24),
                            false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
        }
        // Runs for both a reused and a newly built badge; for a new one it repeats the number
        // already set at the end of the chain.
        Apps.myMessageBadge1?.setBadgeNumber(count)

    }

    /**
     * Same steps as showNopayBadge, using slot myMessageBadge2 bound to dfh_layout and fed num2.
     */
    fun  showNofaBadge( count:Int) {
        if (Apps.myMessageBadge2?.targetView !== view!!.findViewById<LinearLayout>(R.id.dfh_layout)) {
            Apps.myMessageBadge2?.hide(false)
            Apps.myMessageBadge2 = null
        }
        //设置消息数目

        if (Apps.myMessageBadge2 == null && view!!.findViewById<LinearLayout>(R.id.dfh_layout) !=null) {
            Apps.myMessageBadge2 = QBadgeView(context)
            Apps.myMessageBadge2!!.bindTarget(view!!.findViewById<LinearLayout>(R.id.dfh_layout))
                    .setGravityOffset(
                            ValuesUtils.getDimen(
                                    context,
                                    R.dimen.qb_px_24),
                            (0).toFloat(),false)
                    .setBadgeTextSize(
                            ValuesUtils.getDimen(context,
                                    R.dimen.qb_px_24),
                            false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
        }
        Apps.myMessageBadge2?.setBadgeNumber(count)

    }

    /**
     * Same steps as showNopayBadge, using slot myMessageBadge3 bound to dsh_layout and fed num3.
     */
    fun  showNoshouBadge( count:Int) {
        if (Apps.myMessageBadge3?.targetView !== view!!.findViewById<LinearLayout>(R.id.dsh_layout)) {
            Apps.myMessageBadge3?.hide(false)
            Apps.myMessageBadge3 = null
        }
        //设置消息数目

        if (Apps.myMessageBadge3 == null && view!!.findViewById<LinearLayout>(R.id.dsh_layout) !=null) {
            Apps.myMessageBadge3 = QBadgeView(context)
            Apps.myMessageBadge3!!.bindTarget(view!!.findViewById<LinearLayout>(R.id.dsh_layout))
                    .setGravityOffset(
                            ValuesUtils.getDimen(
                                    context,
                                    R.dimen.qb_px_24),
                            (0).toFloat(),false)
                    .setBadgeTextSize(
                            ValuesUtils.getDimen(context,
                                    R.dimen.qb_px_24),
                            false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
        }
        Apps.myMessageBadge3?.setBadgeNumber(count)

    }

    /**
     * Same steps as showNopayBadge, using slot myMessageBadge4 bound to dpj_layout and fed num4.
     */
    fun  showNoCommentBadge( count:Int) {
        if (Apps.myMessageBadge4?.targetView !== view!!.findViewById<LinearLayout>(R.id.dpj_layout)) {
            Apps.myMessageBadge4?.hide(false)
            Apps.myMessageBadge4 = null
        }
        //设置消息数目

        if (Apps.myMessageBadge4 == null && view!!.findViewById<LinearLayout>(R.id.dpj_layout) !=null) {
            Apps.myMessageBadge4 = QBadgeView(context)
            Apps.myMessageBadge4!!.bindTarget(view!!.findViewById<LinearLayout>(R.id.dpj_layout))
                    .setGravityOffset(
                            ValuesUtils.getDimen(
                                    context,
                                    R.dimen.qb_px_24),
                            (0).toFloat(),false)
                    .setBadgeTextSize(
                            ValuesUtils.getDimen(context,
                                    R.dimen.qb_px_24),
                            false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
        }
        Apps.myMessageBadge4?.setBadgeNumber(count)

    }

    /**
     * Same steps as showNopayBadge, using slot myMessageBadge5 bound to sh_layout, the after-sales
     * tile, and fed num5.
     */
    fun  showAfterBadge( count:Int) {
        if (Apps.myMessageBadge5?.targetView !== view!!.findViewById<LinearLayout>(R.id.sh_layout)) {
            Apps.myMessageBadge5?.hide(false)
            Apps.myMessageBadge5 = null
        }
        //设置消息数目

        if (Apps.myMessageBadge5 == null && view!!.findViewById<LinearLayout>(R.id.sh_layout) !=null) {
            Apps.myMessageBadge5 = QBadgeView(context)
            Apps.myMessageBadge5!!.bindTarget(view!!.findViewById<LinearLayout>(R.id.sh_layout))
                    .setGravityOffset(
                            ValuesUtils.getDimen(
                                    context,
                                    R.dimen.qb_px_24),
                            (0).toFloat(),false)
                    .setBadgeTextSize(
                            ValuesUtils.getDimen(context,
                                    R.dimen.qb_px_24),
                            false)
                    .setBadgeBackgroundColor(Color.parseColor("#EB5851"))
                    .setBadgeTextColor(Color.parseColor("#ffffff"))
                    .setBadgeGravity(Gravity.END or Gravity.TOP)
                    .setBadgeNumber(count)
        }
        Apps.myMessageBadge5?.setBadgeNumber(count)

    }

    override fun onNewMessage(message: String?) {
        TODO("Not yet implemented")
    }

    override fun onUnreadMessageClear(message: String?) {
        TODO("Not yet implemented")
    }
}
