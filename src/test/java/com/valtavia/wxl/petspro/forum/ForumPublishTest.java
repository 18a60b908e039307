/*
 * Publishes posts through the real UI flow: the forum's add button, the post-type dialog, the
 * category chooser, the gallery picker, the content box and submit. The flow ends on the new
 * post's detail screen. Picking goes through the PictureSelector activity, which in turn asks the
 * system for a file. The test answers both result requests by hand and passes the picker's result
 * back to the add screen. Storage permissions are granted before the flow starts. The new post is
 * then read as the last one in the server store, to check its author, type, images or video.
 */
package com.valtavia.wxl.petspro.forum;

import static com.valtavia.wxl.petspro.AppTestBase.*;
import static com.valtavia.wxl.petspro.forum.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.main.activity.ForumActivity;
import com.valtavia.wxl.petspro.ui.main.activity.ForumDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.Store;

/** Publish an image post or a video post: from the forum's add button to the new post. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {

    /** The add screen chosen in the post-type dialog ("发布图文" or "发布视频"). */
    private static Activity addScreen(String kind) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start();
        ForumActivity forum = tapOpen(main, main.findViewById(R.id.linear_main_forum));
        forum.findViewById(R.id.image_add_forum).performClick();
        // The type button is matched by its label, so kind must be exactly one of the two labels.
        withText(dialog().getWindow().getDecorView(), kind).performClick();
        return open(forum);
    }

    /** Picks the file in the gallery: taps the add tile, then 相册, and answers the system picker. */
    private static void pick(Activity add, File file) {
        ViewGroup photos = add.findViewById(R.id.flex_photo);
        // The add tile is the last child of the photo grid. After a pick the grid holds the picked
        // item followed by the tile, which is why the image test expects 2 children.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.image_add).performClick();
        dialog().findViewById(R.id.text_dialog_img).performClick();
        // The add screen's result request goes to the picker, and the picker activity is built
        // from that same intent.
        Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, toPicker).setup().get();
        Intent toSystem = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker then asks the system for a file, and the test answers that request with the
        // file's Uri.
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity result = shadowOf(picker);
        // The picker's result code and intent are delivered to the add screen as the answer to its
        // original request, which completes the round trip.
        shadowOf(add).receiveResult(toPicker, result.getResultCode(), result.getResultIntent());
        settle();
    }

    private static void chooseFirstCategory(Activity add) {
        add.findViewById(R.id.relative_forum_type).performClick();
        settle();
        // Confirming without moving the chooser selects the first category, 萌宠日常.
        dialog().findViewById(R.id.text_confirm_cancek).performClick();
        assertEquals("萌宠日常", ((TextView) add.findViewById(R.id.text_type_name)).getText().toString());
    }

    private static ForumDetailActivity submit(Activity add, String content) {
        ((TextView) add.findViewById(R.id.edit_content)).setText(content);
        add.findViewById(R.id.text_add_sure).performClick();
        settle();
        confirm(); // 查看帖子
        // The detail screen is started from the add screen after the confirm.
        return open(add);
    }

    private static File image() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a real, decodable 40 by 30 PNG, so the picked file is a valid image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void publishAnImagePost() throws Exception {
        Store.User me = login();
        Activity add = addScreen("发布图文");
        // Submitting with nothing filled asks for a category; once a category is set, it asks for
        // content. Category is therefore checked before content.
        add.findViewById(R.id.text_add_sure).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        chooseFirstCategory(add);
        add.findViewById(R.id.text_add_sure).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        pick(add, image());
        assertEquals(2, ((ViewGroup) add.findViewById(R.id.flex_photo)).getChildCount());
        ForumDetailActivity detail = submit(add, "新来的小猫");
        // The newest post is the last one in the store list.
        Store.Post p = SERVER.store.posts.get(SERVER.store.posts.size() - 1);
        assertEquals(me.id, p.uid);
        assertEquals(1, p.type);
        assertEquals(1, p.imgs.size());
        // The detail screen receives the new post's id under the "id" extra.
        assertEquals(p.id, detail.getIntent().getIntExtra("id", 0));
        assertEquals("新来的小猫", ((TextView) detail.findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void publishAVideoPost() throws Exception {
        login();
        Activity add = addScreen("发布视频");
        chooseFirstCategory(add);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.mp4");
        // Only a few bytes under an .mp4 name are written; the assertions need only that a video
        // id was stored and that no images were.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        pick(add, video);
        ForumDetailActivity detail = submit(add, "遛狗视频");
        Store.Post p = SERVER.store.posts.get(SERVER.store.posts.size() - 1);
        assertTrue(p.video != 0);
        assertTrue(p.imgs.isEmpty());
        // A video post hides relative_top, and the screen must stay open instead of finishing.
        assertEquals(View.GONE, detail.findViewById(R.id.relative_top).getVisibility());
        assertFalse(detail.isFinishing());
        // Turning the screen rebuilds the video post.
        ForumDetailActivity turned = Robolectric.buildActivity(ForumDetailActivity.class, detail.getIntent()).setup().recreate().get();
        settle();
        // After the rebuild the video post still fills content_container with exactly one child.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content_container)).getChildCount());
    }
}
