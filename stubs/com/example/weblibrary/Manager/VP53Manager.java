// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): init fails,
// login only finishes loading, no messages arrive and the chat screen is reported as unavailable.
package com.example.weblibrary.Manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.example.weblibrary.CallBack.ChatActivityCallback;
import com.example.weblibrary.CallBack.InitCallback;
import com.example.weblibrary.CallBack.LoginCallback;
import com.example.weblibrary.CallBack.MessageCallback;

import java.util.List;

public class VP53Manager {
    private static final VP53Manager INSTANCE = new VP53Manager();
    private final ChatConfigManager config = new ChatConfigManager();

    public static VP53Manager getInstance() {
        return INSTANCE;
    }

    /**
     * Every call reports onInitError at once, before returning, and ignores the key, id and debug
     * arguments, where the SDK would set up its chat service from them.
     */
    public void initSDK(String arg, String id, boolean debug, Context context, InitCallback callback) {
        if (callback != null) {
            callback.onInitError("unavailable");
        }
    }

    public void registerPush(String a, String b) {
    }

    public ChatConfigManager getChatConfigManager() {
        return config;
    }

    public void loginService(String visitorId, LoginCallback callback) {
        if (callback != null) {
            callback.onLoadFinish();
        }
    }

    public void loadChatList(String visitorId, MessageCallback callback) {
    }

    /**
     * No chat screen opens, unlike the SDK; after the toast, onChatActivityFinished runs at once,
     * before this method returns, so callers see the chat end immediately.
     */
    public void startChatActivity(String companyId, String groupId, String title, Activity activity,
                                  List<?> messages, ChatActivityCallback callback) {
        if (activity != null) {
            Toast.makeText(activity, "客服暂不可用", Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onChatActivityFinished();
        }
    }
}
