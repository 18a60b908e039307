/*
 * Robolectric tests of the translate tab in MainActivity. Both sign in and reach the tab through
 * translateTab. One test presses and releases the record button with audio permission granted,
 * then waits for the toast shown when nothing was recognised. The other waits for the
 * quick-translation grid to load and switches to the dog set. It then opens the full phrase screen
 * from text_more and checks that tapping a phrase starts that screen's media player.
 */
package com.valtavia.wxl.petspro.translate;

import com.valtavia.wxl.petspro.TestServer;
import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.forum.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.translate.FanyiActivity;
import com.valtavia.wxl.petspro.ui.translate.TranslateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Record a pet's voice (the speech service is a stand-in that recognises nothing); quick translations. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /**
     * Clicks the bottom-bar entry and lets pending work run through settle. It then returns the
     * root view of the first TranslateFragment the fragment manager holds, and fails the test if
     * none is attached.
     */
    private static View translateTab(MainActivity main) {
        main.findViewById(R.id.bottom_translate).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslateFragment) return f.requireView();
        }
        throw new AssertionError("no translate tab");
    }

    /**
     * Builds one synthetic touch at (10, 10) whose down time and event time are both now. Raw
     * events are used instead of performClick because the test must send the press and the release
     * as separate steps.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void recordingThatHeardNothingAsksAgain() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View tab = translateTab(start());
        TextView status = tab.findViewById(R.id.text_status);
        touch(tab.findViewById(R.id.image_start), MotionEvent.ACTION_DOWN);
        // The status label changes as soon as ACTION_DOWN arrives, before any release.
        assertEquals("松开后录音结束", status.getText().toString());
        touch(tab.findViewById(R.id.image_start), MotionEvent.ACTION_UP);
        settle();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有听清，请再说一遍"));
    }

    @Test
    public void quickTranslationsListAndPlay() {
        login();
        View tab = translateTab(start());
        RecyclerView grid = tab.findViewById(R.id.recycler_list);
        // The grid fills asynchronously, so the test polls until four items are present before
        // switching pet.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        tab.findViewById(R.id.relative_dog).performClick();
        TestServer.waitFor(() -> "出去玩".equals(((TextView) row(grid, 0).findViewById(R.id.text_name)).getText().toString()));
        FanyiActivity phrases = tapOpen((android.app.Activity) tab.getContext(), tab.findViewById(R.id.text_more));
        // The phrase screen must be opened with the extra "type" set to 2 once the dog set is
        // selected; 0 is only the fallback for a missing extra.
        assertEquals(2, phrases.getIntent().getIntExtra("type", 0));
        RecyclerView list = phrases.findViewById(R.id.recycler_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // ShadowMediaPlayer needs media info for every data source it is handed. This provider
        // reports a 1000 ms clip with no preparation delay, so playback can reach STARTED right
        // after the tap settles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(list, 0).performClick();
        settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(phrases.getPlayer()).getState());
    }
}
