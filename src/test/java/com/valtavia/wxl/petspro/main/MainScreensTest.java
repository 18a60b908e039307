/*
 * Covers the app's first screens: the agreement dialog on first start and its document links, the
 * update prompt, the bottom tabs and their login rule, double back to exit, and the home feed.
 * Unlike the forum tests, this class extends AppTestBase and reaches the server through
 * TestServer.get(). It changes store fields such as versionCode directly and restores them
 * afterwards. Dialogs are located in Robolectric's list of shown dialogs by a view id they
 * contain, searching newest first.
 */
package com.valtavia.wxl.petspro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.TestServer;
import com.valtavia.wxl.petspro.base.Share;
import com.valtavia.wxl.petspro.ui.WebViewAct;
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** The first screens: agreement, documents, update prompt, tabs and home. */
public class MainScreensTest extends AppTestBase {

    private static Store store() {
        return TestServer.get().store;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's first start: the agreement not yet accepted. */
    private static MainActivity firstStart() {
        // Builds the activity directly and lets pending work settle, so the agreement dialog is
        // already shown when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The latest dialog shown that holds the view, or null. */
    private static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and skips any that are no longer showing, so a
        // dialog dismissed earlier in the test is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static ViewPager pager(MainActivity a) {
        return a.findViewById(R.id.viewpager);
    }

    @Test
    public void agreementOnFirstStartOnly() {
        MainActivity first = firstStart();
        Dialog dialog = dialogWith(R.id.text_order_sure);
        // Until the agreement is accepted the pager has no adapter, so the tabs have nothing to
        // show.
        assertNull(pager(first).getAdapter());
        dialog.onBackPressed(); // only a choice closes it, or the tabs would stay dead
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_order_sure).performClick();
        assertFalse(dialog.isShowing());
        // Accepting stores "111" as the first-start value and sets up the 5 tab pages.
        assertEquals("111", Share.Companion.getFirst(app()));
        assertEquals(5, pager(first).getAdapter().getCount());

        // After acceptance, a second start shows no agreement and has its adapter right away.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(dialogWith(R.id.text_order_sure));
        assertNotNull(pager(again).getAdapter());
    }

    @Test
    public void declineClosesAndAsksAgain() {
        MainActivity activity = firstStart();
        dialogWith(R.id.text_order_sure).findViewById(R.id.text_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Declining finishes the activity and leaves the stored value empty, so the next start
        // asks again.
        assertEquals("", Share.Companion.getFirst(app()));
    }

    @Test
    public void agreementLinkOpensDocument() {
        MainActivity activity = firstStart();
        TextView text = dialogWith(R.id.text_order_sure).findViewById(R.id.text_info_xieyi);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The text holds two links, and the regex requires each one to cover exactly one 《…》 title
        // with no nested brackets. links[1] is the second link, which opens the privacy policy.
        assertEquals(2, links.length);
        Spanned shown = (Spanned) text.getText();
        for (ClickableSpan link : links) { // each link covers its whole 《name》
            assertTrue(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().matches("《[^《》]+》"));
        }
        links[1].onClick(text);
        Intent[] opened = new Intent[1];
        // The page opens asynchronously, so the test polls until a started activity is recorded.
        // The one-element array lets the lambda keep the intent it found.
        TestServer.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebViewAct.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("隐私政策", opened[0].getStringExtra("title"));
        assertFalse(opened[0].getStringExtra("content").isEmpty());
    }

    @Test
    public void updatePromptForcedOrOptional() {
        // The original version is kept so the finally block can restore it; otherwise later starts
        // would keep showing an update prompt.
        int code = store().versionCode;
        try {
            // A server version one above the current one triggers the prompt, and isGengxin 1
            // makes the update forced.
            store().versionCode = code + 1;
            store().isGengxin = 1;
            MainActivity forced = start();
            Dialog dialog = dialogWith(R.id.text_tips_title);
            assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.text_tips_title)).getText().toString());
            // A forced prompt cannot be cancelled and has an empty cancel label. Confirming opens
            // a view intent at a URL under the server's file address.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
            dialog.findViewById(R.id.tv_confirm).performClick();
            Intent browser = shadowOf(forced).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith(TestServer.get().fileIp()));

            store().isGengxin = 0;
            start();
            Dialog optional = dialogWith(R.id.text_tips_title);
            // With isGengxin 0 the prompt can be cancelled and offers 暂不更新.
            assertTrue(shadowOf(optional).isCancelable());
            assertEquals("暂不更新", ((TextView) optional.findViewById(R.id.tv_cancel)).getText().toString());
            optional.findViewById(R.id.tv_cancel).performClick();
        } finally {
            store().versionCode = code;
            store().isGengxin = 0;
        }
        // Once the values are restored, a fresh start shows no prompt.
        start();
        assertNull(dialogWith(R.id.text_tips_title));
    }

    @Test
    public void tabsNeedLoginExceptHomeAndShop() {
        MainActivity activity = start();
        activity.findViewById(R.id.bottom_shop).performClick();
        // Shop is index 1 and opens without login. The message tab instead starts the login
        // screen, and the pager stays on shop with its button still checked.
        assertEquals(1, pager(activity).getCurrentItem());
        activity.findViewById(R.id.bottom_message).performClick();
        assertEquals(UserLoginAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, pager(activity).getCurrentItem());
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.bottom_shop)).isChecked());

        long settled = System.currentTimeMillis() + 1500;
        // Spins until about 1.5 seconds of real time have passed before signing in.
        TestServer.waitFor(() -> System.currentTimeMillis() > settled);
        store().push(login().id, "系统通知", "欢迎");
        activity.findViewById(R.id.bottom_person).performClick();
        // Once signed in, the person tab opens at index 4 without starting the login screen, and
        // relative4 becomes visible once the data arrives.
        assertEquals(4, pager(activity).getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestServer.waitFor(() -> activity.findViewById(R.id.relative4).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows the toast; the second back, sent straight after, finishes the
        // activity.
        assertEquals("再按一次退出宠物专家", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsServerContent() {
        Store.Post post = new Store.Post();
        post.uid = login().id;
        post.content = "今天带狗狗去打疫苗";
        store().add(store().posts, post);
        MainActivity activity = start();
        TextView greeting = activity.findViewById(R.id.text_main_name);
        // The greeting and the feed fill in asynchronously, so each one is polled before it is
        // checked.
        TestServer.waitFor(() -> greeting.getText().toString().startsWith("宠友"));
        ViewGroup feed = activity.findViewById(R.id.recycler_list);
        TestServer.waitFor(() -> feed.getChildCount() > 0);
        assertTrue(texts(feed).contains("今天带狗狗去打疫苗"));
        ViewGroup products = activity.findViewById(R.id.grid_viewpager);
        // The product grid must show the name of the first product in the store.
        assertTrue(texts(products).contains(store().products.get(0).name));
    }

    /**
     * Gathers the text of every TextView in the subtree, depth first, one per line. For example, a
     * row holding "A" and then "B" yields "A\nB\n", so contains can find text in nested rows.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
