/*
 * Robolectric tests of the screens behind the Me tab: user homepage, collections, own posts and
 * questions, balance and points history, daily check-in, invite sharing and feedback. Each test
 * signs in, seeds records straight into the server Store S with the post and ledger builders or
 * direct S.add calls, and opens the screen through fromMe or by building it directly. It then
 * waits for a list or label to reflect the seeded data and checks that taps change the store.
 * Lists are forced through measure and layout by list before any row is touched.
 */
package com.valtavia.wxl.petspro.user;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.user.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.user.act.AddFeedbackActivity;
import com.valtavia.wxl.petspro.ui.user.act.BalanceDetailActivity;
import com.valtavia.wxl.petspro.ui.user.act.CollectionActivity;
import com.valtavia.wxl.petspro.ui.user.act.FeedbackActivity;
import com.valtavia.wxl.petspro.ui.user.act.GoldDetailActivity;
import com.valtavia.wxl.petspro.ui.user.act.MyForumActivity;
import com.valtavia.wxl.petspro.ui.user.act.MyQuestionActivity;
import com.valtavia.wxl.petspro.ui.user.act.SettingActivity;
import com.valtavia.wxl.petspro.ui.user.act.ShareActivity;
import com.valtavia.wxl.petspro.ui.user.act.SignActivity;
import com.valtavia.wxl.petspro.ui.user.act.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /** Opens the Me tab of a fresh start and taps one of its entries. */
    private static <T extends Activity> T fromMe(int entry, Class<T> cls) {
        MainActivity main = start();
        click(main, ME);
        // Waits for the user name so the tab has loaded the account before the entry is tapped.
        waitFor(() -> text(main, R.id.text_user_name).length() > 0);
        click(main, entry);
        return follow(main, cls);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        // Measures to an exact width of 720 and at most 4000 tall, then lays out at that size.
        // Without this pass the RecyclerView creates no child views, so getChildAt and
        // findViewHolderForAdapterPosition would find nothing.
        r.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 720, 4000);
        return r;
    }

    private static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(id)).getAdapter();
        // A list with no adapter yet counts as empty.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Taps the view with this id in the first row of the list. */
    private static void tapRow(Activity a, int list, int id) {
        // Lays the list out again first, so row 0 reflects the adapter's current data.
        list(a, list).getChildAt(0).findViewById(id).performClick();
        idle(300);
    }

    private static Store.Post post(Store.User u, String content) {
        Store.Post p = new Store.Post();
        p.uid = u.id;
        p.content = content;
        return S.add(S.posts, p);
    }

    private static Store.Ledger ledger(java.util.List<Store.Ledger> log, Store.User u, double amount, String title) {
        Store.Ledger l = new Store.Ledger();
        l.uid = u.id;
        // Every ledger entry seeded here gets type 1, whichever log it goes into.
        l.type = 1;
        l.amount = amount;
        l.title = title;
        return S.add(log, l);
    }

    @Test
    public void userHomepageFollowAndLike() {
        Store.User me = login();
        Store.User other = S.newUser(newMobile());
        other.username = "阿黄主人";
        Store.Post p = post(other, "今天带狗去公园");
        UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(ctx(), UserCenterActivity.class).putExtra("user_id", other.id)).setup().get();
        waitFor(() -> "阿黄主人".equals(text(c, R.id.text_user_name)));
        // The post count label reflects the one post seeded for this user.
        assertEquals("帖子 1", text(c, R.id.text_forum_num));
        click(c, R.id.text_follow);
        waitFor(() -> "已关注".equals(text(c, R.id.text_follow)));
        // Following is stored as a reaction of type 1 on the other user's id. The tap on the post
        // row below is stored as type 2 on the post's id.
        assertTrue(S.reacted(me.id, 1, other.id));
        tapRow(c, R.id.recycler_list, R.id.linear_collection);
        waitFor(() -> S.reacted(me.id, 2, p.id));
    }

    @Test
    public void collectionsCancelGoodsAndPost() {
        Store.User u = login();
        Store.Collect c = new Store.Collect();
        c.uid = u.id;
        // Collections of type 1 point at products, so these two rows show in the default tab.
        c.type = 1;
        c.infoId = S.products.get(0).id;
        S.add(S.collects, c);
        Store.Collect c2 = new Store.Collect();
        c2.uid = u.id;
        c2.type = 1;
        c2.infoId = S.products.get(1).id;
        S.add(S.collects, c2);
        Store.Post p = post(S.newUser(newMobile()), "收藏的帖子");
        Store.Reaction r = new Store.Reaction();
        r.uid = u.id;
        // A type 3 reaction on a post is what the collections screen lists under its posts tab.
        r.type = 3;
        r.targetId = p.id;
        S.add(S.reactions, r);
        CollectionActivity a = fromMe(R.id.linear_user_collection, CollectionActivity.class);
        waitFor(() -> rows(a, R.id.recycler_list) == 2);
        assertEquals("2", text(a, R.id.text_num));
        tapRow(a, R.id.recycler_list, R.id.image_collection);
        waitFor(() -> "1".equals(text(a, R.id.text_num)));
        tapRow(a, R.id.recycler_list, R.id.image_collection); // the row that moved up cancels itself
        waitFor(() -> "0".equals(text(a, R.id.text_num)));
        assertNull(S.collect(u.id, 1, c.infoId));
        assertNull(S.collect(u.id, 1, c2.infoId));
        RecyclerView tabs = list(a, R.id.recycler_type);
        // Scrolls the type tabs so position 1 has a view holder; list lays the tabs out again
        // before the lookup.
        tabs.scrollToPosition(1);
        list(a, R.id.recycler_type).findViewHolderForAdapterPosition(1).itemView.performClick(); // 帖子
        waitFor(() -> rows(a, R.id.recycler_list) == 1);
        tapRow(a, R.id.recycler_list, R.id.text_cancel_collection);
        waitFor(() -> !S.reacted(u.id, 3, p.id));
    }

    @Test
    public void myPostsDelete() {
        Store.User u = login();
        Store.Post p = post(u, "我的第一条帖子");
        MyForumActivity a = fromMe(R.id.relative_user_forum, MyForumActivity.class);
        waitFor(() -> rows(a, R.id.recycler_list) == 1);
        tapRow(a, R.id.recycler_list, R.id.image_delete);
        // Cancelling the dialog must keep the post on the server.
        tap(dialog(), R.id.tv_cancel);
        assertTrue(S.posts.contains(p));
        tapRow(a, R.id.recycler_list, R.id.image_delete);
        tap(dialog(), R.id.tv_confirm);
        waitFor(() -> !S.posts.contains(p));
        // The deleted row also disappears from the list.
        assertEquals(0, rows(a, R.id.recycler_list));
    }

    @Test
    public void myQuestions() {
        Store.User u = login();
        Store.Question q = new Store.Question();
        q.uid = u.id;
        q.title = "猫咪不吃饭怎么办";
        S.add(S.questions, q);
        MyQuestionActivity a = fromMe(R.id.relative_user_qus, MyQuestionActivity.class);
        waitFor(() -> rows(a, R.id.recycler_list) == 1);
    }

    @Test
    public void balanceHistory() {
        Store.User u = login();
        ledger(S.moneyLog, u, 12.5, "退款");
        BalanceDetailActivity a = fromMe(R.id.relative_user_balance, BalanceDetailActivity.class);
        waitFor(() -> rows(a, R.id.recycler_list) == 1);
    }

    @Test
    public void dailyCheckIn() {
        Store.User u = login();
        SignActivity a = fromMe(R.id.relative_user_jifen, SignActivity.class);
        waitFor(() -> "立即签到".equals(text(a, R.id.text_sign)));
        click(a, R.id.text_sign);
        // The first check-in adds gold and records exactly one sign day. The second tap only
        // toasts and leaves the day count at 1.
        waitFor(() -> "已签到".equals(text(a, R.id.text_sign)));
        assertTrue(u.gold > 0);
        assertEquals(1, S.signDays.get(u.id).size());
        click(a, R.id.text_sign);
        assertEquals("今日已成功签到，明日再来吧！", toast());
        assertEquals(1, S.signDays.get(u.id).size());
    }

    @Test
    public void pointsHistory() {
        Store.User u = login();
        ledger(S.goldLog, u, 10, "每日签到");
        SignActivity s = fromMe(R.id.relative_user_jifen, SignActivity.class);
        click(s, R.id.text_gold);
        GoldDetailActivity a = follow(s, GoldDetailActivity.class);
        waitFor(() -> rows(a, R.id.recycler_feedback) == 1);
    }

    @Test
    public void inviteCodeAndShare() {
        Store.User u = login();
        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // treats WeChat as installed. The share then starts an activity whose extras rebuild into
        // a SendMessageToWX.Req.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        ShareActivity a = fromMe(R.id.linear_user_share, ShareActivity.class);
        waitFor(() -> u.inviteCode.equals(text(a, R.id.text_code)));
        click(a, R.id.linear_share_wei);
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(a).getNextStartedActivity().getExtras());
        // The shared page link must end with this user's invite code.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/invite?code=" + u.inviteCode));
        click(a, R.id.linear_share_qq);
        // The QQ share is expected to fail with a toast.
        assertEquals("分享失败", toast());
    }

    @Test
    public void sendFeedbackWithImage() throws Exception {
        Store.User u = login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s, R.id.relative_feedback);
        AddFeedbackActivity a = follow(s, AddFeedbackActivity.class);
        // Submitting with empty content is refused with a toast before anything else is checked.
        click(a, R.id.text_submit);
        assertEquals("问题描述不能为空", toast());
        type(a, R.id.edit_feedback_content, "搜索页面偶尔白屏");
        click(a, R.id.relative_feedback_type);
        // The feedback type picker is a dialog; confirming it must fill the type label.
        waitFor(() -> dialog() != null && dialog().isShowing());
        tap(dialog(), R.id.text_confirm_cancek);
        assertFalse(text(a, R.id.text_after_type).isEmpty());
        pickImage(a);
        // The image row starts with only the add tile, so two children means one picked image was
        // added.
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.hotSearch)).getChildCount() == 2);
        click(a, R.id.text_submit);
        waitFor(() -> S.feedbacks.stream().anyMatch(f -> f.uid == u.id));
        // After a successful submit, the screen opens the feedback history.
        follow(a, FeedbackActivity.class);
    }

    private static void pickImage(AddFeedbackActivity a) throws Exception {
        // Writes a real 8 by 8 PNG to a temp file, so the path handed back points to a readable
        // image.
        File png = File.createTempFile("pick", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup row = a.findViewById(R.id.hotSearch);
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.item_grida_image).performClick(); // the add tile
        // The dialog's text_dialog_img option must start PictureSelectorActivity, which the next
        // lines check.
        tap(dialog(), R.id.text_dialog_img);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // Delivers RESULT_OK to the pending picker request, with the file path under the extra key
        // picture_result_paths.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_result_paths", paths));
    }

    @Test
    public void feedbackHistoryWithReply() {
        Store.User u = login();
        Store.Feedback f = new Store.Feedback();
        f.uid = u.id;
        f.type = "功能异常";
        f.content = "无法上传头像";
        f.reContent = "已修复，请更新";
        // A status 2 entry with reply text; the history list must show it as its one row.
        f.status = 2;
        S.add(S.feedbacks, f);
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        click(add, R.id.text_feedback_my);
        FeedbackActivity a = follow(add, FeedbackActivity.class);
        waitFor(() -> rows(a, R.id.recycler_feedback) == 1);
    }
}
