/*
 * Checks that PrivacyUtils opens the right pages and passes consent answers back. It does this by
 * reading the title and message of the latest AlertDialog Robolectric recorded. The game-center
 * line on the About page depends on the gamecenter.provider system property, which tests may set
 * and the After method clears.
 */
package com.pelvarex.xiaomi.boot.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the most recent dialog, so each call reflects the page opened just before it.
     */
    private String shown() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    @After
    public void clearProvider() {
        // System properties outlive a test, so a leftover provider would change later About pages.
        System.clearProperty("gamecenter.provider");
    }

    @Test
    public void pagesOpenWithThePrefix() {
        PrivacyUtils.showUserTerms(activity);
        // The expected text carries the prefix PrivacyUtils passes. Contact us takes no prefix, so
        // its text is fixed.
        assertEquals("User terms: Prefix: cl", shown());
        PrivacyUtils.showPrivacy(activity);
        assertEquals("Privacy policy: Prefix: cl", shown());
        PrivacyUtils.showContactUs(activity);
        assertEquals("Contact us: Contact us", shown());
    }

    @Test
    public void aboutNamesTheGameCenterOnlyForExactlyXiaomi() {
        // With the property unset, About has no game-center line.
        PrivacyUtils.showAbout(activity);
        assertEquals("About: Prefix: cl", shown());
        System.setProperty("gamecenter.provider", "Xiaomi");
        PrivacyUtils.showAbout(activity);
        // A capitalised value gets no line, so only the exact lowercase value adds the game
        // center.
        assertFalse(shown().contains("Game center"));
        System.setProperty("gamecenter.provider", "xiaomi");
        PrivacyUtils.showAbout(activity);
        assertEquals("About: Prefix: cl\nGame center: xiaomi", shown());
    }

    @Test
    public void consentAnswersReachTheListener() {
        List<String> answers = new ArrayList<>();
        PrivacyUtils.PrivacyAgreeListener listener = new PrivacyUtils.PrivacyAgreeListener() {
            public void onAgreed() { answers.add("agreed"); }
            public void onDisAgreed() { answers.add("disagreed"); }
        };
        // Each round opens a new consent dialog and presses one button: first agree, then
        // disagree.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            PrivacyUtils.showPrivacyAndTerms(activity, listener);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
        }
        // Button answers are delivered through the main looper, so the listener sees them only
        // after this idle, in click order.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("agreed", "disagreed"), answers);
    }
}
