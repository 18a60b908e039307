/*
 * Walks the vet consultation screens under Robolectric with the Qa helpers. consult and reply
 * write cases and doctor answers straight into the shared store S. Each screen is reached by
 * tapping from the home or Me tab and then opening whatever activity that tap started, and the
 * results are read back from S. Logging in as a fresh user or as the fixed doctor account decides
 * which screens and buttons appear, so some tests switch accounts partway through. The doctors are
 * not created here: they are looked up by mobile and checked by name and list position.
 */
package com.valtavia.wxl.petspro.qa;

import static com.valtavia.wxl.petspro.AppTestBase.login;
import static com.valtavia.wxl.petspro.qa.Qa.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.main.activity.WenDetailActivity;
import com.valtavia.wxl.petspro.ui.main.activity.WenzhenAddActivity;
import com.valtavia.wxl.petspro.ui.user.act.UserLoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Vet consultation, from the home screen's consultation entry or the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
    /**
     * Counts the users made by user(): n 1 gives mobile 13767000001 and n 12 gives 13767000012, a
     * different account each call, which myConsultations relies on to count exactly one case.
     */
    private static int n;

    private static Store.User user() {
        return login("137670" + String.format("%05d", ++n));
    }

    /**
     * The fixed doctor account; doctorAnswersFollowUpOthersCannot replies as this mobile so that
     * the follow-up is addressed to it.
     */
    private static Store.User doctor() {
        return login("13800000002");
    }

    private static Activity home() {
        return fromHome(R.id.linear_main_wenzhen);
    }

    /** Consultation home (first category shown), then its newest case. */
    private static Activity openCase() {
        Activity home = home();
        // An id of 0 makes clickRow tap row 0 itself, so tests call this right after consult to
        // open the case they just made.
        clickRow(home.findViewById(R.id.recycler_list), 0, 0);
        return next(home);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void browseHome() {
        Store.Case c = consult(user(), 1, "猫咪呕吐黄水");
        // The answer comes from a doctor account found by mobile, and it must appear under the
        // case's row on the home list.
        reply(S.byMobile("13800000001"), c, "先禁食观察");
        Activity home = home();
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recycler_type)).getAdapter().getItemCount());
        RecyclerView doctors = home.findViewById(R.id.recycler_doctor);
        assertEquals("李医生", text(row(doctors, 0), R.id.text_name));
        View first = row(home.findViewById(R.id.recycler_list), 0);
        assertTrue(text(first, R.id.text_wen_content).contains("猫咪呕吐黄水"));
        assertEquals("先禁食观察", text(first, R.id.text_answer_content));
    }

    @Test
    public void browseCategoriesAndCases() {
        consult(user(), 2, "狗狗皮肤红疹");
        Activity home = home();
        click(home, R.id.text_more_type);
        Activity types = next(home);
        // Row 1 of the full category list is the second category, whose list screen is titled 皮肤科
        // and shows the type 2 case.
        clickRow(types.findViewById(R.id.recycler_list), 1, 0);
        Activity list = next(types);
        // The title bar is only reachable through ProActivity, hence the cast.
        assertEquals("皮肤科", ((com.valtavia.wxl.petspro.base.ProActivity) list).getTitleBar().getTitle());
        assertTrue(text(row(list.findViewById(R.id.recycler_list), 0), R.id.text_wen_content).contains("狗狗皮肤红疹"));
    }

    @Test
    public void browseDoctorsAndConsultOne() {
        user();
        Activity home = home();
        click(home, R.id.text_more_doctor);
        Activity doctors = next(home);
        RecyclerView list = doctors.findViewById(R.id.recycler_list);
        assertEquals("王医生", text(row(list, 1), R.id.text_name));
        // This is the consult button of the second doctor row, and the form receives that doctor's
        // id, 2, in doctor_id.
        clickRow(list, 1, R.id.linear_doctor_wen);
        Activity add = next(doctors);
        assertTrue(add instanceof WenzhenAddActivity);
        assertEquals(2, add.getIntent().getIntExtra("doctor_id", 0));
    }

    @Test
    public void searchCases() {
        consult(user(), 3, "兔子后腿无力");
        Activity home = home();
        click(home, R.id.linear_forum_search);
        Activity search = next(home);
        EditText edit = search.findViewById(R.id.edit_search);
        // Searching with an empty box is rejected by the toast, and no results screen opens.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入问诊关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("后腿");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the one case matching 后腿 is listed.
        RecyclerView list = next(search).findViewById(R.id.recycler_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.text_wen_content).contains("兔子后腿无力"));
    }

    @Test
    public void submitCaseWithImage() {
        Store.User u = user();
        Activity home = home();
        click(home, R.id.relative_add_wenzhen);
        Activity add = next(home);
        // With nothing chosen, submit fails on the category. Once a category is confirmed in the
        // dialog, it fails on the empty description.
        click(add, R.id.text_add_wenzhen);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        click(add, R.id.relative_forum_type);
        dialogClick(R.id.text_confirm_cancek);
        click(add, R.id.text_add_wenzhen);
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_content, "狗狗咳嗽两天");
        // pick attaches one generated picture through the add tile, which c.imgs then counts as 1.
        pick(add, add.findViewById(R.id.flex_photo));
        click(add, R.id.text_add_wenzhen);
        // click waits out the submit request, so the new case is already the last one in the
        // store.
        Store.Case c = S.cases.get(S.cases.size() - 1);
        assertEquals(u.id, c.uid);
        assertEquals("狗狗咳嗽两天", c.content);
        assertEquals(1, c.imgs.size());
        dialogClick(R.id.tv_confirm);
        assertTrue(next(add) instanceof WenDetailActivity);
    }

    @Test
    public void readCase() {
        Store.Case c = consult(user(), 1, "眼睛流泪发红");
        reply(S.byMobile("13800000003"), c, "滴消炎眼药水");
        Activity detail = openCase();
        assertEquals("请问医生：眼睛流泪发红", text(detail, R.id.text_content));
        View answer = row(detail.findViewById(R.id.recycler_answer), 0);
        assertEquals("陈医生", text(answer, R.id.text_name));
        assertEquals("滴消炎眼药水", text(answer, R.id.text_doctor_content));
    }

    @Test
    public void deleteMyCase() {
        Store.Case c = consult(user(), 1, "要删除的问诊");
        Activity detail = openCase();
        // The title bar's right button offers delete; confirming it removes the case from S and
        // finishes the detail screen.
        right(detail);
        dialogClick(R.id.tv_confirm);
        assertNull(Store.byId(S.cases, c.id));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void askFollowUp() {
        Store.User u = user();
        Store.CaseAnswer a = reply(S.byMobile("13800000001"), consult(u, 1, "拉稀三天"), "吃益生菌");
        Activity detail = openCase();
        View answer = row(detail.findViewById(R.id.recycler_answer), 0);
        // The asker sees 继续追问 on the doctor's answer. Tapping it opens a form, and the case
        // submitted from it is linked to that answer through parentAnswer.
        assertEquals("继续追问", text(answer, R.id.text_zhui_status));
        answer.findViewById(R.id.text_zhui_status).performClick();
        Activity add = next(detail);
        click(add, R.id.text_add_wenzhen);
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_content, "吃了还是拉");
        click(add, R.id.text_add_wenzhen);
        Store.Case f = S.cases.get(S.cases.size() - 1);
        assertEquals(a.id, f.parentAnswer);
        assertEquals("吃了还是拉", f.content);
        assertTrue(add.isFinishing());
    }

    @Test
    public void doctorAnswersCase() {
        Store.Case c = consult(user(), 2, "猫咪掉毛成片");
        Store.User d = doctor();
        Activity inbox = fromMe(R.id.linear_user_zhuan);
        // In the doctor's inbox, the row's text_add_answer opens the answer form for that case.
        clickRow(inbox.findViewById(R.id.recycler_list), 0, R.id.text_add_answer);
        Activity add = next(inbox);
        // An empty answer is rejected before the picture and text are added.
        click(add, R.id.text_add_sure);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_content, "可能是猫癣");
        pick(add, add.findViewById(R.id.flex_photo));
        click(add, R.id.text_add_sure);
        Store.CaseAnswer a = S.caseAnswers.get(S.caseAnswers.size() - 1);
        assertEquals(d.id, a.uid);
        assertEquals(c.id, a.caseId);
        assertEquals(1, a.imgs.size());
        dialogClick(R.id.tv_confirm);
        assertTrue(next(add) instanceof WenDetailActivity);
    }

    @Test
    public void doctorInboxAndIntro() {
        consult(user(), 3, "鸟儿不叫了");
        doctor();
        Activity inbox = fromMe(R.id.linear_user_zhuan);
        assertTrue(text(row(inbox.findViewById(R.id.recycler_list), 0), R.id.text_content).contains("鸟儿不叫了"));
        // On the inbox, the right title-bar button opens a dialog instead of a screen, and the
        // doctor name in it is read from the dialog window.
        right(inbox);
        View intro = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("王医生", text(intro, R.id.text_name));
    }

    @Test
    public void selfCheckList() {
        Activity home = home();
        click(home, R.id.relative_zicha);
        Activity check = next(home);
        RecyclerView list = check.findViewById(R.id.recycler_list);
        assertEquals("急性肠胃炎", text(row(list, 0), R.id.text_title));
        // Tapping row 1 of the type strip reloads the same recycler_list, so row 0 now shows the
        // second category's first entry.
        clickRow(check.findViewById(R.id.recycler_type), 1, 0);
        assertEquals("真菌感染（猫癣）", text(row(list, 0), R.id.text_title));
    }

    @Test
    public void myConsultations() {
        Store.User u = user();
        consult(u, 6, "我的问诊记录");
        Activity mine = fromMe(R.id.linear_user_wenzhen);
        RecyclerView list = mine.findViewById(R.id.recycler_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.text_wen_content).contains("我的问诊记录"));
    }

    @Test
    public void doctorAnswersFollowUpOthersCannot() {
        Store.User u = user();
        Store.Case c = consult(u, 1, "追问给医生");
        Store.CaseAnswer a = reply(S.byMobile("13800000002"), c, "多喝水");
        Store.Case f = consult(u, 1, "还是不好");
        // Setting parentAnswer makes f a follow-up to the doctor's answer without going through
        // the form.
        f.parentAnswer = a.id;
        doctor();
        Activity detail = openCase();
        View answer = row(detail.findViewById(R.id.recycler_answer), 0);
        // Only the doctor who answered sees 回答追问; tapping it opens the answer form for the
        // follow-up case, whose id is passed in c_id.
        assertEquals("回答追问", text(answer, R.id.text_zhui_status));
        answer.findViewById(R.id.text_zhui_status).performClick();
        assertEquals(f.id, next(detail).getIntent().getIntExtra("c_id", 0));
        // A fresh user who neither asked nor answered finds the follow-up control hidden.
        user();
        View seen = row(openCase().findViewById(R.id.recycler_answer), 0);
        assertEquals(View.GONE, seen.findViewById(R.id.text_zhui_status).getVisibility());
    }

    @Test
    public void loggedOutSubmitOpensLogin() {
        // Replaces the stored token before the home screen opens, so the add entry starts
        // UserLoginAct instead of the consultation form.
        com.valtavia.wxl.petspro.base.Share.Companion.saveToken(org.robolectric.RuntimeEnvironment.getApplication(), "");
        Activity home = home();
        click(home, R.id.relative_add_wenzhen);
        assertEquals(UserLoginAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
