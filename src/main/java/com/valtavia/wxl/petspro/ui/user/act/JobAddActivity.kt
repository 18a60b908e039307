/*
 * Lets a user create or edit a job posting. The user picks education, age, experience, salary and
 * welfare values from option lists supplied by the server, types a name and gets a description
 * from a separate screen. onResume requests the option lists, and handler fills them when the
 * JOB_TYPE_CODE reply arrives. The pickers read those lists, so a picker opened before the reply
 * shows whatever the lists held before. The chosen values live in the string fields; the submit
 * button validates them and posts them through postAdd, adding the id when the screen was opened
 * with a jobInfo extra. Welfare is kept two ways, as a comma-joined string and as status flags on
 * listwelfare, and showType rebuilds the string from the flags.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.CompanyType
import com.valtavia.wxl.petspro.info.JobManager
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.utils.dialog.TipsDanDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.wt.weiutils.assets.BoldTextView
import com.wt.weiutils.assets.MediumEditView
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class JobAddActivity : ProActivity() {
    var listedu: ArrayList<MessageInfo> = ArrayList<MessageInfo>()
    var listage: ArrayList<MessageInfo> = ArrayList<MessageInfo>()
    var listtime: ArrayList<MessageInfo> = ArrayList<MessageInfo>()
    var listmoney: ArrayList<MessageInfo> = ArrayList<MessageInfo>()
    /**
     * Besides holding the options, each entry's status carries the selection: showType treats 0 as
     * unselected and any other value as selected.
     */
    var listwelfare: ArrayList<MessageInfo> = ArrayList<MessageInfo>()
    /**
     * Selected values, each empty until chosen; submit rejects an empty value for all of these
     * except welfare, which may stay empty.
     */
    var name = ""
    var edu = ""
    var age = ""
    var work_time = ""
    var content = ""
    var money = ""
    var welfare = ""
    /**
     * Both are set by dialogType; flexType must be set before showType runs, since showType
     * dereferences it with !!.
     */
    var flexType: FlexboxLayout? = null
    var dialog_tips: Dialog? = null
    lateinit var info: JobManager
    var jobInfo: JobManager.ListBean? = null
    /**
     * Receives HttpUtil replies. msg.obj must be the response body as a String, and msg.what is
     * the request code passed to postJson, which picks the branch; other codes are ignored. The
     * loading dialog shown by loadTypes or postAdd is dismissed before parsing.
     */
    override fun handler(msg: Message) {
        val putStr = msg.obj as String
        when (msg.what) {
            Config.JOB_TYPE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(putStr)
                // On a code other than 200 the lists keep their previous contents and no message
                // is shown.
                if (jsonObject.optInt("code") == 200) {
                    val jsonStr = jsonObject.optString("data")
                    val classInfo: CompanyType =
                        gson!!.fromJson(jsonStr, CompanyType::class.java)
                    // The lists are replaced, not appended to, because loadTypes runs on every
                    // onResume. Each response therefore resets the welfare status flags to the
                    // server's values plus the current welfare selection.
                    listedu = ArrayList()
                    listage = ArrayList()
                    listtime = ArrayList()
                    listmoney = ArrayList()
                    listwelfare = ArrayList()
                    listedu.addAll(classInfo.edu)
                    listage.addAll(classInfo.age)
                    listtime.addAll(classInfo.work_time)
                    listmoney.addAll(classInfo.money)
                    listwelfare.addAll(classInfo.welfare)
                    // Pre-select the currently chosen welfare options
                    welfare.split(",").filter { it != "" }.let {
                        // Matching is by exact title. A chosen welfare entry with no option of the
                        // same title selects nothing, and each chosen entry marks every option that
                        // carries its title.
                        for (j in 0..it.size - 1) {
                            // For example, welfare "A,B" splits to ["A","B"] and marks options
                            // titled A and B; an empty welfare splits to [""], which the filter
                            // drops, so nothing is marked.
                            for (i in 0..listwelfare.size - 1) {
                                if (listwelfare.get(i).title == (it.get(j))) {
                                    listwelfare.get(i).status = (1)
                                }
                            }
                        }
                    }
                }

            }
            Config.JOB_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(putStr)
                if (jsonObject.optInt("code") == 200) {
                    // The activity finishes only when the button_cancel view is clicked; the
                    // dialog texts are set after show().
                    val dialogTip: TipsDanDialog = TipsDanDialog(context, object : TipsDanDialog.OnClick {
                        override fun click(view: View?) {
                            when (view!!.id) {
                                R.id.button_cancel -> {
                                    finish()
                                }
                            }
                        }

                    })
                    dialogTip.show()
                    dialogTip.setTips("招聘发布成功！")
                    dialogTip.setCancelText("我知道了")
                    dialogTip.setTipsTitle("温馨提示")
                }
            }
        }

    }

    /**
     * Fills the form from a JobManager.ListBean extra named jobInfo and switches the screen to
     * edit mode by setting id. Without the extra all fields stay empty and id stays 0.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("发布职位")
        titleBar!!.setBackgroundColor(resources.getColor(R.color.white))
        if (intent.getSerializableExtra("jobInfo") != null) {
            jobInfo = intent.getSerializableExtra("jobInfo") as JobManager.ListBean
            jobInfo?.let {
                id = it.id
                name = it.name
                edu = it.edu
                age = it.age
                work_time = it.work_time
                content = it.content
                money = it.money
                welfare = ""
                // Joins the welfare list with commas, so ["A","B"] gives "A,B" and an empty list
                // leaves welfare empty. The JOB_TYPE_CODE branch of handler later uses this string
                // to mark welfare options.
                for (i in 0..it.welfare.size - 1) {
                    welfare = if (welfare == "") it.welfare.get(i) else welfare + "," + it.welfare.get(i)
                }
                findViewById<MediumTextView>(R.id.text_edu).text = edu
                findViewById<MediumEditView>(R.id.edit_name).setText(name)
                findViewById<MediumTextView>(R.id.text_age).text = age
                findViewById<MediumTextView>(R.id.text_work_time).text = work_time
                findViewById<MediumTextView>(R.id.text_content).text = content
                findViewById<MediumTextView>(R.id.text_money).text = money
                findViewById<MediumTextView>(R.id.text_welfare).text = welfare

            }
        }
    }

    override fun initView() {
    }

    /**
     * Reloads the option lists each time the screen returns to the foreground, including after
     * ContentActivity, which is why handler replaces the lists rather than appending to them.
     */
    override fun onResume() {
        super.onResume()
        loadTypes()
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_job
    }

    override fun initListener() {
        // Each picker shows the current list, and the chosen title is written both to the field
        // and to its text view.
        findViewById<MediumTextView>(R.id.text_edu).setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(title: String, i: Int) {
                    findViewById<MediumTextView>(R.id.text_edu).text = title
                    edu = title
                }

            })
            dialog.show()
            dialog.setTipsTitle("请选择最低学历")
            dialog.setDataList(listedu)
        }
        findViewById<MediumTextView>(R.id.text_age).setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(title: String, i: Int) {
                    findViewById<MediumTextView>(R.id.text_age).text = title
                    age = title
                }

            })
            dialog.show()
            dialog.setTipsTitle("请选择适应年龄")
            dialog.setDataList(listage)
        }
        findViewById<LinearLayout>(R.id.linear_time).setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(title: String, i: Int) {
                    findViewById<MediumTextView>(R.id.text_work_time).text = title
                    work_time = title
                }

            })
            dialog.show()
            dialog.setTipsTitle("请选择工作经验")
            dialog.setDataList(listtime)
        }
        findViewById<LinearLayout>(R.id.linear_money).setOnClickListener {
            val dialog = TypeDialog(this, object : TypeDialog.OnClick {
                override fun click(title: String, i: Int) {
                    findViewById<MediumTextView>(R.id.text_money).text = title
                    money = title
                }

            })
            dialog.show()
            dialog.setTipsTitle("请选择薪资待遇")
            dialog.setDataList(listmoney)
        }
        findViewById<LinearLayout>(R.id.linear_welfare).setOnClickListener {
            dialogType()
        }
        // ContentActivity receives the current description so it can be edited; its reply is
        // handled in onActivityResult.
        findViewById<LinearLayout>(R.id.linear_content).setOnClickListener {
            val intent = Intent(this, ContentActivity::class.java)
            intent.putExtra("content", content)
            startActivityForResult(intent, 888)
        }
        // Checks run in screen order and stop at the first empty value with a toast. Welfare is
        // not checked, so a job may be posted without it. Only name is read from its view here;
        // the other values come from the fields set by the pickers.
        findViewById<BoldTextView>(R.id.text_submit).setOnClickListener {
            name = findViewById<MediumEditView>(R.id.edit_name).text.toString()
            if (name == "") {
                showToastShort("请输入职位名称")
                return@setOnClickListener
            }
            if (edu == "") {
                showToastShort("请选择最低学历")
                return@setOnClickListener
            }
            if (age == "") {
                showToastShort("请选择适应年龄")
                return@setOnClickListener
            }
            if (work_time == "") {
                showToastShort("请选择工作经验")
                return@setOnClickListener
            }
            if (content == "") {
                showToastShort("请填写职位描述")
                return@setOnClickListener
            }
            if (money == "") {
                showToastShort("请选择薪资待遇")
                return@setOnClickListener
            }
            postAdd()
        }
    }

    /**
     * Server id of the job being edited, where 0 means a new job; only initData sets it.
     */
    var id = 0
    private fun postAdd() {
        // Every value is sent as a string except id, which goes as a number. The reply comes back
        // to handler under JOB_ADD_CODE.
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("name", name)
        jsonObject.put("edu", edu)
        jsonObject.put("age", age)
        jsonObject.put("welfare", welfare)
        // A non-zero id means an existing job is being edited
        if (id != 0) {
            jsonObject.put("id", id)
        }
        jsonObject.put("work_time", work_time)
        jsonObject.put("content", content)
        jsonObject.put("money", money)

        HttpUtil.getInstance()
            .postJson(Config.JOB_ADD_URL, jsonObject.toString(), Config.JOB_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }


    /**
     * Only the token is sent; the reply arrives in handler under JOB_TYPE_CODE, which dismisses
     * the loading dialog shown here.
     */
    private fun loadTypes() {
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.JOB_TYPE_URL, jsonObject.toString(), Config.JOB_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds the welfare chooser from dialog_store_type, hides its content text and lets showType
     * fill flex_type with one chip per option.
     */
    private fun dialogType() {
        var viewTips: View = layoutInflater.inflate(R.layout.dialog_store_type, null)
        val dialog: Dialog = AlertDialog.Builder(this).create()
        dialog_tips = dialog
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        dialog.setContentView(viewTips)
        dialog.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog.window!!.attributes
        // Width is four fifths of the screen, with integer division done first: a 1080-pixel width
        // gives 1080 / 5 * 4 = 864.
        attributes.width = defaultDisplay.width / 5 * 4
        dialog.window!!.attributes = attributes
        flexType = viewTips.findViewById(R.id.flex_type)
        val titleText = viewTips.findViewById<BoldTextView>(R.id.text_dialog_title)
        titleText.setText("选择福利待遇")
        val text_dialog_content = viewTips.findViewById<TextView>(R.id.text_dialog_content)
        text_dialog_content.setVisibility(View.GONE)
        showType()
        val tvCancel = viewTips.findViewById<MediumTextView>(R.id.tv_cancel)
        // Cancel and confirm both only dismiss. Toggles have already written welfare and the
        // text_welfare view through showType, so cancelling does not undo them.
        tvCancel.setOnClickListener { view: View ->
            dialog_tips?.dismiss()
        }
        val tvSure = viewTips.findViewById<MediumTextView>(R.id.tv_confirm)
        tvSure.setOnClickListener { view: View ->
            dialog_tips?.dismiss()
        }

    }

    /**
     * Redraws every chip from the status flags and rebuilds welfare from them, so the string
     * follows listwelfare order, not tap order. For example, flags 1,0,1 on A,B,C give "A,C".
     */
    private fun showType() {
        flexType!!.removeAllViews()
        welfare = ""
        for (i in 0..listwelfare.size - 1) {
            var view: View = LayoutInflater.from(this).inflate(R.layout.item_store_class, null)
            view.findViewById<MediumTextView>(R.id.text_search_name).setText(listwelfare.get(i).title)
            if (listwelfare.get(i).status == 0) {
                view.findViewById<MediumTextView>(R.id.text_search_name).setTextColor(Color.parseColor("#030303"))
                view.findViewById<MediumTextView>(R.id.text_search_name).setBackgroundResource(R.drawable.btn_gray5)
            } else {
                view.findViewById<MediumTextView>(R.id.text_search_name).setTextColor(Color.parseColor("#15D3CF"))
                view.findViewById<MediumTextView>(R.id.text_search_name)
                    .setBackgroundResource(R.drawable.btn_green_qian5)
                if (welfare == "") {
                    welfare = listwelfare.get(i).title
                } else {
                    welfare = welfare + "," + listwelfare.get(i).title
                }
            }
            // Runs once per option, so the view shows the string built so far; after the last
            // option it holds the full selection.
            findViewById<MediumTextView>(R.id.text_welfare).text = welfare
            // The position is stored on the chip so the click listener can find which entry to
            // toggle.
            view.findViewById<MediumTextView>(R.id.text_search_name).tag = i
            // Toggle the tapped option and redraw the list
            view.findViewById<MediumTextView>(R.id.text_search_name).setOnClickListener {
                for (i in 0..listwelfare.size - 1) {
                    if (i == view.findViewById<MediumTextView>(R.id.text_search_name).tag.toString().toInt()) {
                        if (listwelfare.get(i).status == 0) {
                            listwelfare.get(i).status = 1
                        } else {
                            listwelfare.get(i).status = 0
                        }
                    }
                    showType()
                }
            }
            flexType!!.addView(view)
        }
    }

    /**
     * Only resultCode is checked, so ContentActivity must finish with result code 888 for the
     * description to be taken; the request code 888 used when starting it is not compared. data
     * must then be non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 888) {
            content = data!!.getStringExtra("content").toString()
            findViewById<MediumTextView>(R.id.text_content).text = content
        }
    }
}
