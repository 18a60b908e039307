/*
 * Maps a main-tab index to a fragment; each call builds a fresh instance.
 */
package com.valtavia.wxl.petspro.base;

import androidx.fragment.app.Fragment;

import com.valtavia.wxl.petspro.ui.main.MainFragment;
import com.valtavia.wxl.petspro.ui.message.MessageFragment;
import com.valtavia.wxl.petspro.ui.shop.ShopFragment;
import com.valtavia.wxl.petspro.ui.translate.TranslateFragment;
import com.valtavia.wxl.petspro.ui.user.UserFragment;

/**
 * Builds the main pager's pages: 0 home, 1 shop, 2 translate, 3 messages, 4 me.
 */
public class FragmentFactory {
    public static Fragment createForMain(int position, String type) {
        switch (position) {
            case 1:
                return new ShopFragment();
            case 2:
                return new TranslateFragment();
            case 3:
                return new MessageFragment();
            case 4:
                return new UserFragment();
            // Position 0, and any index outside 1 to 4, negative ones included, falls back to the
            // home page.
            default:
                return new MainFragment();
        }
    }
}
