/*
 * Checks NativeIconAdapter's load, placement, click, close and destroy on a 360x780dp xxhdpi
 * screen, which is 1080x2340px at density 3. Every listener callback appends to the shared events
 * list, so each test asserts the exact order of callbacks. The report side is checked through log
 * lines under the AdEventReport tag. Each test loads through the load helper, which polls the main
 * looper until an event arrives, and only then calls showAd.
 */
package com.pelvarex.xiaomi.boot.ad.adapter.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvarex.xiaomi.boot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class NativeIconAdapterTest {

    /**
     * Thirty-two hex characters, so the SDK's load succeeds and returns one image URL.
     */
    private static final String APPID = "0123456789abcdef0123456789abcdef";

    /**
     * Shared by the load and show listeners. Tests compare the whole list, so an extra or missing
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final NativeIconShowListener showListener = new NativeIconShowListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
    };
    private Activity activity;
    private ViewGroup decor;

    @Before
    public void setUp() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // CommUtils keeps lastClickTime in a static field. Waiting 600ms, longer than its 500ms
        // interval, lets the first bind in each test count as valid.
        Thread.sleep(600); // lets an earlier test's bind fall out of CommUtils' repeat guard
    }

    /** Loads through the TaskManager worker and waits for the SDK's answer on the main thread. */
    private NativeIconAdapter load(String appid) throws InterruptedException {
        NativeIconAdapter adapter = new NativeIconAdapter();
        int before = events.size();
        adapter.load(appid, "test", new NativeIconLoadListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed() { events.add("failed"); }
        });
        // Stops at the first new event or after about five seconds. The adapter is returned either
        // way, so a timeout shows up in the caller's assertions on events.
        for (int i = 0; i < 500 && events.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter;
    }

    private boolean logged(String event) {
        // Matches lines that begin with the event name followed by " appid=". This is the format
        // the report utility writes.
        return ShadowLog.getLogsForTag("AdEventReport").stream().anyMatch(l -> l.msg.startsWith(event + " appid="));
    }

    @Test
    public void loadKeepsTheAdAndReports() throws InterruptedException {
        NativeIconAdapter adapter = load(APPID);
        assertEquals(List.of("ready"), events);
        assertEquals(1, adapter.getmNativeAdData().getImageList().size());
        assertTrue(logged("requestStartNativeAd") && logged("requestSuccessNativeAd"));
    }

    @Test
    public void loadFailsOnEmptyOrRefusedAppid() throws InterruptedException {
        // The failure is asserted before the looper is idled, so for an empty appid the listener
        // must be called inside load itself.
        new NativeIconAdapter().load("", "test", new NativeIconLoadListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed() { events.add("failed at once"); }
        });
        assertEquals(List.of("failed at once"), events);
        events.clear();
        // "not-a-tag" is not 32 hex characters, so the SDK answers with a failure. No ad data is
        // kept, and a fail report is logged.
        NativeIconAdapter adapter = load("not-a-tag");
        assertEquals(List.of("failed"), events);
        assertNull(adapter.getmNativeAdData());
        assertTrue(logged("requestFailNativeAd"));
    }

    @Test
    public void showAdPlacesBindsAndReports() throws InterruptedException {
        NativeIconAdapter adapter = load(APPID);
        adapter.showAd(activity, APPID, "test", IconContant.SHOW_TYPE_ONE, 0.5f, showListener);
        View photo = decor.findViewById(R.id.im_ad_des_photo);
        View icon = (View) photo.getParent();
        View tips = (View) decor.findViewById(R.id.iv_speed).getParent();
        FrameLayout.LayoutParams ip = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // 240px is 80dp at density 3 (80 * 3 + 0.5 = 240.5, truncated to 240). The icon is
        // anchored left, 10px from the edge and 1240px from the top.
        assertEquals(List.of(240, 240, Gravity.LEFT, 10, 1240), List.of(ip.width, ip.height, ip.gravity, ip.leftMargin, ip.topMargin));
        FrameLayout.LayoutParams tp = (FrameLayout.LayoutParams) tips.getLayoutParams();
        assertEquals(List.of(Gravity.LEFT, 183, 23), List.of(tp.gravity, tp.leftMargin, tp.topMargin));
        // NVNativeImageView.setImage keeps the URL as the view's tag, so the tag shows which image
        // was bound.
        assertEquals(adapter.getmNativeAdData().getImageList().get(0), photo.getTag());
        // The alpha passed to showAd ends up on the photo view.
        assertEquals(0.5f, photo.getAlpha(), 0f);
        icon.performClick();
        tips.performClick();
        decor.findViewById(R.id.im_native_close).performClick();
        // There is one show and one click for each of the icon and tips views, which report a show
        // when attached and a click when clicked, followed by the single close.
        assertEquals(List.of("ready", "show", "show", "click", "click", "close"), events);
        assertTrue(logged("adExposedNativeAd") && logged("adClickNativeAd"));
    }

    @Test
    public void unknownShowTypeLeavesBothViewsDetached() throws InterruptedException {
        // Show type 8 matches no placement, so nothing is attached and no show is reported.
        load(APPID).showAd(activity, APPID, "test", 8, 1f, showListener);
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNull(decor.findViewById(R.id.iv_speed));
        assertEquals(List.of("ready"), events);
    }

    @Test
    public void closeIsNotSetOnABindRepeatedWithinTheGuard() throws InterruptedException {
        NativeIconAdapter first = load(APPID);
        NativeIconAdapter second = load(APPID);
        // This bind follows setUp's 600ms wait, so it passes the repeat guard. The second showAd
        // comes right after, within 500ms, so its close view gets no listener.
        first.showAd(activity, APPID, "test", IconContant.SHOW_TYPE_TWO, 1f, showListener);
        View firstClose = decor.findViewById(R.id.im_native_close);
        second.showAd(activity, APPID, "test", IconContant.SHOW_TYPE_FOUR, 1f, showListener);
        events.clear();
        // the decor view ends with the second icon and its tips view
        decor.getChildAt(decor.getChildCount() - 2).findViewById(R.id.im_native_close).performClick();
        firstClose.performClick();
        // The single close comes from firstClose; clicking the second icon's close adds nothing.
        assertEquals(List.of("close"), events);
    }

    @Test
    public void destroyDetachesBothViewsAndStopsLaterShows() throws InterruptedException {
        NativeIconAdapter adapter = load(APPID);
        adapter.showAd(activity, APPID, "test", IconContant.SHOW_TYPE_ONE, 1f, showListener);
        // After destroy, both views are gone from the decor view and the ad data is null.
        adapter.destroy();
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNull(decor.findViewById(R.id.iv_speed));
        assertNull(adapter.getmNativeAdData());
        // With no ad data left, a later showAd places nothing.
        adapter.showAd(activity, APPID, "test", IconContant.SHOW_TYPE_ONE, 1f, showListener);
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
    }
}
