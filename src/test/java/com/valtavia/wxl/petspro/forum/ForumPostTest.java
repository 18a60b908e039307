/*
 * Exercises a forum post from both the author's side and another user's side. It covers reading
 * the detail, liking, collecting and following from the detail and from list rows, and adding
 * comments. It also covers the full comment list with replies, liking and deleting comments, and
 * deleting the post. Tests seed users, posts and comments straight into the server store, then
 * open the newest post from the forum list. They assert both on the visible views and on what the
 * store now holds. The forum screen is cached in a static field for the helpers within one test
 * and dropped after each test.
 */
package com.valtavia.wxl.petspro.forum;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.forum.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.main.activity.CommentActivity;
import com.valtavia.wxl.petspro.ui.main.activity.ForumActivity;
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity;
import com.valtavia.wxl.petspro.utils.dialog.CommentReplyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Read a post, like, collect, follow, comment, read and reply to comments, like and delete them, delete the post. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {

    /**
     * Forum screen shared by the helpers during a single test; forget clears it after each test.
     */
    private static ForumActivity forum;

    private static ForumActivity forum() {
        // A finished or finishing activity can no longer be tapped into, so in that case the forum
        // is reached again from a fresh main screen.
        if (forum == null || forum.isFinishing()) {
            com.valtavia.wxl.petspro.MainActivity main = start();
            forum = tapOpen(main, main.findViewById(R.id.linear_main_forum));
        }
        return forum;
    }

    @org.junit.After
    public void forget() {
        // Without this reset the static field would carry a screen built in one test into the
        // next.
        forum = null;
    }

    private static int count(java.util.function.Predicate<Store.Comment> p) {
        // Counts matching comments in the server store, so assertions check what was saved and not
        // only what is shown.
        return Store.where(SERVER.store.comments, p).size();
    }

    /** Opens the newest post from the forum list, as the signed-in user. */
    private static ForumDetailActivity openNewest() {
        // forum() is called twice but returns the same cached screen, so the row comes from the
        // list that is tapped.
        return tapOpen(forum(), row(forum().findViewById(R.id.recycler_list), 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a top-level comment on a post: type 1, returnId set to the post id, and replyUid set
     * to the post's author. The comment returned by add is what later tests look up by its id.
     */
    private static Store.Comment comment(Store.User u, Store.Post p, String content) {
        Store.Comment c = new Store.Comment();
        c.uid = u.id;
        c.type = 1;
        c.returnId = p.id;
        c.replyUid = p.uid;
        c.content = content;
        synchronized (SERVER.store) {
            return SERVER.store.add(SERVER.store.comments, c);
        }
    }

    @Test
    public void readAnImagePost() {
        Store.User author = login();
        post(author, 1, "周末带狗狗去公园");
        // A second login gives a different user, so the post is read by someone other than its
        // author.
        login();
        ForumDetailActivity detail = openNewest();
        assertEquals("周末带狗狗去公园", text(detail.getWindow().getDecorView(), R.id.text_content));
        assertEquals(author.username, text(detail.getWindow().getDecorView(), R.id.text_nickname));

        // Turning the screen rebuilds it, with the same post once.
        ForumDetailActivity turned = Robolectric.buildActivity(ForumDetailActivity.class, detail.getIntent()).setup().recreate().get();
        // recreate() tears the activity down and rebuilds it. A child count of 1 afterwards shows
        // that the post body is not appended a second time.
        settle();
        assertEquals("周末带狗狗去公园", text(turned.getWindow().getDecorView(), R.id.text_content));
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content_container)).getChildCount());
    }

    @Test
    public void likeCollectAndFollowFromThePost() {
        Store.User author = login();
        Store.Post p = post(author, 1, "求点赞");
        Store.User me = login();
        ForumDetailActivity detail = openNewest();
        View root = detail.getWindow().getDecorView();
        root.findViewById(R.id.fabulous_layout).performClick();
        settle();
        assertEquals("1", text(root, R.id.text_fabulous_num));
        // Each tap toggles the like, so two taps take the count from 1 back to 0.
        root.findViewById(R.id.fabulous_layout).performClick();
        settle();
        assertEquals("0", text(root, R.id.text_fabulous_num));
        root.findViewById(R.id.collect_layout).performClick();
        settle();
        assertEquals("1", text(root, R.id.text_collect_num));
        // Reaction types checked against the store in these tests are 1 for following a user, 2
        // for liking a post, 3 for collecting a post and 4 for liking a comment.
        assertTrue(SERVER.store.reacted(me.id, 3, p.id));
        root.findViewById(R.id.linear_flow).performClick();
        settle();
        assertEquals("已关注", text(root, R.id.text_flow));
        assertTrue(SERVER.store.reacted(me.id, 1, author.id));
    }

    @Test
    public void likeAndFollowFromTheListRows() {
        Store.User author = login();
        Store.Post p = post(author, 1, "列表点赞");
        Store.User me = login();
        RecyclerView list = forum().findViewById(R.id.recycler_list);
        // In a list row the like control is the view with id linear_collection; the type-2 store
        // check confirms it records a post like.
        row(list, 0).findViewById(R.id.linear_collection).performClick();
        settle();
        assertTrue(SERVER.store.reacted(me.id, 2, p.id));
        // The row is fetched again after settle, so the check reads the row as it is currently
        // bound.
        assertEquals("1", text(row(list, 0), R.id.text_zan_num));
        row(list, 0).findViewById(R.id.linear_flow).performClick();
        settle();
        assertEquals("已关注", text(row(list, 0), R.id.text_flow));
    }

    @Test
    public void commentOnThePost() {
        Store.Post p = post(login(), 1, "快来评论");
        login();
        ForumDetailActivity detail = openNewest();
        View root = detail.getWindow().getDecorView();
        root.findViewById(R.id.text_add_comment).performClick();
        // The comment input opens as a dialog, and its send button is found by its 发送 label.
        Dialog input = dialog();
        View send = withText(input.getWindow().getDecorView(), "发送");
        send.performClick();
        // An empty send only shows a toast and leaves the dialog open, so the same send view is
        // tapped again once text is set.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find(input.getWindow().getDecorView(), v -> v instanceof EditText)).setText("好可爱");
        send.performClick();
        settle();
        assertEquals("全部1条评论", text(root, R.id.text_comment_total));
        assertNotNull(withText(root.findViewById(R.id.recyclerView), "好可爱"));
        // Exactly one type-1 comment on this post is saved.
        assertEquals(1, count(c -> c.returnId == p.id && c.type == 1));
    }

    @Test
    public void readAllCommentsAndSendOne() {
        Store.User author = login();
        Store.Post p = post(author, 1, "评论很多");
        // Four comments by the author, so the full list starts at 4 items and reaches 5 after one
        // send.
        for (int i = 1; i <= 4; i++) comment(author, p, "第" + i + "条");
        login();
        ForumDetailActivity detail = openNewest();
        CommentActivity all = tapOpen(detail, detail.findViewById(R.id.text_comment_total));
        RecyclerView list = all.findViewById(R.id.recycler_list);
        assertEquals(4, list.getAdapter().getItemCount());
        all.findViewById(R.id.img_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) all.findViewById(R.id.text_send_content)).setText("第五条");
        all.findViewById(R.id.img_send).performClick();
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void replyToACommentAndSeeReplies() {
        Store.User author = login();
        Store.Post p = post(author, 1, "回复我");
        Store.Comment c = comment(author, p, "楼主说");
        login();
        ForumDetailActivity detail = openNewest();
        CommentActivity all = tapOpen(detail, detail.findViewById(R.id.text_comment_total));
        // The reply count on the first comment opens the reply dialog for that comment.
        row(all.findViewById(R.id.recycler_list), 0).findViewById(R.id.text_reply_num).performClick();
        settle();
        CommentReplyDialog dialog = dialog(CommentReplyDialog.class);
        ((TextView) dialog.findViewById(R.id.text_send_content)).setText("我来回复");
        dialog.findViewById(R.id.text_send).performClick();
        settle();
        assertEquals("1条回复", ((TextView) dialog.findViewById(R.id.text_reply_total)).getText().toString());
        // The reply row text carries a prefix, so only its ending is checked: the full-width colon
        // followed by the reply.
        assertTrue(text(row(dialog.findViewById(R.id.recyclerView), 0), R.id.text_content).endsWith("：我来回复"));
        // A reply is stored as a comment whose xtPid holds the parent comment's id.
        assertEquals(1, count(x -> x.xtPid == c.id));
    }

    @Test
    public void likeACommentAndDeleteMine() {
        Store.User author = login();
        Store.Post p = post(author, 1, "点赞评论");
        Store.Comment theirs = comment(author, p, "作者评论");
        Store.User me = login();
        Store.Comment mine = comment(me, p, "我的评论");
        ForumDetailActivity detail = openNewest();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // newest first: mine, then theirs
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_del).getVisibility());
        row(list, 1).findViewById(R.id.fabulous_layout).performClick();
        settle();
        assertTrue(SERVER.store.reacted(me.id, 4, theirs.id));
        assertEquals("1", text(row(list, 1), R.id.text_fabulous_num));
        // Row 0 is the user's own comment. Deleting it removes it from the store and takes the
        // header count from 2 down to 1.
        row(list, 0).findViewById(R.id.img_del).performClick();
        settle();
        assertNull(Store.byId(SERVER.store.comments, mine.id));
        assertEquals("全部1条评论", text(detail.getWindow().getDecorView(), R.id.text_comment_total));
    }

    @Test
    public void deleteMyPost() {
        Store.User me = login();
        Store.Post p = post(me, 1, "删掉我");
        ForumDetailActivity detail = openNewest();
        View delete = detail.findViewById(R.id.image_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation; once confirmed, the detail screen finishes and the post
        // is removed from the store.
        confirm();
        assertTrue(detail.isFinishing());
        assertNull(Store.byId(SERVER.store.posts, p.id));
    }

    @Test
    public void deletingMyPostFromItsCommentsClosesThePost() {
        Store.User me = login();
        Store.Post p = post(me, 1, "从评论里删掉我");
        ForumDetailActivity detail = openNewest();
        CommentActivity all = tapOpen(detail, detail.findViewById(R.id.text_comment_total));
        // Deleting from the comment list must also finish the detail screen beneath it, so that no
        // screen is left showing a removed post.
        all.onRightClick(all.getTitleBar()); // the title bar's delete icon
        confirm();
        settle();
        assertNull(Store.byId(SERVER.store.posts, p.id));
        assertTrue(all.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void othersCannotDeleteAPost() {
        Store.Post p = post(login(), 1, "别人的帖子");
        login();
        ForumDetailActivity detail = openNewest();
        assertFalse(detail.findViewById(R.id.image_delete).getVisibility() == View.VISIBLE);
        // postDelete is called directly, past the hidden button. This checks that the action
        // itself leaves another user's post in place and keeps the screen open.
        detail.postDelete();
        settle();
        assertFalse(detail.isFinishing());
        assertNotNull(Store.byId(SERVER.store.posts, p.id));
    }
}
