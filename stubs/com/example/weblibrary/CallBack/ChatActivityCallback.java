// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): called when
// startChatActivity is done.
package com.example.weblibrary.CallBack;

public interface ChatActivityCallback {
    void onChatActivityFinished();
}
