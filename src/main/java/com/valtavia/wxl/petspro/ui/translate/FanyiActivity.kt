/*
 * Shows a two-column grid of clips fetched from the server and plays the audio of whichever cell
 * is tapped. initData builds the adapter first, then posts a request carrying the token and the
 * type extra. The reply comes back through handler, which fills the adapter or shows the empty
 * panel. One MediaPlayer is kept in a field, replaced on each tap and released when the activity
 * is destroyed.
 */
package com.valtavia.wxl.petspro.ui.translate

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.FanyiInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_fanyi.*

import org.json.JSONObject

class FanyiActivity :ProActivity(){

    /**
     * Category sent with the list request, read from the launching intent's "type" extra; it is 0
     * when the extra is absent.
     */
    var type=0

    override fun setContentView(): Int {
        return R.layout.ui_fanyi
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("快捷翻译")

        type=intent.getIntExtra("type",0)

        findViewById<LinearLayout>(R.id.linear_no_data).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<MediumTextView>(R.id.text_no_data).text="暂无数据"


        // The adapter must exist before the request goes out, because handler dereferences it with
        // !! when the reply arrives.
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initListener() {

    }

    var collectList=ArrayList<FanyiInfo>()
    var adapter: FanyiAdapter? = null
    private fun getInfo(){
        val jsonObject= JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type",type)
        // The reply is handled in handler, matched by FANYI_LIST_CODE, which also dismisses the
        // loading dialog shown next.
        HttpUtil.getInstance().postJson(Config.FANYI_LIST_URL,jsonObject.toString(),Config.FANYI_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }

    private fun initAdapter(){
        collectList=ArrayList()
        recycler_list.layoutManager=GridLayoutManager(this,2)
        adapter= FanyiAdapter(this,collectList)
        recycler_list.adapter=adapter


        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // Position indexes collectList, the list given to the adapter when it was created.
                val url=collectList[position].file_url
                startPlayer(url)

            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Created eagerly so that release in startPlayer and onDestroy always has an instance to act
     * on.
     */
    var player= MediaPlayer()

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    private fun startPlayer(url:String){
        loadingDialog!!.show()
        // The previous player is released before a new one is built, so a tap stops any clip still
        // playing. A released MediaPlayer cannot be reused, hence the fresh instance.
        player.release()
        player= MediaPlayer()
        player.setDataSource(url)
        player.prepareAsync()
        // The loading dialog stays up until preparation finishes. It is dismissed on the prepared
        // callback, or on the error callback if the clip cannot be loaded.
        player.setOnPreparedListener {
            player.start()
            loadingDialog!!.dismiss()
        }
        player.setOnErrorListener { _, _, _ ->
            loadingDialog!!.dismiss()
            // Returning true marks the error as handled, so the player does not go on to call a
            // completion listener.
            true
        }
    }

    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message routed here must carry a String.
        val result=msg.obj as String
        if (msg.what==Config.FANYI_LIST_CODE){
            loadingDialog!!.dismiss()
            val jsonObject=JSONObject(result)
            // Only code 200 updates the grid. Any other code leaves it as it was, with the dialog
            // already dismissed.
            if (jsonObject.optInt("code")==200){
                val data=jsonObject.optString("data")
                // This local type shadows the type field. Here it is the Gson type for
                // ArrayList<FanyiInfo>, not the request category.
                val type= object : TypeToken<ArrayList<FanyiInfo>>() {}.type
                // A null parse result becomes an empty list, which then takes the no-data branch.
                val list:ArrayList<FanyiInfo> =gson!!.fromJson<ArrayList<FanyiInfo>>(data,type) ?: ArrayList()
                if (list.size==0){
                    recycler_list.visibility=View.GONE
                    linear_no_data.visibility=View.VISIBLE
                }else{
                    recycler_list.visibility=View.VISIBLE
                    linear_no_data.visibility=View.GONE
                }
                // The adapter receives the list in both branches, so an empty reply still reaches
                // it.
                adapter!!.updateDataClear(list)
            }
        }
    }
}
