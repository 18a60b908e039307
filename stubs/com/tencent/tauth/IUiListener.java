// Stand-in for the QQ Connect SDK (outside sign-in/share service, not available here): result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
