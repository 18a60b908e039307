/*
 * A pet-sound translation screen. When it becomes visible it fetches a speech token and a list of
 * quick phrases for the selected animal type. Holding the record button starts a push-to-talk
 * dialog in the NUI speech SDK, which pulls microphone PCM through onNuiNeedAudioData. The
 * recognized text is posted to the translation endpoint, and the returned audio URL is played with
 * MediaPlayer. Network replies and the once-a-second timer tick all come back through
 * handler(msg), keyed by the what code given to postJson or set in the timer task.
 */
package com.valtavia.wxl.petspro.ui.translate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.KwsResult
import com.alibaba.idst.nui.NativeNui
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.utils.HttpUtils
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProV4Fragment
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.FanyiInfo
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * The fragment is its own INativeNuiCallback, so SDK events, audio-state changes and audio-data
 * requests arrive as the overrides at the end of the class and drive the AudioRecord held here.
 */
class TranslateFragment : ProV4Fragment(), INativeNuiCallback {
    /**
     * Filled from the "Id" of the token reply (what 77) and sent as "token" in genInitParams.
     * doInit therefore has to run after that reply for the SDK to get a non-empty token.
     */
    var token_id: String = ""
    /**
     * Bytes in 20 ms of 16 kHz, mono, 16-bit audio: 20 × 2 bytes × 1 channel × 16000 / 1000 = 640.
     * doInit sizes the recorder buffer at four frames, which is 2560 bytes, or 80 ms.
     */
    val WAVE_FRAM_SIZE = 20 * 2 * 1 * 16000 / 1000
    //录音类AudioRecord
    private var mAudioRecorder: AudioRecord? = null
    /**
     * Set only when nui_instance.initialize returns 0. checkNotInitToast reads it on button
     * release to decide whether stopDialog may be posted.
     */
    private var mInit = false
    /**
     * Dedicated looper thread. startDialog and stopDialog are posted to it in press order, so the
     * stop always runs after the start. Each re-creation quits the old thread safely first.
     */
    private var mHanderThread: HandlerThread? = null
    private var mHandler: Handler? = null
    var adapter: KuaiFanAdapter? = null
    lateinit var info: FanyiInfo
    /**
     * Seconds recorded so far. It is reset on each press and incremented by the what-777 message.
     */
    var time_number = 0
    var nui_instance: NativeNui = NativeNui()
    /**
     * Animal type sent with the list and translation requests. relative_cat sets it to 1 and
     * relative_dog sets it to 2; 1 is also the starting value.
     */
    var type: Int = 1
    /**
     * Final recognized text from EVENT_ASR_RESULT, sent as "title" by PostFanyi.
     */
    var title: String = ""
    var collectList = ArrayList<FanyiInfo>()

    /**
     * It is replaced with a new Timer on every press, because a java.util.Timer cannot schedule
     * tasks again once cancelled. The other cancel calls only stop the current tick.
     */
    private var timer: Timer = Timer()

