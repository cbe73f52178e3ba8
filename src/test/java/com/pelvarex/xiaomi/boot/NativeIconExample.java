/*
 * Drives NativeIconAdapter end to end the way an app would and prints each outcome instead of
 * asserting. The load listener writes the shared field loaded, and the polling loop watches it.
 * showAd and the clicks run only once loaded reads "ready", while the consent dialog and destroy
 * run either way. Work posted to the main looper runs only when the test idles it, so each step
 * that waits on a callback idles first.
 */
package com.pelvarex.xiaomi.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvarex.xiaomi.boot.ad.adapter.icon.NativeIconAdapter;
import com.pelvarex.xiaomi.boot.ad.adapter.icon.NativeIconLoadListener;
import com.pelvarex.xiaomi.boot.ad.adapter.icon.NativeIconShowListener;
import com.pelvarex.xiaomi.boot.ad.utils.PrivacyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The library's example: an app's part, run under Robolectric. It loads and shows an ad, clicks
 * it and closes it, answers the consent dialog and destroys the ad, printing what happens.
 * mvn -q test -Dtest=NativeIconExample [-Dappid=32 hex characters] [-DshowType=1..7]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class NativeIconExample {

    /**
     * Null until the load listener answers, then "ready" or "failed"; written and read on the test
     * thread while the looper is idled.
     */
    private String loaded;

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default is 32 hex characters, the form the SDK's load accepts; -Dappid replaces it.
        String appid = System.getProperty("appid", "0123456789abcdef0123456789abcdef");
        // Integer.getInteger falls back to 1 when the property is unset or not a number.
        int showType = Integer.getInteger("showType", 1);
        NativeIconAdapter adapter = new NativeIconAdapter();
        adapter.load(appid, "example", new NativeIconLoadListener() {
            public void onAdReady() { loaded = "ready"; }
            public void onAdFailed() { loaded = "failed"; }
        });
        // Up to 500 rounds of 10ms, about five seconds. The sleep gives the load's background work
        // time to post, and idle runs what reached the main looper. If nothing answers, loaded
        // stays null and the else branch prints "load null".
        for (int i = 0; i < 500 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Written as "ready".equals so a null loaded after a timeout takes the else branch.
        if ("ready".equals(loaded)) {
            adapter.showAd(activity, appid, "example", showType, 1f, new NativeIconShowListener() {
                public void onAdShow() { System.out.println("onAdShow"); }
                public void onAdClick() { System.out.println("onAdClick"); }
                public void onAdClose() { System.out.println("onAdClose"); }
            });
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // print returns the parent of the image view, the icon container, which also holds the
            // close view clicked below.
            View icon = print("icon", decor.findViewById(R.id.im_ad_des_photo));
            print("tips", decor.findViewById(R.id.iv_speed));
            if (icon != null) {
                // NativeIconAdapterTest expects a click on this container to reach onAdClick and a
                // click on the close view inside it to reach onAdClose.
                icon.performClick();
                icon.findViewById(R.id.im_native_close).performClick();
            }
        } else {
            System.out.println("load " + loaded + " for appid " + appid);
        }
        PrivacyUtils.showPrivacyAndTerms(activity, new PrivacyUtils.PrivacyAgreeListener() {
            public void onAgreed() { System.out.println("onAgreed"); }
            public void onDisAgreed() { System.out.println("onDisAgreed"); }
        });
        // The latest dialog is the one showPrivacyAndTerms just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("consent dialog: " + shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the button's answer is delivered to the listener before the adapter is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.destroy();
        System.out.println("destroyed");
    }

    /** Prints where the parent of child landed on the decor view and returns that parent. */
    private static View print(String name, View child) {
        // A null child means the show type placed nothing or the ad was never shown; a child
        // without a parent was never attached.
        if (child == null || child.getParent() == null) {
            System.out.println(name + ": not placed");
            return null;
        }
        View view = (View) child.getParent();
        // The cast holds for views added straight to the decor view, whose children take
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Gravity is printed in hex, so Gravity.LEFT shows as 0x3.
        System.out.println(name + ": " + p.width + "x" + p.height + " gravity=0x" + Integer.toHexString(p.gravity)
                + " margins(l,t,r,b)=" + p.leftMargin + "," + p.topMargin + "," + p.rightMargin + "," + p.bottomMargin);
        return view;
    }
}
