package com.valtavia.wxl.petspro;

import com.lzy.okgo.OkGo;
import com.valtavia.wxl.petspro.base.Share;
import com.wt.weiutils.utils.HttpUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;
import server.Store;

/**
 * Base of the tests that start the app: the replacement server is up before the app reads its
 * Config. Its steps: a user signed in through the server's Store, the app's start, and a wait
 * for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        TestServer.get();
    }

    private static long mobiles = System.nanoTime() % 10000000L;

    /** A new user of the server, signed in on this device as a login leaves it. */
    public static Store.User login() {
        return login("139" + String.format("%08d", ++mobiles % 100000000L));
    }

    /** The user with this mobile (made if new), signed in on this device as a login leaves it. */
    public static Store.User login(String mobile) {
        Store s = TestServer.get().store;
        Store.User u = s.byMobile(mobile) != null ? s.byMobile(mobile) : s.newUser(mobile);
        Share.Companion.saveToken(RuntimeEnvironment.getApplication(), s.login(u));
        Share.Companion.saveUid(RuntimeEnvironment.getApplication(), u.id);
        Share.Companion.saveAccount(RuntimeEnvironment.getApplication(), u.mobile);
        return u;
    }

    /** The app from its launcher, terms accepted on an earlier start, its requests answered. */
    public static MainActivity start() {
        Share.Companion.saveFirst(RuntimeEnvironment.getApplication(), "111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Waits until the app's requests are answered and their replies handled on the main looper. */
    public static void settle() {
        Dispatcher app = client().dispatcher();
        Dispatcher okGo = OkGo.getInstance().getOkHttpClient().dispatcher();
        int[] quiet = {0};
        TestServer.waitFor(() -> {
            boolean idle = app.runningCallsCount() + app.queuedCallsCount() + okGo.runningCallsCount() + okGo.queuedCallsCount() == 0;
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] > 3;
        });
    }

    private static okhttp3.OkHttpClient client() {
        try {
            java.lang.reflect.Field f = HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            return (okhttp3.OkHttpClient) f.get(HttpUtil.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
