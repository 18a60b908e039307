/*
 * Checks the message tab and its entries: system notifications opening a web page, the followers
 * list with follow-back, comments received and made, and likes received and given. Tests create
 * reactions and comments straight in the server store, with each write made under the store lock.
 * They then open the main screen, switch to the message tab and tap an entry to reach its list.
 * Assertions check both the list rows and the store after each action.
 */
package com.valtavia.wxl.petspro.message;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.forum.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.WebViewAct;
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity;
import com.valtavia.wxl.petspro.ui.message.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Notifications, new followers, comments received and made, likes received and given. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** The app's message tab, opened from the bottom bar. */
    private static View messageTab(MainActivity main) {
        main.findViewById(R.id.bottom_message).performClick();
        settle();
        // After the tab is tapped, the message fragment is looked up among those attached to the
        // activity. Its root view is returned so that entry ids can be found inside it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return f.requireView();
        }
        throw new AssertionError("no message tab");
    }

    private static Activity entry(MainActivity main, int entry) {
        return tapOpen(main, messageTab(main).findViewById(entry));
    }

    /**
     * Builds one reaction: uid is the user reacting, type is the kind, targetId is what it applies
     * to, and replyUid is the owner meant to see it. Types used here are 1 for follow, 2 for post
     * like and 4 for comment like.
     */
    private static Store.Reaction react(Store.User from, int type, int target, int owner) {
        Store.Reaction r = new Store.Reaction();
        r.uid = from.id;
        r.type = type;
        r.targetId = target;
        r.replyUid = owner;
        synchronized (SERVER.store) {
            return SERVER.store.add(SERVER.store.reactions, r);
        }
    }

    private static Store.Comment comment(Store.User from, Store.Post p) {
        Store.Comment c = new Store.Comment();
        c.uid = from.id;
        c.type = 1;
        c.returnId = p.id;
        c.replyUid = p.uid;
        // The content is derived from the post, so a post "我的帖子" yields "评论我的帖子".
        c.content = "评论" + p.content;
        synchronized (SERVER.store) {
            return SERVER.store.add(SERVER.store.comments, c);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aNotificationOpensItsPage() {
        Store.User me = login();
        synchronized (SERVER.store) {
            // The body is HTML, and the page's content must contain its inner text.
            SERVER.store.push(me.id, "系统通知", "<p>您的门店已通过审核</p>");
        }
        MainActivity main = start();
        RecyclerView list = messageTab(main).findViewById(R.id.recycler_list);
        // The single pushed notice is the only row.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        settle();
        WebViewAct page = open(main);
        assertEquals("系统通知", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("content").contains("您的门店已通过审核"));
    }

    @Test
    public void followANewFollowerBack() {
        Store.User fan = login();
        Store.User me = login();
        // The fan follows me with type 1, where both the target and the owner are me. Following
        // back must record type 1 from me to the fan.
        react(fan, 1, me.id, me.id);
        Activity friends = entry(start(), R.id.linear_fensi);
        RecyclerView list = friends.findViewById(R.id.recycler_list);
        assertEquals(fan.username, text(row(list, 0), R.id.text_friends_name));
        row(list, 0).findViewById(R.id.linear_flow).performClick();
        settle();
        assertTrue(SERVER.store.reacted(me.id, 1, fan.id));
    }

    @Test
    public void commentsReceivedOpenThePostAndMineCanBeDeleted() {
        Store.User other = login();
        Store.Post theirs = post(other, 1, "别人的帖子");
        Store.User me = login();
        Store.Post mine = post(me, 1, "我的帖子");
        // One comment is received on my post and one is made by me on theirs, so each list holds a
        // single row.
        comment(other, mine);
        Store.Comment made = comment(me, theirs);
        MainActivity main = start();
        Activity received = entry(main, R.id.linear_comment);
        RecyclerView list = received.findViewById(R.id.recycler_list);
        ForumDetailActivity post = tapOpen(received, row(list, 0).findViewById(R.id.linear_goods));
        assertEquals(mine.id, post.getIntent().getIntExtra("id", 0));
        Activity madeList = tapOpen(received, withText(received.getWindow().getDecorView(), "我评论的"));
        RecyclerView mineList = madeList.findViewById(R.id.recycler_list);
        assertEquals(1, mineList.getAdapter().getItemCount());
        row(mineList, 0).findViewById(R.id.image_delete).performClick();
        settle();
        assertNull(Store.byId(SERVER.store.comments, made.id));
        // Deleting removes the comment both from the store and from the list adapter.
        assertEquals(0, mineList.getAdapter().getItemCount());
    }

    @Test
    public void likesReceivedOpenThePostAndMineCanBeTakenBack() {
        Store.User other = login();
        Store.Post theirs = post(other, 1, "别人的好帖");
        Store.User me = login();
        Store.Post mine = post(me, 1, "我的好帖");
        react(other, 2, mine.id, me.id);
        react(me, 2, theirs.id, other.id);
        react(me, 4, comment(other, theirs).id, other.id); // a comment like, which the app cannot take back, is not listed
        MainActivity main = start();
        Activity received = entry(main, R.id.linear_zan);
        RecyclerView list = received.findViewById(R.id.recycler_list);
        ForumDetailActivity post = tapOpen(received, row(list, 0).findViewById(R.id.linear_goods));
        assertEquals(mine.id, post.getIntent().getIntExtra("id", 0));
        Activity given = tapOpen(received, withText(received.getWindow().getDecorView(), "我点赞的"));
        RecyclerView givenList = given.findViewById(R.id.recycler_list);
        // Row 0 of the given list is the post like, since the comment like is not listed. Taking
        // it back removes the type-2 reaction from the store.
        row(givenList, 0).findViewById(R.id.text_delete).performClick();
        settle();
        assertFalse(SERVER.store.reacted(me.id, 2, theirs.id));
    }
}
