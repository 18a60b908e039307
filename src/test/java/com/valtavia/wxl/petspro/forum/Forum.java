package com.valtavia.wxl.petspro.forum;

import static com.valtavia.wxl.petspro.AppTestBase.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import server.PetServer;
import server.Store;

/** Shared steps of the forum and message tests: posts, taps and waits. */
public final class Forum {
    public static final PetServer SERVER = TestServer.get();

    private Forum() {
    }

    public static Store.Post post(Store.User u, int type, String content) {
        Store.Post p = new Store.Post();
        p.uid = u.id;
        p.type = type;
        p.content = content;
        synchronized (SERVER.store) {
            return SERVER.store.add(SERVER.store.posts, p);
        }
    }

    /** Taps the view and opens the activity that the tap started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tapOpen(Activity from, View view) {
        view.performClick();
        return open(from);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("no activity started");
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T> T until(java.util.function.Supplier<T> get) {
        TestServer.waitFor(() -> get.get() != null);
        return get.get();
    }

    /** The first descendant (or the view itself) that matches. */
    public static View find(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), p);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** The row's view, laid out tall enough that every row is bound. */
    public static View row(RecyclerView list, int row) {
        boolean across = list.getLayoutManager().canScrollHorizontally();
        list.measure(View.MeasureSpec.makeMeasureSpec(across ? 20000 : 720, across ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog of that class. */
    public static <T extends Dialog> T dialog(Class<T> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) return cls.cast(d);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the dialog's confirm button (the tips dialogs report tv_confirm). */
    public static void confirm() {
        dialog().findViewById(R.id.tv_confirm).performClick();
        settle();
    }
}
