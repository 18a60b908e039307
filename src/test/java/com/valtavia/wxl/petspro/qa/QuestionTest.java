/*
 * Robolectric tests drive the question-and-answer screens from the home screen and check both what
 * the views show and what the in-process store S holds. Each test seeds questions, answers and
 * comments straight into the store through the Qa helpers. It then walks the screens by clicking
 * rows and buttons, and asserts on view text, visibility and store records. The user signed in
 * most recently is the one acting on the screens. So a test that seeds content by other users
 * calls login again to act as the asker.
 */
package com.valtavia.wxl.petspro.qa;

import static com.valtavia.wxl.petspro.AppTestBase.login;
import static com.valtavia.wxl.petspro.qa.Qa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.main.activity.AnswerDetailActivity;
import com.valtavia.wxl.petspro.ui.main.activity.QusDetailActivity;
import com.valtavia.wxl.petspro.ui.main.activity.QusSearchActivity;
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct;
import com.valtavia.wxl.petspro.weight.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Questions and answers, from the home screen's Q&A entry. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    /**
     * Counter shared by every test in the class; user() increments it before formatting, so the
     * first call builds the mobile "13766000001".
     */
    private static int n;

    /**
     * Signs in a new user and returns its store record, which also makes that user the acting one.
     * The mobile is the fixed prefix plus the counter padded to five digits, e.g. n = 12 gives
     * "13766000012".
     */
    private static Store.User user() {
        return login("137660" + String.format("%05d", ++n));
    }

    /** Home, Q&A, the tab (0 recommended, 1 waiting), then the first question. */
    private static Activity openQuestion(int tab) {
        // The tab is chosen before the list row is clicked, because which question sits in the
        // first row depends on the tab being shown.
        Activity qa = fromHome(R.id.linear_qies_answer);
        clickRow(qa.findViewById(R.id.recycler_type), tab, 0);
        clickRow(qa.findViewById(R.id.recycler_list), 0, 0);
        return next(qa);
    }

    /**
     * Rows follow the order recycler_answer shows; with two seeded answers, row 0 is the one added
     * first, as readAnswerWithPreviousNextAndComments checks.
     */
    private static Activity openAnswer(int tab, int row) {
        Activity detail = openQuestion(tab);
        clickRow(detail.findViewById(R.id.recycler_answer), row, 0);
        return next(detail);
    }

    /**
     * An answered question in category 1 leads the recommended tab with its answer preview, and an
     * unanswered one in category 2 leads tab 1. Picking category row 1 then relabels the header
     * and drops the category-2 question.
     */
    @Test
    public void browseByTabAndCategory() {
        Store.User u = user();
        answer(u, question(u, 1, "狗狗掉毛严重"), "多梳毛");
        question(u, 2, "怎么教狗握手");
        Activity qa = fromHome(R.id.linear_qies_answer);
        RecyclerView list = qa.findViewById(R.id.recycler_list);
        assertEquals("狗狗掉毛严重", text(row(list, 0), R.id.text_qus_title));
        assertEquals("多梳毛", text(row(list, 0), R.id.text_answer_content));
        clickRow(qa.findViewById(R.id.recycler_type), 1, 0);
        assertEquals("怎么教狗握手", text(row(list, 0), R.id.text_qus_title));
        click(qa, R.id.linear_ques_type);
        // The category picker is a PopupWindow rather than part of the activity's views, so it is
        // fetched from the application shadow.
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(pop.getContentView().findViewById(R.id.recycler_qus_type), 1, 0);
        assertEquals("喂养", text(qa, R.id.text_type_name));
        // Every remaining row is checked, so an empty list after filtering also passes.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertFalse("怎么教狗握手".equals(text(row(list, i), R.id.text_qus_title)));
        }
    }

    @Test
    public void searchQuestions() {
        Store.User u = user();
        question(u, 3, "仓鼠咬笼子");
        Activity qa = fromHome(R.id.linear_qies_answer);
        click(qa, R.id.linear_forum_search);
        Activity search = next(qa);
        EditText edit = search.findViewById(R.id.edit_search);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入问答关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("仓鼠");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = next(search);
        assertTrue(result instanceof QusSearchActivity);
        RecyclerView list = result.findViewById(R.id.recycler_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("仓鼠咬笼子", text(row(list, 0), R.id.text_qus_title));
    }

    @Test
    public void askQuestionWithImage() {
        Store.User u = user();
        Activity qa = fromHome(R.id.linear_qies_answer);
        // A title without a description is rejected by the toolbar's right button with a toast.
        // Adding one picked photo updates the counter to 1 of 9, and the second submit stores the
        // question with its uploader and image.
        click(qa, R.id.image_add_forum);
        Activity add = next(qa);
        click(add, R.id.relative_forum_type);
        dialogClick(R.id.text_confirm_cancek);
        ((EditText) add.findViewById(R.id.edit_qus_title)).setText("猫咪不吃饭怎么办");
        right(add);
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_qus_content)).setText("三天了");
        pick(add, add.findViewById(R.id.flex_photo));
        assertEquals("上传图片（1/9）", text(add, R.id.text_count));
        right(add);
        // New questions are appended, so the last store entry is the one just submitted.
        Store.Question x = S.questions.get(S.questions.size() - 1);
        assertEquals(u.id, x.uid);
        assertEquals("猫咪不吃饭怎么办", x.title);
        assertEquals(1, x.imgs.size());
        // The detail screen opens only after the success dialog is confirmed.
        dialogClick(R.id.tv_confirm);
        Activity detail = next(add);
        assertEquals("猫咪不吃饭怎么办", text(detail, R.id.text_qus_title));
    }

    @Test
    public void readQuestionAndAnswers() {
        // Two users are made so that v answers u's question; the count "2" shown on the detail
        // screen is the number of answers.
        Store.User u = user(), v = user();
        Store.Question x = question(u, 1, "鹦鹉拔毛");
        answer(v, x, "<p>缺乏陪伴</p>");
        answer(v, x, "<p>营养不足</p>");
        Activity detail = openQuestion(0);
        assertEquals("鹦鹉拔毛", text(detail, R.id.text_qus_title));
        assertEquals("2", text(detail, R.id.text_qus_comment));
        RecyclerView answers = detail.findViewById(R.id.recycler_answer);
        assertEquals(2, answers.getAdapter().getItemCount());
        // Answers are stored as HTML, and the row shows the paragraph text with a space on each
        // side, as asserted here.
        assertEquals(" 缺乏陪伴 ", text(row(answers, 0), R.id.text_content));
    }

    @Test
    public void collectQuestion() {
        // The question is created by one user and u is signed in after, so u is the one
        // collecting. Each click flips the count, 0 to 1 and back to 0.
        Store.Question x = question(user(), 4, "猫咪洗澡频率");
        Store.User u = user();
        Activity detail = openQuestion(1);
        click(detail, R.id.linear_collection);
        assertEquals("1", text(detail, R.id.text_qus_collection));
        // The store keeps the collection as a reaction of kind 5 on the question's id.
        assertTrue(S.reacted(u.id, 5, x.id));
        click(detail, R.id.linear_collection);
        assertEquals("0", text(detail, R.id.text_qus_collection));
    }

    @Test
    public void deleteMyQuestion() {
        Store.User u = user();
        Store.Question x = question(u, 5, "要删掉的问题");
        // Seeding the answer signs in another user, so the asker signs in again before opening the
        // question, or the delete action would belong to someone else.
        answer(user(), x, "一个回答");
        login(u.mobile);
        Activity detail = openQuestion(0);
        right(detail);
        dialogClick(R.id.tv_confirm);
        // Deleting a question also removes its answers from the store and closes the detail
        // screen.
        assertNull(Store.byId(S.questions, x.id));
        assertTrue(Store.where(S.answers, a -> a.questionId == x.id).isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void answerWithImage() {
        Store.Question x = question(user(), 1, "狗狗晕车");
        Store.User v = user();
        Activity detail = openQuestion(1);
        click(detail, R.id.text_add_answer);
        Activity add = next(detail);
        // Submitting with an empty editor creates no answer.
        right(add);
        assertTrue(Store.where(S.answers, a -> a.questionId == x.id).isEmpty());
        // The file count before picking gives the index of the file record the upload adds.
        int files = S.files.size();
        pick(add, add.findViewById(R.id.flex_photo));
        Store.FileRec f = S.files.get(files);
        // the editor page reports its HTML with the inserted picture, as its script does
        RichEditor editor = add.findViewById(R.id.richEditor);
        editor.new Bridge().onText("<p>出门前少喂食</p><img src=\"" + com.valtavia.wxl.petspro.base.Config.Companion.getFILE_IP() + f.path + "\" alt=\"" + f.id + "\">");
        // Lets the work queued by the editor callback run before the answer is submitted.
        idle();
        right(add);
        Store.Answer a = Store.where(S.answers, y -> y.questionId == x.id).get(0);
        assertEquals(v.id, a.uid);
        // The stored HTML keeps only the file path: the FILE_IP prefix passed to onText is
        // removed, while the alt id is kept.
        assertEquals("<p>出门前少喂食</p><img src=\"" + f.path + "\" alt=\"" + f.id + "\">", a.content);
        dialogClick(R.id.tv_confirm);
        assertTrue(next(add) instanceof AnswerDetailActivity);
    }

    @Test
    public void readAnswerWithPreviousNextAndComments() {
        Store.User u = user(), v = user(), w = user();
        Store.Question x = question(u, 2, "狗狗乱叫");
        Store.Answer a = answer(v, x, "<p>转移注意力</p>");
        Store.Answer b = answer(w, x, "<p>多运动</p>");
        Store.Comment c = new Store.Comment();
        // A comment belongs to an answer through type 3 and returnId, the same filter
        // commentOnAnswer uses to count.
        c.uid = u.id; c.type = 3; c.returnId = a.id; c.content = "有用";
        S.add(S.comments, c);
        Store.Comment d = new Store.Comment();
        d.uid = u.id; d.type = 3; d.returnId = b.id; d.content = "试过了";
        S.add(S.comments, d);
        // Row 0 opens v's answer, the first of the two. "Previous" is disabled there, and "next"
        // loads w's answer into the same screen, enabling "previous" and swapping in that answer's
        // comments.
        Activity ad = openAnswer(0, 0);
        assertEquals(v.username, text(ad, R.id.text_user_name));
        assertEquals("有用", text(row(ad.findViewById(R.id.recycler_answer), 0), R.id.text_content));
        assertFalse(ad.findViewById(R.id.text_last).isEnabled());
        click(ad, R.id.text_next);
        assertEquals(w.username, text(ad, R.id.text_user_name));
        assertTrue(ad.findViewById(R.id.text_last).isEnabled());
        assertEquals("试过了", text(row(ad.findViewById(R.id.recycler_answer), 0), R.id.text_content)); // its own comments
    }

    @Test
    public void likeAndCollectAnswer() {
        Store.Question x = question(user(), 3, "猫砂怎么选");
        Store.Answer a = answer(user(), x, "<p>豆腐砂</p>");
        // me is signed in last, so the like and collect are made by me. The store records them as
        // reactions of kinds 7 and 6 on the answer id.
        Store.User me = user();
        Activity ad = openAnswer(0, 0);
        click(ad, R.id.linear_zan);
        click(ad, R.id.linear_collection);
        assertEquals("1", text(ad, R.id.text_zan_num));
        assertEquals("1", text(ad, R.id.text_collect_num));
        assertTrue(S.reacted(me.id, 7, a.id) && S.reacted(me.id, 6, a.id));
    }

    @Test
    public void adoptBestAnswer() {
        Store.User u = user();
        Store.Question x = question(u, 4, "兔子挑食");
        Store.Answer a = answer(user(), x, "<p>提草</p>");
        // On the answer screen the asker sees text_add_answer as the adopt action. Once confirmed,
        // the question's adopted field holds the answer id and the button hides.
        login(u.mobile);
        Activity ad = openAnswer(0, 0);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.text_add_answer).getVisibility());
        click(ad, R.id.text_add_answer);
        dialogClick(R.id.tv_confirm);
        assertEquals(a.id, x.adopted);
        assertEquals(View.GONE, ad.findViewById(R.id.text_add_answer).getVisibility());
    }

    @Test
    public void commentOnAnswer() {
        Store.Question x = question(user(), 5, "乌龟冬眠");
        Store.Answer a = answer(user(), x, "<p>控制温度</p>");
        // Only signs in a third user to write the comment.
        user();
        Activity ad = openAnswer(0, 0);
        click(ad, R.id.text_send_content);
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // The send button is taken as the input's sibling at index 1 in the same parent, so this
        // relies on the dialog's layout order.
        View send = ((android.view.ViewGroup) input.getParent()).getChildAt(1);
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("学到了");
        send.performClick();
        // Lets the reply and list refresh run before the new comment is read from row 0.
        idle();
        assertEquals("学到了", text(row(ad.findViewById(R.id.recycler_answer), 0), R.id.text_content));
        assertEquals(1, Store.where(S.comments, c -> c.type == 3 && c.returnId == a.id).size());
    }

    @Test
    public void deleteMyAnswer() {
        Store.Question x = question(user(), 1, "金鱼翻肚");
        Store.User v = user();
        Store.Answer a = answer(v, x, "<p>换水</p>");
        Activity ad = openAnswer(0, 0);
        // The answerer is still the signed-in user. The delete icon removes the answer without a
        // dialog and closes the screen.
        click(ad, R.id.img_del_answer);
        assertNull(Store.byId(S.answers, a.id));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void loggedOutActionsOpenLogin() {
        question(user(), 2, "没登录也能看");
        // With the saved token overwritten, the question still opens and shows the answer button.
        // Collecting and asking both start the login screen instead.
        com.valtavia.wxl.petspro.base.Share.Companion.saveToken(org.robolectric.RuntimeEnvironment.getApplication(), "");
        Activity detail = openQuestion(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_add_answer).getVisibility());
        click(detail, R.id.linear_collection);
        assertEquals(UserLoginAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Activity qa = fromHome(R.id.linear_qies_answer);
        click(qa, R.id.image_add_forum);
        assertEquals(UserLoginAct.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheAskerMayAdoptAndOnlyOnce() {
        Store.User u = user();
        Store.Question x = question(u, 3, "只采纳一次");
        answer(user(), x, "<p>第一</p>");
        Store.Answer second = answer(user(), x, "<p>第二</p>");
        // The second answerer is signed in, and on the answer screen neither the adopt nor the
        // delete control shows for them.
        Activity other = openAnswer(0, 0);
        assertEquals(View.GONE, other.findViewById(R.id.text_add_answer).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.img_del_answer).getVisibility());
        login(u.mobile);
        Activity detail = openQuestion(0);
        // The asker adopts the second answer through that row's text_is_cai control.
        clickRow(detail.findViewById(R.id.recycler_answer), 1, R.id.text_is_cai);
        dialogClick(R.id.tv_confirm);
        assertEquals(second.id, x.adopted);
        // Reopening reloads the list, and the adopted answer now comes first with its marker
        // shown, while the other row loses its adopt control.
        RecyclerView answers = openQuestion(0).findViewById(R.id.recycler_answer);
        assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.image_is_cai).getVisibility());
        assertEquals(View.GONE, row(answers, 1).findViewById(R.id.text_is_cai).getVisibility());
    }
}
