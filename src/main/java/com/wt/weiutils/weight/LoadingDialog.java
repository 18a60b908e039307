/*
 * Shows a loading GIF in a small translucent square dialog: the constructor inflates the loading
 * layout and has Glide play the GIF into its image view, and onCreate installs that view and sizes
 * the window. The overridden show, dismiss and setMsg have empty bodies.
 */
package com.wt.weiutils.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wt.weiutils.R;
import com.wt.weiutils.utils.ValuesUtils;

import java.util.Objects;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";
    /**
     * Inflated once in the constructor and reused by initView, so the GIF load starts before the
     * dialog is created.
     */
    private View contentView;//对话框的view

    public LoadingDialog(Context context, String msg) {
        // Delegates with the LoadingDialog theme.
        this(context, R.style.LoadingDialog, false, msg);
    }

    public LoadingDialog(Activity context, String msg) {
        this(context, R.style.LoadingDialog, false, msg);
    }

    public LoadingDialog(Context context, int themeResId, boolean qbDialogCancel, String msg) {
        super(context, themeResId);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the root's own layout params are dropped, so initView sets the size
        // on the window instead.
        contentView = inflater.inflate(R.layout.dialog_loading, null);
        ImageView imageView = contentView.findViewById(R.id.image_icon);
        Glide.with(context).asGif().load(R.drawable.jiazai).into(imageView);
    }

    /**
     * 不做任何处理
     *
     * @param msg msg
     */
    public void setMsg(String msg) {
    }

    /**
     * 不显示对话框
     */
    @Override
    public void show() {
    }

    /**
     * 不做任何处理
     */
    @Override
    public void dismiss() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        initView();

    }

    /**
     * 初始化dialog view
     */
    private void initView() {
        setContentView(contentView);
        // One dimension serves as both width and height, giving a square window.
        int deviceWidth = ValuesUtils.getDimen(getContext(), R.dimen.qb_px_200);
        WindowManager.LayoutParams attributes = Objects.requireNonNull(getWindow()).getAttributes();
        attributes.alpha = 0.8f;
        attributes.width = deviceWidth;
        attributes.height = deviceWidth;
        getWindow().setAttributes(attributes);
        // Lets a touch outside the window cancel the dialog.
        setCanceledOnTouchOutside(true);
    }


}
