/*
 * Shows a read-only card built from a DoctorInfo: an avatar, a name, a verified marker, a
 * treatment count and a specialty line. Callers fill the card through initInfo once the views
 * exist. The only registered click is the cancel button, which dismisses the dialog. A listener
 * can be supplied through the second constructor or through setOnClickListener.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.photopicker.widget.BGAImageView
import com.valtavia.wxl.petspro.Apps
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.info.DoctorInfo
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.utils.ImageUtil

class DoctorInfoDialog : ProDialog {

    private var onClick: OnClick? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, click: OnClick?) : super(context) {
        this.onClick = click
    }

    fun setOnClickListener(click: DoctorInfoDialog.OnClick?) {
        this.onClick = click
    }

    /**
     * Each lookup needs the dialog layout to be in place already. Each call overwrites all five
     * views.
     */
    fun initInfo(info: DoctorInfo) {
        ImageUtil.getInstance().loadRoundCircleImage(context, findViewById<BGAImageView>(R.id.image_head), info.head_icon)
        findViewById<MediumTextView>(R.id.text_name).setText(info.name)
        // Only the exact value 1 shows the marker. Any other value hides it with GONE, so it takes
        // no space in the layout.
        if (info.is_real == 1) {
            findViewById<MediumTextView>(R.id.text_is_real).setVisibility(View.VISIBLE)
        } else {
            findViewById<MediumTextView>(R.id.text_is_real).setVisibility(View.GONE)
        }
        findViewById<MediumTextView>(R.id.text_collect_num).setText(info.treat_num.toString())
        // Builds HTML with a black label and a grey value. The good_at text is inserted as is, so
        // any markup inside it is parsed as well.
        findViewById<MediumTextView>(R.id.text_content).setText(Html.fromHtml("<font color='#000000'>擅长：</font><font color='#999999'>" + info.good_at + "</font>"))
    }


    override fun initWindow() {
        val window = window!!
        val params = window!!.getAttributes()
        params.width = Apps.getPhoneWidth() / 5 * 4
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(params)
        window!!.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun initLayoutId(): Int {
        return R.layout.dialog_doctor_info
    }

    override fun initView() {
        // Here the click registration happens in initView, and initData stays empty.
        setOnClickListener(R.id.button_cancel)
    }

    override fun initData() {

    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        super.setOnCancelListener(listener)

    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Other ids fall through the when with no effect.
            R.id.button_cancel -> dismiss()
        }
    }

    interface OnClick {
        fun click(view: View)
    }
}
