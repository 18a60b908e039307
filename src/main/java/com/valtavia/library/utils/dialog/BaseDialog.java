package com.valtavia.library.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.valtavia.library.weight.loading.LoadingDialog;

/**
 * Base dialog: onCreate sets the layout of initLayoutId() on a transparent, title-less window,
 * then runs initWindow, initView and initData. Views registered with setOnClickListener(id)
 * report clicks to onViewClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected LoadingDialog loadingDialog;

    public BaseDialog(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context, "");
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initWindow();
        initView();
        initData();
    }

    public void setOnClickListener(@IdRes int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * Window size and gravity. A size of 0 or less is a LayoutParams constant (-1 match, -2 wrap),
     * up to 1 a fraction of the screen, above 1 pixels.
     */
    public void windowDeploy(float width, float height, int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = size(width, dm.widthPixels);
        lp.height = size(height, dm.heightPixels);
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    private static int size(float v, int screen) {
        if (v <= 0) {
            return (int) v;
        }
        return v <= 1 ? (int) (v * screen) : (int) v;
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
