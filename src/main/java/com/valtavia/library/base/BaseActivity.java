/*
 * Gives each screen a vertical root with a 48dp toolbar row built in code over the subclass
 * layout, then runs initView, initData and initListener once that root is the content view. Every
 * instance joins the static mActivitys list in onCreate and leaves it in onDestroy; closeActivity
 * and closeAllactivity walk that list to finish screens by class. Back presses and the toolbar
 * arrow both go through onBackAction, which isInterceptBack can stop from finishing.
 */
package com.valtavia.library.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valtavia.library.weight.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: a toolbar row built in code (back, title, right text) above the layout of
 * getLayoutId(). The toolbar shows once a title is set and hides with hideToolbar().
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Live BaseActivity instances, oldest first. */
    public static List<Activity> mActivitys = new ArrayList<>();

    protected Context mContext;
    private LinearLayout toolbar;
    private TextView toolbarTitle;
    private TextView toolbarRightText;
    /**
     * Set by isInterceptBack and false by default, so back finishes the screen.
     */
    private boolean interceptBack;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivitys.add(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The toolbar is fixed at 48dp tall. It is GONE when built, so it takes no space until
        // setTitle shows it.
        root.addView(buildToolbar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        View content = LayoutInflater.from(this).inflate(getLayoutId(), root, false);
        // Height 0 with weight 1 makes the content fill whatever height the toolbar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The content is set before initView so that findViewById in the hooks finds the inflated
        // views.
        setContentView(root);
        initView();
        initData();
        initListener();
    }

    private View buildToolbar() {
        toolbar = new LinearLayout(this);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setVisibility(View.GONE);
        TextView back = new TextView(this);
        back.setText("‹");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        back.setTextColor(Color.BLACK);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(v -> onBackAction());
        toolbar.addView(back, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        toolbarTitle = new TextView(this);
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        toolbarTitle.setTextColor(Color.BLACK);
        toolbarTitle.setGravity(Gravity.CENTER);
        toolbarTitle.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the width left between the back arrow and the
        // right text.
        toolbar.addView(toolbarTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        toolbarRightText = new TextView(this);
        toolbarRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toolbarRightText.setTextColor(Color.BLACK);
        toolbarRightText.setGravity(Gravity.CENTER);
        // The back arrow is 48dp wide, so a minimum of 48dp here keeps the title centered when the
        // right text is short.
        toolbarRightText.setMinWidth(dp(48));
        toolbarRightText.setPadding(dp(8), 0, dp(12), 0);
        // INVISIBLE rather than GONE keeps the right slot's width when there is no text, which
        // holds the title in the middle.
        toolbarRightText.setVisibility(View.INVISIBLE);
        toolbar.addView(toolbarRightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return toolbar;
    }

    private int dp(float v) {
        // Converts dp to pixels, rounding to the nearest pixel: 12dp at density 2.625 is 31.5,
        // plus 0.5 gives 32 pixels.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before onCreate builds the toolbar the view is null, and the title only reaches the
        // framework. Once the toolbar is built, any title makes it visible.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public Context getContext() {
        return this;
    }

    public TextView getToolbarRightText() {
        return toolbarRightText;
    }

    public void hideToolbar() {
        // This only hides the toolbar; a later setTitle makes it visible again.
        toolbar.setVisibility(View.GONE);
    }

    public void hidRightView() {
        toolbarRightText.setVisibility(View.INVISIBLE);
    }

    public void setRightTextView(String text) {
        toolbarRightText.setText(text);
        toolbarRightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextColor(int color) {
        toolbarRightText.setTextColor(color);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        LoadingDialog.show(this, msg, false, true);
    }

    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }

    public void onIntent(Class<?> cls) {
        onIntent(cls, null);
    }

    public void onIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void onIntentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which gives a height of
        // 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void onHideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean checkCameraPremission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void addContainerFragement(@IdRes int containerId, Fragment fragment) {
        // commitAllowingStateLoss does not throw after state is saved, but the change may be lost
        // if the activity is later restored.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void replaceContainerFragement(@IdRes int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** Finishes every open instance of cls. */
    public void closeActivity(Class<?> cls) {
        // Loops over a copy so the list can change while activities are being finished. The class
        // must match exactly, so subclasses of cls are not closed.
        for (Activity a : new ArrayList<>(mActivitys)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }

    /** Finishes every open activity except instances of cls. */
    public void closeAllactivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(mActivitys)) {
            // The class match is exact here too, so instances of a subclass of cls are finished as
            // well.
            if (a.getClass() != cls) {
                a.finish();
            }
        }
    }

    /** With true, back (key or toolbar) no longer finishes the screen; onBackAction still runs. */
    public void isInterceptBack(boolean intercept) {
        interceptBack = intercept;
    }

    public void onBackAction() {
        if (!interceptBack) {
            // This is the only path that finishes the screen. While interception is on, back does
            // nothing here, and a subclass can override this method to add its own handling.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so every back press is decided by onBackAction.
        onBackAction();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed before the window goes, and the screen leaves mActivitys so
        // the static list does not keep it.
        LoadingDialog.dismiss(this);
        mActivitys.remove(this);
        super.onDestroy();
    }
}
