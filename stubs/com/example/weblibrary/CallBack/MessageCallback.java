// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): message events.
package com.example.weblibrary.CallBack;

public interface MessageCallback {
    void onNewMessage(String visitorId);

    void onUnreadMessageClear(String visitorId);
}