    /**
     * Routes replies by what code. FANYI_LIST_CODE fills the phrase grid, 77 stores the speech
     * token, FANYI_CODE plays the translated audio, and 777 is the timer tick. Every branch first
     * casts msg.obj to String, which is why the timer task sets obj to "".
     */
    override fun handler(msg: Message) {
        var result = msg.obj as String
        if (msg.what == Config.FANYI_LIST_CODE) {
            loadingDialog!!.dismiss()
            val obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                val data = obj.optString("data")
                val mList =
                    gson!!.fromJson<ArrayList<FanyiInfo>>(data, object : TypeToken<ArrayList<FanyiInfo>>() {}.type)
                // The grid shows at most 8 phrases. With 12 items returned, indexes 0..7 are
                // copied and the rest are dropped.
                if (mList.size <= 8) {
                    adapter!!.updateDataClear(mList)
                }else{
                    var list = ArrayList<FanyiInfo>()
                    for (i in 0..7) {
                        list.add(mList.get(i))
                    }
                    adapter!!.updateDataClear(list)
                }
            }
        } else if (msg.what == 77) {
            loadingDialog!!.dismiss()
            val obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                val data = obj.optJSONObject("data")
                token_id = data!!.optString("Id")
                // With permission already granted, the SDK is initialized as soon as the token
                // arrives. Otherwise the request with code 200 is raised, and its result only
                // rebuilds the worker thread.
                if (checkVoidPremission()) {
                    doInit()
                    mHanderThread?.quitSafely()
                    mHanderThread = HandlerThread("process_thread")
                    mHanderThread!!.start()
                    mHandler = Handler(mHanderThread!!.looper)
                } else {
                    val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                    ActivityCompat.requestPermissions(activity1!!, permissions, 200)
                }
            }
        } else if (msg.what == Config.FANYI_CODE) {
            val obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                val data = obj.optString("data")
                // Kept in info so the image_bofang replay button can play the same URL again.
                info = gson!!.fromJson(data, FanyiInfo::class.java)
                startPlayer(info.url)
                view!!.findViewById<ImageView>(R.id.image_chonglu).setVisibility(View.VISIBLE)
                // Recording stays disabled until the image_chonglu reset, a type switch or
                // loadData enables it again.
                view!!.findViewById<ImageView>(R.id.image_start).isEnabled = false
                view!!.findViewById<ImageView>(R.id.image_bofang).setVisibility(View.VISIBLE)
            } else {
                showShortToast(activity1!!,obj.optString("msg"))
            }
        } else if (msg.what == 777) {
            // 计时器每秒刷新一次录音时长
            time_number++
            view!!.findViewById<BoldTextView>(R.id.text_time).text = cal(time_number.toLong())
        }
    }

    // 把秒数格式化为 分:秒
    fun cal(second: Long): String {
        var hours = 0
        var minute = 0
        var second = second;

        // Seconds are split into hours, minutes and seconds, but only minutes and seconds are
        // returned. For example, 75 gives minute 1 and second 15, so "01:15". 3725 gives hours 1,
        // then 125 remaining, so "02:05". Exactly 3600 takes the else branch and gives "60:00".
        if (second > 3600) {
            hours = (second / 3600).toInt();
            second %= 3600;
            if (second != 0.toLong()) {
                if (second < 60) {
                    second = second
                } else {
                    minute = (second / 60).toInt();
                    if (second.toInt() % 60 != 0) {
                        second %= 60;
                    } else {
                        second = 0
                    }
                }
            } else {
                second = 0
            }
        } else {
            minute = (second / 60).toInt();
            if (second.toInt() % 60 != 0) {
                second %= 60;
            } else {
                second = 0
            }
        }

        var time_hour = ""
        var time_minute = ""
        var time_second = ""

        if (hours < 10) {
            time_hour = "0$hours";
        } else {
            time_hour = hours.toString()
        }

        if (minute < 10) {
            time_minute = "0$minute"
        } else {
            time_minute = minute.toString()
        }
        if (second < 10) {
            time_second = "0$second"
        } else {
            time_second = second.toString()
        }

        return time_minute + ":" + time_second
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Marks the view as ready so that loadData's isPrepared() check can pass once the fragment
        // is visible.
        setPrepared(true)
        var view = inflater.inflate(R.layout.fragment_translate, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()


        // The reset button returns the screen to the idle recording state and stops the tick timer
        // and any playback. It does not touch the speech SDK.
        view!!.findViewById<ImageView>(R.id.image_chonglu).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.image_start).isEnabled = true
            view!!.findViewById<BoldTextView>(R.id.text_time).text = "00:00"
            view!!.findViewById<ImageView>(R.id.image_chonglu).setVisibility(View.INVISIBLE)
            view!!.findViewById<ImageView>(R.id.image_bofang).setVisibility(View.INVISIBLE)
            timer.cancel()
            player.release()
        }

        view!!.findViewById<ImageView>(R.id.image_bofang).setOnClickListener {
            startPlayer(info.url)
        }

        // Highlights the dog option, dims the cat option, and resets the recording UI and
        // playback. It then sets type to 2 and reloads the phrase list for that type.
        view!!.findViewById<RelativeLayout>(R.id.relative_dog).setOnClickListener {
            view!!.findViewById<MediumTextView>(R.id.text_dog).setTextColor(Color.parseColor("#ffffff"))
            view!!.findViewById<MediumTextView>(R.id.text_dog1).setTextColor(Color.parseColor("#ffffff"))
            view!!.findViewById<ImageView>(R.id.image_dog).setImageResource(R.drawable.tans_right2)
            view!!.findViewById<RelativeLayout>(R.id.relative_dog).setBackgroundResource(R.drawable.translate_icon2)

            view!!.findViewById<RelativeLayout>(R.id.relative_cat).setBackgroundResource(R.drawable.translate_icon1)
            view!!.findViewById<MediumTextView>(R.id.text_cat).setTextColor(Color.parseColor("#040404"))
            view!!.findViewById<MediumTextView>(R.id.text_cat1).setTextColor(Color.parseColor("#999999"))
            view!!.findViewById<ImageView>(R.id.image_cat).setImageResource(R.drawable.tans_right1)
            view!!.findViewById<ImageView>(R.id.image_start).isEnabled = true
            view!!.findViewById<BoldTextView>(R.id.text_time).text = "00:00"
            view!!.findViewById<ImageView>(R.id.image_chonglu).setVisibility(View.INVISIBLE)
            view!!.findViewById<ImageView>(R.id.image_bofang).setVisibility(View.INVISIBLE)
            view!!.findViewById<MediumTextView>(R.id.text_status).text = "长按录音"
            view!!.findViewById<MediumTextView>(R.id.text_content).text = "汪语快捷翻译"

            player.release()
            timer.cancel()
            type = 2
            getFanyiList()
        }

        view!!.findViewById<RelativeLayout>(R.id.relative_cat).setOnClickListener {
            view!!.findViewById<MediumTextView>(R.id.text_content).text = "喵语快捷翻译"
            view!!.findViewById<MediumTextView>(R.id.text_dog).setTextColor(Color.parseColor("#040404"))
            view!!.findViewById<MediumTextView>(R.id.text_dog1).setTextColor(Color.parseColor("#999999"))
            view!!.findViewById<ImageView>(R.id.image_dog).setImageResource(R.drawable.tans_right1)
            view!!.findViewById<RelativeLayout>(R.id.relative_cat).setBackgroundResource(R.drawable.translate_icon2)
            view!!.findViewById<RelativeLayout>(R.id.relative_dog).setBackgroundResource(R.drawable.translate_icon1)
            view!!.findViewById<MediumTextView>(R.id.text_cat).setTextColor(Color.parseColor("#ffffff"))
            view!!.findViewById<MediumTextView>(R.id.text_cat1).setTextColor(Color.parseColor("#ffffff"))
            view!!.findViewById<ImageView>(R.id.image_cat).setImageResource(R.drawable.tans_right2)
            view!!.findViewById<ImageView>(R.id.image_start).isEnabled = true
            view!!.findViewById<BoldTextView>(R.id.text_time).text = "00:00"
            view!!.findViewById<ImageView>(R.id.image_chonglu).setVisibility(View.INVISIBLE)
            view!!.findViewById<ImageView>(R.id.image_bofang).setVisibility(View.INVISIBLE)
            view!!.findViewById<MediumTextView>(R.id.text_status).text = "长按录音"

            player.release()
            timer.cancel()
            type = 1
            getFanyiList()
        }

        view!!.findViewById<MediumTextView>(R.id.text_more).setOnClickListener {
            startActivity(Intent(activity1!!, FanyiActivity::class.java).putExtra("type", type))
        }

        // A push-to-talk button. ACTION_DOWN begins a dialog and ACTION_UP ends it, and no other
        // actions are handled.
        view!!.findViewById<ImageView>(R.id.image_start).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                var action = event!!.getAction()
                log("action==============>" + action)
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        log("anxia")
                        if (checkVoidPremission()) {
                            // The SDK and the AudioRecord are rebuilt on every press. This matters
                            // because STATE_CLOSE releases the recorder after each dialog.
                            doInit()
                            mHanderThread?.quitSafely()
                            mHanderThread = HandlerThread("process_thread")
                            mHanderThread!!.start()
                            mHandler = Handler(mHanderThread!!.looper)
                            // Push-to-talk VAD mode: the dialog runs until stopDialog is posted on
                            // release rather than ending on detected silence.
                            mHandler!!.post { -> nui_instance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams()) }
                            time_number = 0
                            view!!.findViewById<MediumTextView>(R.id.text_status).text = "松开后录音结束"
                            timer = Timer()
                            var task = object : TimerTask() {
                                override fun run() {
                                    var msg = handler!!.obtainMessage()
                                    msg.arg1 = 11
                                    msg.what = 777
                                    msg.obj = ""
                                    handler!!.sendMessage(msg)
                                }
                            }
                            // The first tick comes one second after the press and then one each
                            // second. Each tick posts what 777 so that text_time is updated in
                            // handler.
                            timer.schedule(task, 1000, 1000);
                        } else {
                            val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                            ActivityCompat.requestPermissions(activity1!!, permissions, 200)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        log("songkai")
                        // If initialization failed, the user gets a toast and only the timer is
                        // stopped. No stopDialog is posted, and returning false ends handling of
                        // this gesture.
                        if (!checkNotInitToast()) {
                            timer.cancel()
                            return false
                        }
                        timer.cancel()
                        mHandler!!.post { -> nui_instance.stopDialog() }
                        view!!.findViewById<MediumTextView>(R.id.text_status).text = "长按录音"
                    }
                }
                // Returning true on ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                return true
            }
        })
    }

    /**
     * 用UI线程toast来提示初始化错误
     * @return bool true：已经初始化完成 false：未完成初始化
     */
    private fun checkNotInitToast(): Boolean {
        // The toast goes through runOnUiThread, so this check can be called from any thread.
        if (!mInit) {
            HttpUtils.runOnUiThread { Toast.makeText(activity1, "初始化失败", Toast.LENGTH_LONG).show() }
            return false
        }
        return true
    }

    private fun doInit() {
        // Creates a fresh timestamped debug directory under the external cache for each
        // initialization.
        val resource_path = CommonUtils.getModelPath(activity1!!)
        val debug_path = activity1!!.externalCacheDir!!.absolutePath + "/debug_" + System.currentTimeMillis()
        Utils.createDir(debug_path)

        // The previous recorder is released before a new 16 kHz mono PCM-16 recorder is built, so
        // at most one AudioRecord is held.
        mAudioRecorder?.release()
        mAudioRecorder = AudioRecord(
            MediaRecorder.AudioSource.DEFAULT,
            16000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            WAVE_FRAM_SIZE * 4
        )
        // The SDK is touched only if the model assets copy succeeds. Otherwise mInit keeps its
        // previous value and no parameters are set.
        if (CommonUtils.copyAssetsData(activity1!!)) {
            // 初始化SDK
            if (mInit) {
                // An SDK instance that is already initialized is released before initialize is
                // called again on the same object.
                nui_instance.release()
                mInit = false
            }
            if ((nui_instance.initialize(this,
                genInitParams(resource_path, debug_path), Constants.LogLevel.LOG_LEVEL_VERBOSE, true)) == 0) {
                mInit = true
            }
            // Called whether or not initialize succeeded.
            nui_instance.setParams(genParams())
        }
    }


    fun checkVoidPremission(): Boolean {
        return ActivityCompat.checkSelfPermission(activity1!!,
            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds the SDK init JSON. The token comes from the token reply, and the workspace is the
     * model path. It also sets the device id, the debug directory, and a 16000 sample rate that
     * matches the AudioRecord. If a fastjson exception occurs, it returns "".
     */
    private fun genInitParams(workpath: String, debugpath: String): String {
        var str = ""
        try {
            val nls_config = com.alibaba.fastjson.JSONObject()
            nls_config["app_key"] = "YOUR_APP_KEY"
            nls_config["token"] = token_id
            nls_config["url"] = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"

            nls_config["device_id"] = Utils.getDeviceId()
            nls_config["workspace"] = workpath
            nls_config["debug_path"] = debugpath

            nls_config["sample_rate"] = "16000"
            nls_config["format"] = "opus"
            str = nls_config.toString()
        } catch (e: com.alibaba.fastjson.JSONException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Asks for intermediate results. onNuiEventCallback ignores the partial events and acts only
     * on the final EVENT_ASR_RESULT.
     */
    private fun genParams(): String {
        var str = ""
        try {
            val nls_config = com.alibaba.fastjson.JSONObject()
            nls_config["enable_intermediate_result"] = true

            val parameters = com.alibaba.fastjson.JSONObject()
            parameters.put("nls_config", nls_config)
            parameters.put("service_type", 0)
            str = parameters.toString()
        } catch (e: com.alibaba.fastjson.JSONException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Returns an empty JSON object, so startDialog runs with its default dialog settings.
     */
    private fun genDialogParams(): String {
        var str = ""
        try {
            var params = com.alibaba.fastjson.JSONObject()
            str = params.toString()
        } catch (e: com.alibaba.fastjson.JSONException) {
            e.printStackTrace()
        }

        return str
    }

    override fun loadData() {
        // Runs only once the view is prepared and visible. It requests the token (reply code 77)
        // and the phrase list, then resets the recording UI.
        if (isPrepared() && isVisable()) {
            getTaken()
            getFanyiList()
            view!!.findViewById<ImageView>(R.id.image_start).isEnabled = true
            view!!.findViewById<BoldTextView>(R.id.text_time).text = "00:00"
            view!!.findViewById<ImageView>(R.id.image_chonglu).setVisibility(View.INVISIBLE)
            view!!.findViewById<ImageView>(R.id.image_bofang).setVisibility(View.INVISIBLE)
            view!!.findViewById<MediumTextView>(R.id.text_status).text = "长按录音"
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page is swiped away, the tick timer and the player are stopped so that neither
        // runs off screen.
        if (!isVisibleToUser) {
            timer.cancel()
            player.release()
        }
    }

    private fun getTaken() {
        // The reply arrives as what 77. The loading dialog shown here is dismissed in that branch
        // of handler.
        HttpUtil.getInstance().postJson(Config.IP+"/Themes/get_videoToken", "", 77, "", handler)
        loadingDialog!!.show()
    }

    private fun getFanyiList() {
        var json = JSONObject()
        json.put("token",Share.getToken(requireActivity()))
        json.put("type",type)
        // The list depends on type, so switching animals calls this again. The reply arrives as
        // FANYI_LIST_CODE.
        HttpUtil.getInstance().postJson(Config.FANYI_LIST_URL, json.toString(), Config.FANYI_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun PostFanyi() {
        var json = JSONObject()
        json.put("token",Share.getToken(requireActivity()))
        json.put("type",type)
        json.put("title",title)
        // Sends the recognized title with the current type. The reply arrives as FANYI_CODE; a
        // non-200 code shows the server's msg as a toast.
        HttpUtil.getInstance().postJson(Config.FANYI_URL, json.toString(), Config.FANYI_CODE, "", handler)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On grant, only the worker thread is rebuilt. SDK initialization happens on the next
        // button press through doInit.
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mHanderThread?.quitSafely()
                mHanderThread = HandlerThread("process_thread")
                mHanderThread!!.start()
                mHandler = Handler(mHanderThread!!.looper)
            } else {
                showShortToast(activity1!!,"请开启录音权限")
            }
        }
    }

    private fun initAdapter(){
        collectList = ArrayList<FanyiInfo>()
        view!!.findViewById<RecyclerView>(R.id.recycler_list).setLayoutManager(GridLayoutManager(activity1,4))
        adapter = KuaiFanAdapter(activity1!!, collectList)
        view!!.findViewById<RecyclerView>(R.id.recycler_list).setAdapter(adapter)
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // Plays file_url of the tapped entry in collectList, the list handed to the
                // adapter.
                startPlayer(collectList[position].file_url)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Stopping the fragment stops the tick and any playback. onDestroy below repeats the same
     * cleanup.
     */
    override fun onStop() {
        super.onStop()
        timer.cancel()
        player.release()
        Log.d("lalal", "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        player.release()
        Log.d("lalal", "onDestroy")
    }

    var player: MediaPlayer = MediaPlayer()
    private fun startPlayer(url: String) {
        // An empty URL is ignored before the loading dialog is shown, so no dialog is left open
        // for it.
        if (url == "") {
            return
        }
        loadingDialog!!.show()
        // The current player is released and replaced, so a new clip always cuts off the one
        // playing. Playback starts and the loading dialog closes only after asynchronous
        // preparation finishes.
        player.release()
        player = MediaPlayer()
        player.setDataSource(url)
        player.prepareAsync()
        player.setOnPreparedListener { mediaPlayer ->
            player.start()
            loadingDialog!!.dismiss()
        }
    }

    override fun onNuiEventCallback(
        nuiEvent: Constants.NuiEvent?,
        resultCode: Int,
        arg2: Int,
        kwsResult: KwsResult?,
        asrResult: AsrResult?
    ) {
        // The final result's JSON payload.result becomes title and is posted for translation, and
        // the tick timer stops there. SDK errors show the result code in a toast on the UI thread.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {

        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            var json = JSONObject(asrResult!!.asrResult).optJSONObject("payload")
            title = json!!.optString("result")
            PostFanyi()
            timer.cancel()
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            HttpUtils.runOnUiThread { Toast.makeText(activity1, "ERROR with " + resultCode, Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onNuiAudioStateChanged(audioState: Constants.AudioState?) {
        // The SDK drives the recorder's lifecycle: STATE_OPEN starts capture, STATE_PAUSE stops
        // it, and STATE_CLOSE releases it. That is why doInit must build a new recorder before the
        // next dialog.
        if (audioState == Constants.AudioState.STATE_OPEN) {
            Log.i("toby", "audio recorder start")
            mAudioRecorder!!.startRecording()
            Log.i("toby", "audio recorder start done")
        } else if (audioState == Constants.AudioState.STATE_CLOSE) {
            Log.i("toby", "audio recorder close")
            mAudioRecorder!!.release()
        } else if (audioState == Constants.AudioState.STATE_PAUSE) {
            Log.i("toby", "audio recorder pause")
            mAudioRecorder!!.stop()
        }
    }

    /**
     * The SDK pulls PCM through this method. It returns -1 if the recorder is not initialized;
     * otherwise it returns the count from AudioRecord.read, which may be less than len, or an
     * error code.
     */
    override fun onNuiNeedAudioData(bytes: ByteArray?, len: Int): Int {
        if (mAudioRecorder!!.state != AudioRecord.STATE_INITIALIZED) {
            Log.e("toby", "audio recorder not init")
            return -1
        }
        return mAudioRecorder!!.read(bytes!!, 0, len)
    }

    override fun onNuiAudioRMSChanged(v: Float) {}

    override fun onNuiVprEventCallback(nuiVprEvent: Constants.NuiVprEvent?) {

    }

}
