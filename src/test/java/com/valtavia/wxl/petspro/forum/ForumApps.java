package com.valtavia.wxl.petspro.forum;

import com.bumptech.glide.request.target.ViewTarget;
import com.valtavia.wxl.petspro.Apps;

/**
 * The app's Application for tests that start it more than once in one JVM: Glide remembers that
 * the last test's Application already set its tag id, so that mark is cleared first.
 */
public class ForumApps extends Apps {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
