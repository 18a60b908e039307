/*
 * Application object that, at process start, stores itself and its application context in static
 * fields, sets Glide's view tag id, registers the app with the WeChat open SDK, sets up SPUtils1
 * and starts VP53Manager. Push registration is requested only after VP53Manager reports a
 * successful init. Static fields also hold a location, a city and five badge views that any screen
 * can reach, and refresh clears those badges.
 */
package com.valtavia.wxl.petspro;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.example.weblibrary.CallBack.InitCallback;
import com.example.weblibrary.Manager.VP53Manager;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.utils.SPUtils1;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import q.rorbin.badgeview.QBadgeView;

public class Apps extends Application implements Thread.UncaughtExceptionHandler {
    /**
     * Null until onCreate assigns it, so getPhoneWidth and getPhoneHeight throw
     * NullPointerException if called earlier.
     */
    private static Context appContext;
    private static Apps apps;
    IWXAPI wxApi;

    /**
     * Nothing in this class assigns lat, lon or city, so they read 0.0, 0.0 and null until set
     * from outside.
     */
    public static double lat;
    public static double lon;
    /**
     * Any screen may store a badge view here; refresh sets each non-null one to 0 and skips empty
     * slots.
     */
    public static QBadgeView myMessageBadge1;
    public static QBadgeView myMessageBadge2;
    public static QBadgeView myMessageBadge3;
    public static QBadgeView myMessageBadge4;
    public static QBadgeView myMessageBadge5;
    public static String city;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        apps = this;
        // Glide keeps its request on a view under this id instead of the plain view tag, which
        // leaves setTag free for other use; it must be set before the first Glide load into a
        // view.
        ViewTarget.setTagId(R.id.glide_tag);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        MultiDex.install(this);

        SPUtils1.init(getApplicationContext(), "WT");
        // Push registration runs only in the success callback, and an init error is ignored.
        VP53Manager.getInstance().initSDK("YOUR_53KF_ARG", "YOUR_53KF_ID", true, Apps.this, new InitCallback() {
            @Override
            public void onInitSuccess() {
                VP53Manager.getInstance().registerPush("", "");
            }

            @Override
            public void onInitError(String msg) {
            }
        });
    }

    public static void refresh() {
        if (myMessageBadge1 != null) {
            myMessageBadge1.setBadgeNumber(0);
        }
        if (myMessageBadge2 != null) {
            myMessageBadge2.setBadgeNumber(0);
        }
        if (myMessageBadge3 != null) {
            myMessageBadge3.setBadgeNumber(0);
        }
        if (myMessageBadge4 != null) {
            myMessageBadge4.setBadgeNumber(0);
        }
        if (myMessageBadge5 != null) {
            myMessageBadge5.setBadgeNumber(0);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Apps getApps() {
        return apps;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }

    public static int getPhoneWidth() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getPhoneHeight() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any class from a secondary dex file is
     * needed.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
