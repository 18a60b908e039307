/*
 * Turns the fragment lifecycle into setup hooks and an onVisibleToUser hook. Setup runs each time
 * a view is created. Visibility comes from three callbacks that share visibleOnce: the first
 * resume while shown, showing again after a hide, and a pager's visible hint.
 */
package com.valtavia.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valtavia.library.weight.loading.LoadingDialog;

/**
 * Base fragment: inflates getRootLayoutResID(), then runs processLogic, initView, initData and
 * initListener once the view exists. onVisibleToUser runs the first time the fragment is resumed
 * and each time it is shown again.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * True once onVisibleToUser has fired for the current view; it stops onResume from firing the
     * hook again.
     */
    private boolean visibleOnce;

    protected abstract int getRootLayoutResID();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public void onVisibleToUser() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getRootLayoutResID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset with each new view, so a recreated view gets onVisibleToUser again on its first
        // resume.
        visibleOnce = false;
        processLogic(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires only for a fragment that is not hidden and whose hint is true. A pager page
        // created off-screen has a false hint and waits for setUserVisibleHint.
        if (!visibleOnce && !isHidden() && getUserVisibleHint()) {
            visibleOnce = true;
            onVisibleToUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Handles show and hide transactions: every reveal fires the hook, but only while a view
        // exists.
        if (!hidden && getView() != null) {
            onVisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page swiped into view while already resumed fires here. visibleOnce is then set so
        // that a later onResume does not fire the hook again.
        if (isVisibleToUser && isResumed()) {
            visibleOnce = true;
            onVisibleToUser();
        }
    }

    public void showToast(String msg) {
        // getContext is null once the fragment is detached, so the toast is skipped then.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading(String msg) {
        if (getActivity() != null) {
            LoadingDialog.show(getActivity(), msg, false, true);
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            LoadingDialog.dismiss(getActivity());
        }
    }

    public void onIntent(Class<?> cls) {
        onIntent(cls, null);
    }

    public void onIntent(Class<?> cls, Bundle bundle) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Hides the toolbar of the hosting BaseActivity. */
    public void hideToolbar() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideToolbar();
        }
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
