package com.valtavia.library.base;

import com.lzy.okgo.callback.StringCallback;

/** Base OkGo callback for the app's requests: the reply body as a String. */
public abstract class BaseCallback extends StringCallback {
}
