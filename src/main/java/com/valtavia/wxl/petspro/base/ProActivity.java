/*
 * onCreate registers the screen with AppManager and creates the shared helpers. It then builds a
 * vertical root with the title bar over the inflated layout before the init hooks run. Subclasses
 * reach the helpers through getters and receive Handler messages through handler(msg). The
 * permission checks share one all-or-nothing loop.
 */
package com.valtavia.wxl.petspro.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.weight.LoadingDialog;

/**
 * Base of the app's screens: the layout of setContentView() under a title bar (hidden until a
 * screen sets it), a main-thread Handler whose messages go to handler(msg), and small helpers.
 * initView, initData and initListener run in that order once the content is set. Every screen is
 * registered with AppManager, which finishes them on log-out, exit or a deleted post.
 */
public abstract class ProActivity extends AppCompatActivity {
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    private Gson mGson;
    private TitleBar mTitleBar;

    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public abstract void handler(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Bound to the main looper, so messages sent from any thread reach handler(msg) on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handler(msg);
            }
        };
        mGson = new Gson();
        mLoadingDialog = new LoadingDialog(this, "");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        // The left button calls finish directly, not onBackPressed.
        mTitleBar.setOnLeftClickListener(v -> finish());
        // Right clicks go to onRightClick, which does nothing unless a subclass overrides it.
        mTitleBar.setOnRightClickListener(this::onRightClick);
        root.addView(mTitleBar);
        // The no-argument setContentView() is the subclass's layout id, not the framework method.
        View content = getLayoutInflater().inflate(setContentView(), root, false);
        // Height 0 with weight 1 makes the layout fill the space under the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Set before initView so that views in the subclass layout can be found there.
        setContentView(root);
        initView();
        initData();
        initListener();
    }

    /** The title bar's right button. */
    public void onRightClick(View v) {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public Gson getGson() {
        return mGson;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public Context getContext() {
        return this;
    }

    public void setStatusBar(@ColorRes int color) {
        // color is a resource id, resolved here to the color value the window needs.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
    }

    public void setTranslucentForImageView(boolean translucent, View view) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // 0 when the platform defines no status bar height.
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            // Adds the status bar height to the existing top padding so the view's content starts
            // below the now translucent bar.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        // Tagged with the concrete screen's simple class name.
        Log.d(getClass().getSimpleName(), msg);
    }

    public boolean checkCameraPremission() {
        // True only if the camera permission and both storage permissions are granted.
        return granted(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPhotoPremission() {
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPhonePremission() {
        return granted(Manifest.permission.CALL_PHONE);
    }

    public boolean checkLocationPremission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean granted(String... permissions) {
        for (String p : permissions) {
            // Stops at the first permission not granted; an empty list returns true.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
