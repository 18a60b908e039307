package com.valtavia.wxl.petspro;

import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests that start the app: the replacement server is up before the app reads its
 * Config, and after each test Glide forgets that its tag id is in use, so the next test's Apps.onCreate may set it
 * again (one process holds many application starts here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        TestServer.get();
    }

    @After
    public void forgetGlideTagId() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.set(null, false);
    }
}
