package com.valtavia.wxl.petspro.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Shared steps of the shop and order tests: a buyer, screens, rows. */
public final class ShopHelp {
    private ShopHelp() {
    }

    public static Store store() {
        return TestServer.get().store;
    }

    /** A user with a default address who signed in. */
    public static Store.User buyer() {
        Store.User u = AppTestBase.login();
        Store.Address a = new Store.Address();
        a.uid = u.id;
        a.username = "张三";
        a.mobile = "13912345678";
        a.address = "人民路1号";
        a.isDefault = 1;
        store().add(store().addresses, a);
        return u;
    }

    public static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Opens the screen the activity started last, which must be of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The view under root whose text is the given one, or null. */
    public static View byText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the button with this text in the dialog shown last, once it shows. */
    public static void dialogClick(String text) {
        TestServer.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && byText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        byText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Hands what the finished screen set back to the screen that started it. */
    public static void back(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Waits until the list shows at least n rows. */
    public static void rows(RecyclerView rv, int n) {
        TestServer.waitFor(() -> {
            lay(rv);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n;
        });
        lay(rv);
    }

    private static void lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, Math.max(rv.getMeasuredHeight(), 6000));
    }

    /** Clicks the view with the id inside row pos. */
    public static void click(RecyclerView rv, int pos, int id) {
        rows(rv, pos + 1);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
    }
}
