// Stand-in for the SDK's privacy pages, which can't be had: each page is an AlertDialog on the
// activity whose title names the page and whose text names the prefix; showPrivacy asks for
// consent and passes the answer to its listener.
package org.trade.saturn.stark.privacy;

import android.app.Activity;
import android.app.AlertDialog;

import org.trade.saturn.stark.core.base.SDKContext;

public class PrivacyClient {

    public static void showUserTerms(Activity activity, String prefix) {
        page(activity, "User terms", "Prefix: " + prefix).show();
    }

    public static void showPrivacyPolice(Activity activity, String prefix) {
        page(activity, "Privacy policy", "Prefix: " + prefix).show();
    }

    public static void showContactUs(Activity activity) {
        page(activity, "Contact us", "Contact us").show();
    }

    public static void showAbout(Activity activity, String prefix) {
        showAbout(activity, prefix, false);
    }

    public static void showAbout(Activity activity, String prefix, boolean gameCenter) {
        page(activity, "About", "Prefix: " + prefix + (gameCenter ? "\nGame center: "
                + SDKContext.getInstance().getGameCenter().getGameCenterProvider() : "")).show();
    }

    public static void showPrivacy(Activity activity, String prefix, PrivacyListener listener) {
        page(activity, "Privacy and terms", "Prefix: " + prefix)
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> listener.onAgreed())
                .setNegativeButton("Disagree", (dialog, which) -> listener.onDisAgreed())
                .show();
    }

    private static AlertDialog.Builder page(Activity activity, String title, String text) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(text);
    }
}
