/*
 * Sends WeChat Pay requests through the WeChat open SDK. The constructor creates and registers an
 * IWXAPI for the app id. onWXPayAction turns a server-supplied JSON order into a PayReq and hands
 * it to WeChat. The payment result is not returned here. The SDK delivers it to the app's
 * WXPayEntryActivity.
 */
package com.valtavia.wxl.petspro.utils.pay.wxpay;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.wxl.petspro.pro.ProAct;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayUtils {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI mWxapi = null;

    public WXPayUtils(ProAct act){
        // The app must be registered with the same app id before sendReq, otherwise WeChat rejects
        // the request.
        mWxapi = WXAPIFactory.createWXAPI(act, WX_APP_ID, false);
        boolean isResult = mWxapi.registerApp(WX_APP_ID);
        HHLog.w("注册微信支付结果：" + isResult);
    }

    public static boolean isWxAppInstalled(Context context){
        // Only used to ask whether the WeChat client is installed, so a throwaway API object is
        // created for each call.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(WX_APP_ID);
        return wxapi.isWXAppInstalled();
    }

    public void onWXPayAction(String orderInfo){
        Gson gson = new Gson();
        // The order JSON must be a flat object of string values; any key it lacks leaves the
        // matching PayReq field null.
        Map<String,String> map = gson.fromJson(orderInfo,new TypeToken<Map<String, String>>(){}.getType());

        PayReq request = new PayReq();
        request.appId = map.get("appid");
        request.partnerId = map.get("mch_id");
        request.prepayId= map.get("prepay_id");
        // Fixed package value that the WeChat app-payment request expects, not taken from the
        // order.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= map.get("nonce_str");
        request.timeStamp= map.get("timestamp");
        request.sign= map.get("sign");
        mWxapi.sendReq(request);
    }
}
