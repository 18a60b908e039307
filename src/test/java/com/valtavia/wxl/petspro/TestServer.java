package com.valtavia.wxl.petspro;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.PetServer;

/**
 * The replacement server on a free local port, started once and pointed at by the app's Config,
 * and a wait that lets replies reach the main looper. Under Maven the port is reserved by the
 * build and petspro.ip is set before any test runs, so Config reads it whichever test comes first.
 */
public final class TestServer {
    private static PetServer server;

    private TestServer() {
    }

    public static synchronized PetServer get() {
        if (server == null) {
            try {
                int port = 0;
                try {
                    port = Math.max(0, URI.create(System.getProperty("petspro.ip", "")).getPort());
                } catch (IllegalArgumentException e) {
                    // no port reserved: any free one
                }
                server = PetServer.start(port, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("petspro.ip", server.ip());
            System.setProperty("petspro.file_ip", server.fileIp());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
