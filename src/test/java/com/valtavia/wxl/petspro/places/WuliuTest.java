/*
 * Drives the pet-transport board screens under Robolectric against the static store Places.S. The
 * post and reply helpers write listings and quotes straight into its lists, each test walks the UI
 * through the Places helpers, and the outcome is read back from the store. Each test logs in with
 * its own mobile number. A new record is taken as the last element of its store list. Tests change
 * fields of the returned posts, such as uid, before opening the screen that lists them.
 */
package com.valtavia.wxl.petspro.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.WebViewAct;
import com.valtavia.wxl.petspro.ui.main.activity.WuliuActivity;
import com.valtavia.wxl.petspro.ui.main.activity.WuliuAddActivity;
import com.valtavia.wxl.petspro.ui.main.activity.WuliuDetailActivity;
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1;
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuActivity;
import com.valtavia.wxl.petspro.ui.user.act.MyWuliuDetailActivity;
import com.valtavia.wxl.petspro.ui.user.act.WuliuLiuyanActivity;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WuliuTest {
    /** A listed post of another user in 广州市: type 1 asks for quotes, type 2 offers transport. */
    static Store.WayPost post(int type, String from, String to) {
        // Each post gets a new owner, so it never belongs to the logged-in user unless a test
        // overwrites uid afterwards, as takeDownAndDeleteMyPosts does.
        Store.WayPost w = new Store.WayPost();
        // The mobile is 137 followed by eight digits while nextId stays under 90,000,000: nextId 5
        // gives 10000005 and so 13710000005, a different number per call.
        w.uid = Places.S.newUser("137" + (10000000 + Places.S.nextId())).id;
        w.type = type;
        w.city = "广州市";
        w.startAd = from;
        w.endAd = to;
        w.dateTime = "2027-01-02 08:00";
        w.remark = "一只金毛";
        // The returned post is the object tests later change and assert on, for example its uid
        // and status.
        return Places.S.add(Places.S.ways, w);
    }

    /**
     * Adds a reply from uid to post w; money may be empty, as in myQuotesAndMessages, where only
     * the content is checked.
     */
    static Store.WayReply reply(Store.WayPost w, int uid, String money, String content) {
        Store.WayReply r = new Store.WayReply();
        r.uid = uid;
        r.postId = w.id;
        r.money = money;
        r.content = content;
        return Places.S.add(Places.S.wayReplies, r);
    }

    @Test
    public void browsePostsAndDisclaimer() {
        post(1, "广州南站", "北京西站");
        // The board is opened from the home screen's transport entry, and the post added just
        // before must show its destination in the list.
        WuliuActivity board = Places.tap(Places.home(), R.id.linear_main_wuliu);
        assertTrue(Places.shows(board.findViewById(R.id.recycler_list), "北京西站"));
        // The disclaimer link opens the web view and hands it its title in the title extra.
        WebViewAct terms = Places.tap(board, R.id.text_mainze);
        assertEquals("免责声明", terms.getIntent().getStringExtra("title"));
    }

    @Test
    public void publishPost() {
        Store.User me = AppTestBase.login("13800000069");
        WuliuActivity board = Places.tap(Places.home(), R.id.linear_main_wuliu);
        WuliuAddActivity add = Places.tap(board, Places.viewWithText(board.getTitleBar(), "发布"));
        // On an empty form, the city check is the one that fails and raises the toast.
        Places.clickText(add.getTitleBar(), "提交");
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        // text_gong picks the transport-offer kind, which is why the saved post below has type 2.
        add.findViewById(R.id.text_gong).performClick();
        CityActivity1 cities = Places.tap(add, R.id.relative_city);
        // City rows live in the IndexableLayout's inner RecyclerView, so the click goes to that
        // list rather than to the layout.
        Places.clickText(((IndexableLayout) cities.findViewById(R.id.indexableLayout)).getRecyclerView(), "中山市");
        // Hands the city screen's result back to the form, as a finishing activity would return
        // its choice.
        Places.result(cities, add);
        ((TextView) add.findViewById(R.id.edit_start_ad)).setText("中山");
        ((TextView) add.findViewById(R.id.edit_end_ad)).setText("上海");
        add.findViewById(R.id.relative_start_time).performClick();
        // The start time opens a picker dialog; tapping 确定 in its window accepts the value it
        // shows.
        Places.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Places.clickText(add.getTitleBar(), "提交");
        // The dialog shown after submit must be dismissed and pending requests settled before the
        // new post can be read from the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        Places.settle();
        Store.WayPost w = Places.S.ways.get(Places.S.ways.size() - 1);
        assertEquals(me.id, w.uid);
        assertEquals(2, w.type);
        assertEquals("上海", w.endAd);
        // A second dialog follows; its tv_cancel leads on to the owner's detail screen for the new
        // post.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        MyWuliuDetailActivity mine = Places.started(add);
        assertEquals("上海", ((TextView) mine.findViewById(R.id.text_end_address)).getText().toString());
    }

    @Test
    public void viewAndQuotePost() {
        Store.User me = AppTestBase.login("13800000071");
        // A type 1 post owned by someone else is what the quote form is shown for.
        Store.WayPost w = post(1, "广州东站", "成都东站");
        WuliuActivity board = Places.tap(Places.home(), R.id.linear_main_wuliu);
        WuliuDetailActivity detail = Places.openRow(board, R.id.recycler_list, "成都东站", R.id.text_baojia);
        assertEquals("成都东站", ((TextView) detail.findViewById(R.id.text_end_address)).getText().toString());

        ((TextView) detail.findViewById(R.id.edit_remark)).setText("可以接");
        // A quote with a remark but no amount is rejected by a toast.
        detail.findViewById(R.id.text_baojia).performClick();
        assertEquals("请输入报价金额", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.edit_baojia)).setText("300");
        detail.findViewById(R.id.text_baojia).performClick();
        // The confirmation is dismissed and requests settled before the saved reply is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        Places.settle();
        Store.WayReply r = Places.S.wayReplies.get(Places.S.wayReplies.size() - 1);
        assertEquals(me.id, r.uid);
        assertEquals(w.id, r.postId);
        assertEquals("300", r.money);
        // After a quote has been sent, the same button reads 继续报价.
        assertEquals("继续报价", ((TextView) detail.findViewById(R.id.text_baojia)).getText().toString());
    }

    @Test
    public void takeDownAndDeleteMyPosts() {
        Store.User me = AppTestBase.login("13800000072");
        Store.WayPost a = post(1, "佛山", "南宁");
        // post() made a new owner; overwriting uid makes both listings the logged-in user's, so
        // they appear on the Me tab's release list.
        a.uid = me.id;
        Store.WayPost b = post(1, "珠海", "长沙");
        b.uid = me.id;
        MyWuliuActivity mine = Places.tap(Places.me(), R.id.linear_user_release);
        Places.clickRow(mine.findViewById(R.id.recycler_list), "南宁", R.id.text_down);
        // Taking down needs the dialog's tv_confirm; afterwards the post object carries status 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Places.settle();
        assertEquals(2, a.status);
        // Deleting goes through the same confirm dialog and leaves the post with status 3.
        Places.clickRow(mine.findViewById(R.id.recycler_list), "长沙", R.id.text_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Places.settle();
        assertEquals(3, b.status);
    }

    @Test
    public void quotesOnMyPostAndCallQuoter() {
        Store.User me = AppTestBase.login("13800000073");
        Store.WayPost w = post(1, "东莞", "武汉");
        w.uid = me.id;
        // The quoter gets a known mobile so the dial intent's URI can be compared exactly.
        Store.User quoter = Places.S.newUser("13600000073");
        reply(w, quoter.id, "450", "周末出发");
        MyWuliuActivity mine = Places.tap(Places.me(), R.id.linear_user_release);
        MyWuliuDetailActivity detail = Places.openRow(mine, R.id.recycler_list, "武汉", R.id.text_see_all);
        RecyclerView quotes = detail.findViewById(R.id.recycler_list);
        assertTrue(Places.shows(quotes, "周末出发"));
        // CALL_PHONE is granted first; the tap on the reply row then starts an intent whose data
        // is the quoter's tel URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Places.clickRow(quotes, "周末出发", R.id.textMobile);
        assertEquals("tel:13600000073", shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void myQuotesAndMessages() {
        Store.User me = AppTestBase.login("13800000074");
        Store.WayPost w = post(2, "惠州", "厦门");
        // The reply carries no money, only the message text that the detail screen must show.
        reply(w, me.id, "", "请问能带猫吗");
        WuliuLiuyanActivity mine = Places.tap(Places.me(), R.id.linear_user_liuyan);
        // The post is type 2, the kind text_gong selected in publishPost, so the list is switched
        // to it before the row is looked up.
        mine.findViewById(R.id.text_gong).performClick();
        Places.settle();
        WuliuDetailActivity detail = Places.openRow(mine, R.id.recycler_list, "厦门", R.id.text_see_baojia);
        assertTrue(Places.shows(detail.findViewById(R.id.recycler_list), "请问能带猫吗"));
    }

    @Test
    public void ownerSeesQuotesNotTheQuoteForm() {
        Store.User me = AppTestBase.login("13800000075");
        Store.WayPost w = post(1, "江门", "昆明");
        w.uid = me.id;
        WuliuActivity board = Places.tap(Places.home(), R.id.linear_main_wuliu);
        // When the owner opens their own post from the public board, text_see_all leads to
        // MyWuliuDetailActivity instead of the quote form.
        MyWuliuDetailActivity quotes = Places.openRow(board, R.id.recycler_list, "昆明", R.id.text_see_all);
        assertEquals("昆明", ((TextView) quotes.findViewById(R.id.text_end_address)).getText().toString());
    }
}
