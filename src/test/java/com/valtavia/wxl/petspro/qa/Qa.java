package com.valtavia.wxl.petspro.qa;

import static com.valtavia.wxl.petspro.AppTestBase.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.Manifest;
import com.valtavia.wxl.petspro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.TestServer;
import com.valtavia.wxl.petspro.base.ProActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Shared steps of the Q&A and consultation tests: walk from the home screen, tap rows. */
final class Qa {
    static final Store S = TestServer.get().store;

    private Qa() {
    }

    static Store.Question question(Store.User u, int type, String title) {
        Store.Question x = new Store.Question();
        x.uid = u.id;
        x.type = type;
        x.title = title;
        x.content = title + "？";
        return S.add(S.questions, x);
    }

    static Store.Answer answer(Store.User u, Store.Question x, String content) {
        Store.Answer a = new Store.Answer();
        a.uid = u.id;
        a.questionId = x.id;
        a.content = content;
        return S.add(S.answers, a);
    }

    static Store.Case consult(Store.User u, int type, String content) {
        Store.Case c = new Store.Case();
        c.uid = u.id;
        c.type = type;
        c.content = content;
        return S.add(S.cases, c);
    }

    static Store.CaseAnswer reply(Store.User doctor, Store.Case c, String content) {
        Store.CaseAnswer a = new Store.CaseAnswer();
        a.uid = doctor.id;
        a.caseId = c.id;
        a.content = content;
        return S.add(S.caseAnswers, a);
    }

    /** The app's start, the Me tab, then a tap on its entry. */
    static Activity fromMe(int entry) {
        Activity main = start();
        main.findViewById(R.id.bottom_person).performClick();
        idle();
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** The app's start (agreement accepted earlier), then a tap on the home tab's entry. */
    static Activity fromHome(int entry) {
        Activity main = start();
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** Opens the screen the activity started last. */
    static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets every request in flight come back. */
    static void idle() {
        long end = System.currentTimeMillis() + 400;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Row n of the list, laid out. */
    static View row(RecyclerView list, int n) {
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Taps the view with this id (0: the row itself) inside row n of the list. */
    static void clickRow(RecyclerView list, int n, int id) {
        View row = row(list, n);
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** Taps the button with this id in the dialog shown last. */
    static void dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle();
    }

    /** Taps the title bar's right button (its text, else its icon). */
    static void right(Activity a) {
        ViewGroup bar = (ViewGroup) ((ProActivity) a).getTitleBar().getChildAt(0);
        TextView t = (TextView) bar.getChildAt(2);
        (t.getText().length() > 0 ? t : bar.getChildAt(3)).performClick();
        idle();
    }

    /** Taps the add tile, picks from the gallery and hands back one picture, as the picker does. */
    static void pick(Activity a, View addTile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addTile.findViewById(R.id.image_add).performClick();
        dialogClick(R.id.text_dialog_img);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        try {
            File f = File.createTempFile("pick", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(f.getPath());
            Intent data = new Intent().putStringArrayListExtra("picture_result_paths", paths);
            shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
            idle();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of this type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
