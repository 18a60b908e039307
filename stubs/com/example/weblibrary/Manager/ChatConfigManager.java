// Stand-in for the 53KF customer-service SDK (outside chat service, not available here): chat screen
// style settings; there is no chat screen, so they are ignored.
package com.example.weblibrary.Manager;

import com.example.weblibrary.Bean.TitleTheme;

public class ChatConfigManager {
    public ChatConfigManager setStatusBarColor(int color) { return this; }

    public ChatConfigManager setTitleBackImage(int resId) { return this; }

    public ChatConfigManager setTitleBackgroundColor(int color) { return this; }

    public ChatConfigManager setTitleTheme(TitleTheme theme) { return this; }

    public ChatConfigManager setTitleElevationHeight(int height) { return this; }

    public ChatConfigManager setSystemTipsBackgroundColor(int color) { return this; }

    public ChatConfigManager setSystemTipsTextColor(int color) { return this; }

    public ChatConfigManager setRightChatBubbleBackgroundColor(int color) { return this; }

    public ChatConfigManager setRightChatTextColor(int color) { return this; }

    public ChatConfigManager setRightChatBubbleRadius(double radius) { return this; }

    public ChatConfigManager setLeftChatBubbleBackgroundColor(int color) { return this; }

    public ChatConfigManager setLeftChatTextColor(int color) { return this; }

    public ChatConfigManager setLeftChatBubbleRadius(double radius) { return this; }

    public ChatConfigManager setRefreshingHeaderText(String text) { return this; }

    public ChatConfigManager setRefreshingHeaderTextColor(int color) { return this; }

    public void apply() {
    }
}
