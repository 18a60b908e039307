/*
 * Schedules one Runnable on a main-looper Handler, and the Runnable reposts itself after each tick
 * while running is true. startThread and stopThread flip that flag and clear pending posts.
 */
package com.valtavia.library.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer: after each delay it calls the listener's onLoading on the main thread until
 * stopThread(). startThread() may be called again after a stop.
 */
public class TimingThread {
    public interface ITimingThreadListener {
        void onLoading();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delayMillis = 1000;
    private ITimingThreadListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stopThread returns here without calling the listener.
            if (!running) {
                return;
            }
            if (listener != null) {
                listener.onLoading();
            }
            // Checked again because the listener itself may have called stopThread.
            if (running) {
                handler.postDelayed(this, delayMillis);
            }
        }
    };

    public void setThreadDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setLoadListener(ITimingThreadListener listener) {
        this.listener = listener;
    }

    public void startThread() {
        // Clears any pending tick so that repeated starts do not run two chains. The first tick
        // comes after one delay, not at once.
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, delayMillis);
    }

    public void stopThread() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
