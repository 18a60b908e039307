/*
 * Drives the forum browsing screens in Robolectric against the shared test server. It covers the
 * home banner leading to an article page, the category tabs narrowing the post list, and the
 * search screen with its hot and history keyword groups. Each test first seeds the server store
 * and signs in. It then walks from the main activity into the forum through the forum helper and
 * checks what the screens show. Direct store writes are made while holding the lock on
 * SERVER.store, as the other test files here do.
 */
package com.valtavia.wxl.petspro.forum;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.forum.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.stx.xhb.androidx.XBanner;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.WebViewAct;
import com.valtavia.wxl.petspro.ui.main.activity.ForumActivity;
import com.valtavia.wxl.petspro.ui.main.activity.ForumSearchActivity;
import com.valtavia.wxl.petspro.ui.main.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Home banner, forum by category, search with hot and history keywords, clear history. */
@RunWith(RobolectricTestRunner.class)
public class ForumBrowseTest {

    /**
     * Every test reaches the forum the same way, by tapping the forum tile on the main screen.
     */
    private static ForumActivity forum(MainActivity main) {
        return tapOpen(main, main.findViewById(R.id.linear_main_forum));
    }

    @Test
    public void bannerOpensItsArticle() {
        MainActivity main = start();
        XBanner banner = main.findViewById(R.id.xbanner);
        // Banner pages appear only after loading, so the test waits until the banner holds a view
        // with a click listener before tapping it.
        View page = until(() -> find(banner, v -> v.hasOnClickListeners()));
        page.performClick();
        settle();
        WebViewAct web = open(main);
        // The title and content come from the server's banner data, so these literals must match
        // what the store serves.
        assertEquals("春季宠物健康指南", web.getIntent().getStringExtra("title"));
        assertTrue(web.getIntent().getStringExtra("content").contains("每天梳毛"));
    }

    @Test
    public void categoriesFilterThePosts() {
        Store.User u = login();
        post(u, 2, "养宠经验：每天遛狗两次");
        post(u, 3, "宠物美容：修剪指甲");
        ForumActivity forum = forum(start());
        RecyclerView types = forum.findViewById(R.id.recycler_type);
        RecyclerView list = forum.findViewById(R.id.recycler_list);
        // Index 2 picks the third tab; the trailing comment names the first three tabs in order,
        // so the tab tapped is 养宠经验. The two posts were seeded in categories 2 and 3, so exactly
        // one of them should remain in the list.
        row(types, 2).performClick(); // 推荐, 萌宠日常, 养宠经验
        settle();
        assertTrue(withText(list, "养宠经验：每天遛狗两次") != null);
        assertTrue(withText(list, "宠物美容：修剪指甲") == null);
    }

    @Test
    public void searchByHotKeywordThenHistoryShowsIt() {
        login();
        // login is called twice; the post belongs to the user returned by the second call.
        post(login(), 1, "我家布偶猫会握手");
        ForumActivity forum = forum(start());
        SearchActivity search = tapOpen(forum, forum.findViewById(R.id.linear_forum_search));
        EditText box = search.findViewById(R.id.edit_search);
        // Submitting with the box still empty must only show a toast, so the empty case is checked
        // before a real search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入帖子关键字", ShadowToast.getTextOfLatestToast());
        // Tapping a hot keyword runs the search without typing anything.
        ForumSearchActivity found = tapOpen(search, withText(search.findViewById(R.id.hotSearch), "布偶猫"));
        assertTrue(withText(found.findViewById(R.id.recycler_list), "我家布偶猫会握手") != null);
        // The search screen is opened a second time from the forum. The keyword used in the
        // earlier hot search should now be in the history group, which shows that the search was
        // recorded.
        SearchActivity again = tapOpen(forum, forum.findViewById(R.id.linear_forum_search));
        assertTrue(withText(again.findViewById(R.id.hisSearch), "布偶猫") != null);
    }

    @Test
    public void clearHistoryEmptiesIt() {
        Store.User u = login();
        synchronized (SERVER.store) {
            // Records one search for the user straight in the store, so the history starts with
            // exactly one entry.
            SERVER.store.search(u.id, 3, "柯基");
        }
        ForumActivity forum = forum(start());
        SearchActivity search = tapOpen(forum, forum.findViewById(R.id.linear_forum_search));
        ViewGroup history = search.findViewById(R.id.hisSearch);
        assertEquals(1, history.getChildCount());
        search.findViewById(R.id.clear_Search).performClick();
        // Clearing asks for confirmation first. The same history group reference is checked
        // afterwards, so it must be emptied in place.
        confirm();
        assertEquals(0, history.getChildCount());
    }
}
