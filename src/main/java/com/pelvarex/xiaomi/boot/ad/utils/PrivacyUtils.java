/*
 * Static helpers that open the privacy SDK's screens for user terms, privacy policy, contact
 * details and an about page. Every screen except contact gets the same "cl" prefix from getPrefix.
 * The combined prompt relays the SDK's agree or disagree callback to the caller's own listener
 * interface.
 */
package com.pelvarex.xiaomi.boot.ad.utils;

import android.app.Activity;

import org.trade.saturn.stark.core.base.SDKContext;
import org.trade.saturn.stark.privacy.PrivacyClient;
import org.trade.saturn.stark.privacy.PrivacyListener;

public class PrivacyUtils {

    private static String getPrefix() {
        return "cl";
    }

    public static void showUserTerms(Activity activity) {
        PrivacyClient.showUserTerms(activity,getPrefix());
    }

    public static void showPrivacy(Activity activity) {
        PrivacyClient.showPrivacyPolice(activity,getPrefix());
    }

    public static void showContactUs(Activity activity) {
        PrivacyClient.showContactUs(activity);
    }

    public static void showAbout(Activity activity) {
        // A null provider simply takes the else branch. Only an exact "xiaomi" match passes the
        // extra true flag.
        if ("xiaomi".equals(SDKContext.getInstance().getGameCenter().getGameCenterProvider())) {
            PrivacyClient.showAbout(activity, getPrefix(),true);
        } else {
            PrivacyClient.showAbout(activity, getPrefix());
        }
    }


    public static void showPrivacyAndTerms(Activity activity, PrivacyAgreeListener listener) {
        // Each SDK callback is forwarded to listener as it fires, so listener must stay usable
        // until the user answers.
        PrivacyClient.showPrivacy(activity, getPrefix(), new PrivacyListener() {
            @Override
            public void onAgreed() {
                listener.onAgreed();
            }

            @Override
            public void onDisAgreed() {
                listener.onDisAgreed();
            }
        });
    }

    public interface PrivacyAgreeListener {
        void onAgreed();

        void onDisAgreed();
    }
}
