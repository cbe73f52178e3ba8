// Plain stand-in for Xiaomi's ad SDK (an ad service, not rebuilt). load answers on the main
// thread: a tag id of 32 hex characters gets an ad with one image URL made from it, any other
// fails. A registered view reports a show once it is attached to a window and a click when it is
// clicked, until destroy.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeAd {

    private final Map<View, View.OnAttachStateChangeListener> mViews = new HashMap<>();

    public void load(String tagId, NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tagId != null && tagId.matches("[0-9a-fA-F]{32}")) {
                listener.onAdLoadSuccess(new NativeAdData(
                        Collections.singletonList("https://ad.invalid/" + tagId + ".png")));
            } else {
                listener.onAdLoadFailed(-1, "invalid tag id: " + tagId);
            }
        });
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        View.OnAttachStateChangeListener shown = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        mViews.put(view, shown);
        view.setOnClickListener(v -> listener.onAdClick());
        if (view.isAttachedToWindow()) {
            shown.onViewAttachedToWindow(view);
        } else {
            view.addOnAttachStateChangeListener(shown);
        }
    }

    public void destroy() {
        for (Map.Entry<View, View.OnAttachStateChangeListener> e : mViews.entrySet()) {
            e.getKey().setOnClickListener(null);
            e.getKey().removeOnAttachStateChangeListener(e.getValue());
        }
        mViews.clear();
    }

    public interface NativeAdLoadListener {

        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {

        void onAdShow();

        void onAdClick();
    }
}
