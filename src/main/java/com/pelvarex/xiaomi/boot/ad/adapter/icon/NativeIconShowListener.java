/*
 * Receives icon events: SDK shows and clicks from either registered view, and taps on the close
 * button.
 */
package com.pelvarex.xiaomi.boot.ad.adapter.icon;

public interface NativeIconShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();

}
