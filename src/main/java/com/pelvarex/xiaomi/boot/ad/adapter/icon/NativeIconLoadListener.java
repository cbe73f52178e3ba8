/*
 * Reports load() outcome: onAdReady after non-null ad data arrives, onAdFailed on an empty appid
 * or an SDK failure.
 */
package com.pelvarex.xiaomi.boot.ad.adapter.icon;

public interface NativeIconLoadListener {

    void onAdReady();

    void onAdFailed();

}
