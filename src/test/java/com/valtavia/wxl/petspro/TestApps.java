package com.valtavia.wxl.petspro;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The app's Application as the tests start it, once per test in one process: Glide still marks
 * its view tag id as used by the last test's Application, so the mark is cleared before
 * Apps.onCreate sets the id again. Named in robolectric.properties.
 */
public class TestApps extends Apps {
    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
