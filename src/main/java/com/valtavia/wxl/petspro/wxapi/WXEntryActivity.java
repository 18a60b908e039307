/*
 * Receives WeChat SDK callbacks for sharing and login. onCreate registers the API and passes the
 * launching intent to handleIntent, which calls back onReq or onResp. On a successful response, a
 * Share mode of 1 just closes the screen. Otherwise the OAuth code is exchanged for an access
 * token, the user profile is fetched, and the result is posted to the backend's three_login
 * endpoint. Modes 2 and 3 post a binding request with message code 88; any other mode posts a
 * login request with code 99. The field handler then stores the outcome and opens the next screen.
 * openid, nickname and headimgurl are fields shared by the nested callbacks.
 */
package com.valtavia.wxl.petspro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.base.Config;
import com.valtavia.wxl.petspro.base.Share;
import com.valtavia.wxl.petspro.ui.user.act.BangMobileActivity;
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Points at the live instance; onDestroy clears it only if it still refers to that same
     * instance.
     */
    private static WXEntryActivity entryActivity;


    /**
     * 第三方应用从微信终端发送一个微信请求到微信，请求微信用第三方应用来处理这个请求。
     * 在收到微信的请求后，第三方应用会收到一个拉起的第三方应用消息。此时第三方应用可以进行逻辑判断，并向微信发送相应的请求。
     * 微信收到请求后，会调用WXEntryActivity的handleIntent方法，微信传递过来的参数会在intent中。
     * <p>
     * 另外，在收到微信请求时，微信会附带一个请求对应的字符串ID，这个ID在第三方应用向微信终端发起请求时在请求包中传给微信的。
     * 这也是上面例子中我们记录的ID ，因此，当最后返回时，
     * 微信会将这个对应的ID也传到第三方应用中，这样第三方应用就可以知道该响应对应的是之前的哪次请求了。
     * <p>
     * <p>
     * 在接收到微信传过来的请求内容后,第三方应用就可以进行相应的逻辑处理了,
     * 当处理完请求后，第三方应用也应该调用IWXAPI的sendReq或sendResp方法来返回应答给微信。
     * 只是这时调用sendReq方法时，用的是微信传递过来的那个BaseReq对象，
     * 而调用sendResp方法时，则是用微信传递过来的那个BaseResp对象。
     * 在第三方应用向微信发送请求或应答时，微信会调用WXEntryActivity的onReq或onResp方法，
     * 微信传给第三方应用的请求内容会在onReq方法的req参数中，onResp也是一样。
     */

    private IWXAPI api;
    private String wx_openid;
    /**
     * Filled from the user-info response's unionid field, not its openid, and sent to the backend
     * as three_openid.
     */
    String openid = "";
    String nickname = "";

    /**
     * Handles the backend's three_login responses. What 88 is the binding request, and what 99 is
     * the login request.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the what check, so any message reaching this handler must carry a
            // non-null obj.
            String result = msg.obj.toString();
            if (msg.what == 88) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg1 = jsonObject.getString("msg");
                    // On 200 the account is marked WeChat-bound with "1" and the screen closes,
                    // whatever mode value Share holds.
                    if (code == 200) {
                        if (Share.Companion.getShareOrLogin(WXEntryActivity.this) == 3) {
                            Share.Companion.saveWei(WXEntryActivity.this, "1");
                            ToastUtils.showInfoToast(WXEntryActivity.this, "绑定成功");
                            finish();
                        } else {
                            Share.Companion.saveWei(WXEntryActivity.this, "1");
                            ToastUtils.showInfoToast(WXEntryActivity.this, "绑定成功");
                            finish();
                        }

                    } else {
                        // Any other code shows the backend's msg text to the user and closes the
                        // screen.
                        ToastUtils.showInfoToast(WXEntryActivity.this, msg1);

                        finish();
                    }
                } catch (JSONException e) {
                    // A body that fails to parse is only logged, and this path does not finish the
                    // activity.
                    e.printStackTrace();
                }
            } else if (msg.what == 99) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // A 200 login response carries id, mobile and token. All three are saved
                    // through Share before the login screen is closed and MainActivity is opened.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int uid = data.getInt("id");
                        String mobile = data.getString("mobile");
                        String token = data.getString("token");
                        Share.Companion.saveWei(WXEntryActivity.this, "1");
                        Share.Companion.saveAccount(WXEntryActivity.this, mobile);
                        Share.Companion.saveUid(WXEntryActivity.this, uid);
                        Share.Companion.saveToken(WXEntryActivity.this, token);
                        // Closes the login screen that started the WeChat login, so Back from
                        // MainActivity does not return to it.
                        AppManager.getInstance().finishActivity(UserLoginAct.class);
                        Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (code == 202) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        Intent intent = new Intent(WXEntryActivity.this, BangMobileActivity.class);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        finish();
                    } else {
                        // optString is used here so a response without msg still shows a toast (an
                        // empty one) and closes the screen.
                        ToastUtils.showInfoToast(WXEntryActivity.this, jsonObject.optString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    WXAccessTokenEntity accessTokenEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        entryActivity = this;
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        //将应用的appid注册到微信
        api.registerApp(WX_APP_ID);

        //注意：
        //第三方开发者如果使用透明界面来实现WXEntryActivity，需要判断handleIntent的返回值，如果返回值为false，则说明入参不合法未被SDK处理，应finish当前透明界面，避免外部通过传递非法参数的Intent导致停留在透明界面，引起用户的疑惑
        try {
            // handleIntent parses the intent and dispatches to onReq or onResp on this activity.
            // false means the intent was not a valid SDK intent, so the screen closes instead of
            // staying open empty.
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                Log.d("WXEntry", "onCreate: 参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes returned data through the same SDK dispatch as the launching intent.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the newest intent. The screen closes
        // right after dispatch.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Guards against an older instance's late onDestroy clearing the reference to a newer one.
        if (entryActivity == this) {
            entryActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 收到微信发送的请求
     *
     * @param req
     */
    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged; nothing is sent back.
        Log.d("WXEntry", "onReq: " + JSON.toJSONString(req));


    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Serialises the SDK response and parses it into WXBaseRespEntity, so fields of the
        // concrete response subclass, such as the login code, can be read through one type.
        WXBaseRespEntity baseResp1 = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);


        //发送到微信请求的响应结果
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://0
                //用户同意
                if (Share.Companion.getShareOrLogin(this) == 1) {
                    //分享成功
                    finish();
                } else {
                    // The one-time code from the login response is exchanged, together with the
                    // app id and secret, for an access token and openid.
                    String getCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID +
                            "&secret=" + WX_APP_SECRET +
                            "&code=" + baseResp1.getCode() + "&grant_type=authorization_code";
                    // The token-exchange result comes back on a main-looper handler under what
                    // 111.
                    HttpUtil.getInstance().get(getCodeRequest, null, 111,
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    String result = msg.obj.toString();
                                    Log.i("result", "获取地址====" + result);
                                    if (msg.what == 111) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                            // access_token and openid from the token response
                                            // build the user-info request. If either is missing,
                                            // getString throws and the screen closes.
                                            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + jsonObject.getString("access_token") +
                                                    "&openid=" + jsonObject.getString("openid");
                                            // The user-info result comes back under what 222.
                                            HttpUtil.getInstance().get(url, null, 222, new Handler(Looper.getMainLooper()) {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    super.handleMessage(msg);
                                                    String result = msg.obj.toString();
                                                    Log.i("result", "获取地址====" + result);
                                                    if (msg.what == 222) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            // nickname and headimgurl are required, so a missing
                                                            // one throws and stops the flow. A missing unionid
                                                            // becomes an empty string.
                                                            nickname = jsonObject.getString("nickname");
                                                            openid = jsonObject.optString("unionid");
                                                            headimgurl = jsonObject.getString("headimgurl");
                                                            // Modes 2 and 3 bind WeChat to an existing account:
                                                            // the request sends the profile and the stored token
                                                            // and is answered under what 88. Any other mode is a
                                                            // login that sends only the id and is answered under
                                                            // what 99.
                                                            if (Share.Companion.getShareOrLogin(WXEntryActivity.this) == 2
                                                                    ||
                                                                    Share.Companion.getShareOrLogin(WXEntryActivity.this) == 3) {
                                                                JSONObject jsonObject7 = new JSONObject();
                                                                jsonObject7.put("three_openid", openid);
                                                                jsonObject7.put("head_icon", headimgurl);
                                                                jsonObject7.put("username", nickname);
                                                                jsonObject7.put("token", Share.Companion.getToken(WXEntryActivity.this));
                                                                jsonObject7.put("three_type", 1);
                                                                HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/three_login", jsonObject7.toString(), 88, "", handler);
                                                            } else {
                                                                JSONObject jsonObject7 = new JSONObject();
                                                                jsonObject7.put("three_openid", openid);
                                                                jsonObject7.put("three_type", 1);
                                                                HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/three_login", jsonObject7.toString(), 99, "", handler);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // If the token response cannot be read, the screen
                                            // closes instead of waiting.
                                            finish();
                                        }


                                    }
                                }
                            });


                }
                // Logged on both success paths, before the asynchronous login requests have
                // finished.
                Log.d("WXEntry", "baseResp:--A:发送成功");


                break;
            // Denied authorisation just closes the screen.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                Log.d("WXEntry", "baseResp:--A:发送被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                //用户取消
                Share.Companion.getShareOrLogin(this);
                Log.d("WXEntry", "baseResp:--A:发送取消");
                finish();
                break;
            // This case only logs and does not close the screen.
            case BaseResp.ErrCode.ERR_BAN://-6
                Log.d("WXEntry", "baseResp:--A:签名错误");
                break;
            // Any other error code closes the screen.
            default:
                finish();
                break;

        }

    }

    /**
     * Profile picture URL from user info, sent as head_icon only in the binding request.
     */
    private String headimgurl = "";


}
