/*
 * Gives the app's fragments one shared shape. onAttach creates a main-thread Handler, a Gson and a
 * LoadingDialog, and onCreateView hands off to createView. A visibility hint of true calls
 * loadData. Subclasses post messages through getHandler() and receive them in handler(msg) on the
 * main thread, and they reach the other shared helpers through the getters. The prepared flag is
 * only stored and returned here. visable mirrors the last visibility hint.
 */
package com.valtavia.wxl.petspro.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.wt.weiutils.weight.LoadingDialog;

/**
 * Base of the tab and detail fragments: createView builds the view, messages of the Handler go to
 * handler(msg), and loadData runs each time the page becomes visible to the user.
 */
public abstract class ProV4Fragment extends Fragment {
    /**
     * Changed only through setPrepared; this class never reads it itself.
     */
    private boolean prepared;
    private boolean visable;
    private Handler mHandler;
    private LoadingDialog mLoadingDialog;
    private Gson mGson;
    private Activity mActivity;

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void loadData();

    public abstract void handler(Message msg);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
        // Bound to the main looper, so handler(msg) runs on the UI thread whichever thread sent
        // the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handler(msg);
            }
        };
        mGson = new Gson();
        // Built once per attach with the host context; subclasses show and dismiss it through
        // getLoadingDialog.
        mLoadingDialog = new LoadingDialog(context, "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before loadData runs, so isVisable() already returns true inside loadData. A
        // false hint only clears the flag and loads nothing. A repeated true hint loads again.
        visable = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isVisable() {
        return visable;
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

    public Activity getActivity1() {
        return mActivity;
    }

    public void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        // Tagged with the runtime subclass name, so each fragment's lines can be filtered apart.
        Log.d(getClass().getSimpleName(), msg);
    }

    public void setTranslucentForImageView(boolean translucent, View view) {
        // Has an effect only when the host activity is a ProActivity; under any other host the
        // call does nothing.
        if (mActivity instanceof ProActivity) {
            ((ProActivity) mActivity).setTranslucentForImageView(translucent, view);
        }
    }
}
