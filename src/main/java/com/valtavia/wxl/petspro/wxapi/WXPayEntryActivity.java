/*
 * Receives the WeChat Pay result. onCreate and onNewIntent pass the intent to handleIntent, which
 * calls onResp. A static OnPayBack set through setBack gets 0 on success, -1 on a general error
 * and -2 on cancel. On success with PayContact's ORDER_TYPE equal to 1, the screen closes
 * OrderPayAct and stays open to show OrderPaySuccssFragment. Every other outcome closes it without
 * an exit animation. initView also shows that fragment when the launching extras carry payType 1
 * and ORDER_TYPE is 1.
 */
package com.valtavia.wxl.petspro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.pro.ProAct;
import com.valtavia.wxl.petspro.ui.shop.act.order.OrderPayAct;
import com.valtavia.wxl.petspro.ui.shop.fragment.order.OrderPaySuccssFragment;
import com.valtavia.wxl.petspro.utils.pay.PayContact;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.CustomToast;

public class WXPayEntryActivity extends ProAct implements IWXAPIEventHandler {

    private static final String WEIXIN_ID = "YOUR_WX_APP_ID";
    IWXAPI mWxapi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWxapi = WXAPIFactory.createWXAPI(this,WEIXIN_ID);
        // Dispatches the launching intent to onResp through the SDK.
        mWxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void initView() {
        setTitle("");
        // Uses 2 as the fallback pay type, so only an explicit payType extra of 1 shows the
        // success fragment here.
        int payType = getPayType();
        if (payType == 1) {
            if (PayContact.Companion.getORDER_TYPE() == 1) {
                closeActivity(OrderPayAct.class);
                addContainerFragement(R.id.content_container,new OrderPaySuccssFragment());
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_entry;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // A reused instance handles the new payment result the same way as the launching intent.
        mWxapi.handleIntent(intent, this);
    }

    public int getPayType(){
        // Example: a missing bundle, or a payType of 0 or absent, gives 2; payType 1 stays 1.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            return 2;
        }
        int payType = bundle.getInt("payType", 0);
        if (payType == 0){
            return 2;
        }
        return payType;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        int code = baseResp.errCode;
        String errStr = baseResp.errStr;
        String transaction = baseResp.transaction;
        String openId = baseResp.openId;
        Log.i("result","==code==="+code);
        Log.i("result","==errStr==="+errStr);
        Log.i("result","==transaction==="+transaction);
        Log.i("result","==openId==="+openId);
        switch (code) {
            case BaseResp.ErrCode.ERR_OK: {
                setTitle("");
                // The static listener is read at the moment the result arrives, so it must be set
                // before the payment starts.
                OnPayBack okCallback = WXPayEntryActivity.back;
                if (null != okCallback) {
                    okCallback.onPayBack(BaseResp.ErrCode.ERR_OK);
                }
                // This return skips the finish at the end, keeping the screen open to host the
                // success fragment.
                if (PayContact.Companion.getORDER_TYPE() == 1) {
                    closeActivity(OrderPayAct.class);
                    addContainerFragement(R.id.content_container,new OrderPaySuccssFragment());
                    // stay on this page to show the success fragment
                    return;
                }
                else {
                    finish();
                }



                break;
            }
            // A general failure closes the screen, shows a failure toast and reports -1 to the
            // listener.
            case BaseResp.ErrCode.ERR_COMM: {       //code=-1
                finish();
                CustomToast.showToast(this, Gravity.CENTER,0,"支付失败");
                OnPayBack callback = WXPayEntryActivity.back;
                if (null != callback) {
                    callback.onPayBack(-1);
                }
                break;
            }
            // A cancel reports -2 and shows the same failure toast as a general failure.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {        //code=-2
                finish();
                CustomToast.showToast(this, Gravity.CENTER,0,"支付失败");
                OnPayBack callback = WXPayEntryActivity.back;
                if (null != callback) {
                    callback.onPayBack(-2);
                }
                break;
            }
            // Other codes reach the common finish below without notifying the listener.
            default:
                break;
        }

        // Reached by every path except the success path that shows the fragment.
        finish();
        //不启动动画
        overridePendingTransition(0, 0);
    }

    /**
     * A single listener shared by all instances; each setBack replaces the previous one, and
     * nothing here clears it.
     */
    private static OnPayBack back;

    public static void setBack(OnPayBack back) {
        WXPayEntryActivity.back = back;
    }

    public OnPayBack getBack() {
        return back;
    }

    /**
     * type is the WeChat result code: 0 for success, -1 for a general error and -2 for a cancel.
     */
    public interface OnPayBack {
        void onPayBack(int type);
    }



}
