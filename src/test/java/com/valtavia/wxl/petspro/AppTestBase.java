package com.valtavia.wxl.petspro;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that start the app: the replacement server is up before the app reads its
 * Config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        TestServer.get();
    }
}
