// Replacement for the OkGo 3.x API the app calls: StringCallback.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Callback whose body is the reply text. */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
