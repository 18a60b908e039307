// Replacement for the OkGo 3.x API the app calls: AbsCallback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Callback with empty onError and onFinish. */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
