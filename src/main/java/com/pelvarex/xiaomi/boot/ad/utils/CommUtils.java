package com.pelvarex.xiaomi.boot.ad.utils;

public class CommUtils {

    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * False when called again within CLICK_INTERVAL ms of the previous call, so a repeat can be
     * ignored.
     */
    public static boolean isClickValid() {
        long now = System.currentTimeMillis();
        boolean repeat = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return !repeat;
    }
}
