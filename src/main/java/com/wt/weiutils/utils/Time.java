package com.wt.weiutils.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Countdown thread: posts what with arg1 = seconds left (from seconds down to 0, one per second)
 * and obj = the same number as a String.
 */
public class Time extends Thread {
    private final int seconds;
    private final int what;
    private final Handler handler;

    public Time(int seconds, int what, Handler handler) {
        this.seconds = seconds;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int left = seconds; left >= 0; left--) {
            Message.obtain(handler, what, left, 0, String.valueOf(left)).sendToTarget();
            if (left > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
