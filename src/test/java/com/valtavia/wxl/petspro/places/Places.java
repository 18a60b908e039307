package com.valtavia.wxl.petspro.places;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Shared steps of the places tests: the home screen, a tap that opens a screen. */
final class Places {
    static final Store S = TestServer.get().store;

    private Places() {
    }

    /** The app's start with the terms already accepted and location allowed. */
    static MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(here);
        return AppTestBase.start();
    }

    /** The app's start, on the Me tab. */
    static MainActivity me() {
        MainActivity home = home();
        home.findViewById(com.valtavia.wxl.petspro.R.id.bottom_person).performClick();
        settle();
        return home;
    }

    /** Taps the view and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity from, View v) {
        v.performClick();
        settle();
        return started(from);
    }

    /** Starts the screen the last action on this one opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        T a = (T) Robolectric.buildActivity((Class<T>) classOf(next), next).setup().get();
        settle();
        return a;
    }

    static <T extends Activity> T tap(Activity from, int id) {
        return tap(from, from.findViewById(id));
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** An approved store of another user, at the given distance north of the device. */
    static Store.PetStore store(String name, int type, double north) {
        Store.PetStore st = new Store.PetStore();
        st.uid = S.newUser("139" + (10000000 + S.nextId())).id;
        st.name = name;
        st.types.add(type);
        st.mobile = "02088886666";
        st.address = "天河路1号";
        st.city = "广州市";
        st.lat = 23.13 + north;
        st.lon = 113.26;
        S.add(S.stores, st);
        S.reviewStore(st.id, true, "");
        return st;
    }

    /** The text of a view in a row of the list. */
    static String text(RecyclerView list, int row, int id) {
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Clicks the first view of the list showing the text (or its nearest clickable parent). */
    static void clickText(View root, String text) {
        if (root instanceof RecyclerView) layout((RecyclerView) root);
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no " + text);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The first view under root showing the text. */
    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no " + text);
        return found.get(0);
    }

    /** Clicks the view with the id in the list row showing the text. */
    static void clickRow(RecyclerView list, String text, int id) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                row.findViewById(id).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the view with the id in the row showing the text and starts the screen it opens. */
    static <T extends Activity> T openRow(Activity from, int list, String text, int id) {
        clickRow(from.findViewById(list), text, id);
        return started(from);
    }

    static boolean shows(View root, String text) {
        if (root instanceof RecyclerView) layout((RecyclerView) root);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void result(Activity done, Activity caller) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(caller).getNextStartedActivity();
    }

    /** The photo picker the screen opened returns one picture (a small PNG). */
    static void pictures(Activity caller) throws java.io.IOException {
        Intent pick = shadowOf(caller).getNextStartedActivity();
        java.io.File png = java.io.File.createTempFile("pet", ".png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        Intent data = new Intent().putStringArrayListExtra("picture_result_paths", new ArrayList<>(List.of(png.getPath())));
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, data);
        settle();
    }

    /** Lets replies arrive for a moment. */
    static void settle() {
        long end = System.currentTimeMillis() + 600;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }
}
