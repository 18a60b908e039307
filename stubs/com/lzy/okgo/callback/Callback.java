// Replacement for the OkGo 3.x API the app calls: Callback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Request callback; convertResponse runs on the network thread, the others on the main thread. */
public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
