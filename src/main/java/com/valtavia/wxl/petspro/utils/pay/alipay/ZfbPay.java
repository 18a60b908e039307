/*
 * Starts an Alipay payment with the SDK's PayTask.payV2 on a new background thread, because that
 * call blocks while the user pays. The instance method posts the result map to its own main-looper
 * Handler. That handler wraps the map in AliPayResult and calls aliPaySuccess for status "9000"
 * and aliPayFail for anything else. The static overload skips this wrapping and sends the raw map
 * to a caller-supplied Handler under a caller-chosen message code. It leaves the caller to
 * interpret the result.
 */
package com.valtavia.wxl.petspro.utils.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.wxl.petspro.pro.ProAct;

import java.util.Map;

public class ZfbPay {
    /**
     * Message code that tags the payment result, so handleMessage ignores any other message sent
     * to this handler.
     */
    private int PAY_MESSAGE_CODE = 10000;
    private ProAct mCurtActivity = null;

    public ZfbPay(ProAct act,IAliPayCallback callback){
        mCurtActivity = act;
        ICallback = callback;
    }

    private IAliPayCallback ICallback;


    /**
     * Bound to the main looper so the IAliPayCallback methods run on the UI thread even though the
     * payment runs on a worker thread.
     */
    Handler handler  = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HHLog.w("支付宝支付结果：" + msg.toString());

            if (msg.what == PAY_MESSAGE_CODE){
                // msg.obj is the Map returned by payV2, put there by onAliPayAction.
                AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);

                String resultStatus = aliPayResult.getResultStatus();
                // Only the exact status "9000" counts as success. Every other status, including a
                // missing one, is passed to aliPayFail along with the parsed result.
                if (TextUtils.equals(resultStatus, "9000")){
                    //支付成功
                    if (ICallback != null){
                        ICallback.aliPaySuccess();
                    }
                }else {
                    //支付失败
                    if (ICallback != null){
                        ICallback.aliPayFail(aliPayResult);
                    }
                }


            }
        }
    };

    public void onAliPayAction(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mCurtActivity);
                // Blocks this worker thread until the Alipay flow returns; the result map is then
                // posted back to the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("AlipaySdk", "AlipaySdkApiHelper.Pay res=" + result.toString());

                Message msg = new Message();
                msg.what = PAY_MESSAGE_CODE;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Static variant for callers that keep their own Handler. The raw result Map arrives as
     * msg.obj under the given what code.
     */
    public static void onAliPayAction(final ProAct act,
                                      final String orderInfo,
                                      final Handler handler,
                                      final int what){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(act);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
