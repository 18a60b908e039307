// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): init result.
package com.example.weblibrary.CallBack;

public interface InitCallback {
    void onInitSuccess();

    void onInitError(String msg);
}
