// Stand-in for the SDK's consent listener, called by PrivacyClient.showPrivacy.
package org.trade.saturn.stark.privacy;

public interface PrivacyListener {

    void onAgreed();

    void onDisAgreed();
}
