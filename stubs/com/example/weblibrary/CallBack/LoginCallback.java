// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): login result.
package com.example.weblibrary.CallBack;

public interface LoginCallback {
    void onLoginSuccess(String visitorId);

    void onLoginError(String errMsg);

    void onLoadFinish();
}
