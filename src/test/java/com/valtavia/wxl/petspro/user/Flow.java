/*
 * Shared steps for the account and user-centre tests: reaching the in-process server's Store,
 * following started activities, tapping views, and reading toasts, dialogs and labels. click, tap
 * and follow each end with a fixed 300 ms idle so queued UI work and server replies run before the
 * next step. Waits, including that idle, poll through TestServer.waitFor.
 */
package com.valtavia.wxl.petspro.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Shared steps of the account and user-centre tests: screens, taps and waits. */
final class Flow {
    /**
     * The server's Store, which the tests seed and inspect directly.
     */
    static final Store S = TestServer.get().store;
    private static int next = 100;

    private Flow() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static String newMobile() {
        // Makes an 11-digit number starting with 139. The last eight digits are the current
        // microseconds plus a rising counter, taken modulo 10^8 and zero-padded; a sum of 12345
        // gives 13900012345. The counter keeps two calls in the same microsecond apart.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + next++) % 100000000L);
    }

    /** Builds the activity the given one started last (asserting its class). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different class was started. getNextStartedActivity
        // also removes the intent it returns, so each start can be followed only once.
        if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + i);
        }
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle(300);
        return a;
    }

    static void idle(long ms) {
        // Waits by polling TestServer.waitFor until the wall clock passes the deadline, rather
        // than sleeping the thread.
        long end = System.currentTimeMillis() + ms;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    static void waitFor(java.util.function.BooleanSupplier c) {
        TestServer.waitFor(c);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(300);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle(300);
    }

    /** The code the server texted (its log shows it to a person). */
    static String sms(String mobile) {
        // Polls until the server has stored a code for this mobile, because the code request may
        // complete after the tap returns.
        waitFor(() -> S.sms.containsKey(mobile));
        return S.sms.get(mobile).code;
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view counts as not shown.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    static final int ME = R.id.bottom_person;
}
