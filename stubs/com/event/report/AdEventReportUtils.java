// Stand-in for the event-report library, which can't be had: each report writes one log line
// naming the event, appid and from (and msg).
package com.event.report;

import android.util.Log;

public class AdEventReportUtils {

    private static final String TAG = "AdEventReport";

    public static void requestStartNativeAd(String appid, String from) {
        report("requestStartNativeAd", appid, from);
    }

    public static void requestSuccessNativeAd(String appid, String from) {
        report("requestSuccessNativeAd", appid, from);
    }

    public static void requestFailNativeAd(String appid, String from, String msg) {
        report("requestFailNativeAd", appid, from + " msg=" + msg);
    }

    public static void adExposedNativeAd(String appid, String from) {
        report("adExposedNativeAd", appid, from);
    }

    public static void adClickNativeAd(String appid, String from) {
        report("adClickNativeAd", appid, from);
    }

    private static void report(String event, String appid, String from) {
        Log.i(TAG, event + " appid=" + appid + " from=" + from);
    }
}
