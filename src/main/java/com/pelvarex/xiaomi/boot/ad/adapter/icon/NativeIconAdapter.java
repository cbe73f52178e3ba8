/*
 * Loads one native ad through the MiMo SDK and shows it as a floating icon plus a separate tips
 * view, both added straight onto an activity's decor view. load() must succeed first: it sets
 * mNativeAd and, when data arrives and a load listener was given, mNativeAdData. showAd() does
 * nothing until both are set. bindView() places both views according to showType, sets the ad
 * image and alpha, wires the close button, and registers both views with the SDK so that shows and
 * clicks reach the NativeIconShowListener and the event reporter. Views are inflated once and
 * reused, detached from any old parent before each re-add, and destroy() releases the SDK ad.
 */
package com.pelvarex.xiaomi.boot.ad.adapter.icon;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.pelvarex.xiaomi.boot.R;
import com.pelvarex.xiaomi.boot.ad.utils.CommUtils;
import com.pelvarex.xiaomi.boot.ad.utils.DensityTool;
import com.pelvarex.xiaomi.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

/**
 * Holds one SDK ad at a time plus the views that display it, so one instance serves one ad slot.
 */
public class NativeIconAdapter {

    private static final String TAG = "NativeIconAdapter";

    /**
     * Set only inside the load success callback and cleared by destroy(); showAd() and the getter
     * depend on it.
     */
    private NativeAdData mNativeAdData;
    private NativeAd mNativeAd;

    /**
     * Icon layout inflated once by initView() and kept across binds; destroy() clears it only
     * while it is attached.
     */
    private View mAdContentView;
    private NVNativeImageView imPhoto;
    private ImageView imClose;

    private TextView tv_more_welfare;
    private ImageView iv_speed;
    /**
     * Tips layout that holds tv_more_welfare and iv_speed; it is registered with the SDK as a
     * second ad view beside the icon.
     */
    private View moreContainer;

    /**
     * An empty appid fails synchronously with onAdFailed and never touches the SDK. Otherwise the
     * NativeAd is created and loaded inside a TaskManager Worker, and the result arrives through
     * the SDK callbacks below.
     */
    public void load(String appid, String from, final NativeIconLoadListener loadListener) {
        if (TextUtils.isEmpty(appid)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                // Each call builds a fresh NativeAd, while mNativeAdData from an earlier success
                // stays until a new success overwrites it.
                mNativeAd = new NativeAd();
                mNativeAd.load(appid, new NativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(NativeAdData nativeAdData) {

                        LogUtils.e(TAG, "onAdLoadSuccess");
                        // Data is stored only when a listener exists, so a load with a null
                        // listener leaves showAd() as a no-op. The success event is reported
                        // either way.
                        if (nativeAdData != null && loadListener != null) {
                            mNativeAdData = nativeAdData;
                            loadListener.onAdReady();
                        }
                        AdEventReportUtils.requestSuccessNativeAd(appid, from);

                    }

                    @Override
                    public void onAdLoadFailed(int errCode, String msg) {
                        LogUtils.e(TAG, "onAdLoadFailed====" + errCode + msg);

                        if (loadListener != null) {
                            loadListener.onAdFailed();
                        }

                        AdEventReportUtils.requestFailNativeAd(appid, from, msg);

                    }
                });
                // The start event is reported after load() is invoked, not before it.
                AdEventReportUtils.requestStartNativeAd(appid, from);
            }
        });
    }

    /**
     * Returns silently, with no listener callback, when activity is null or no ad data has been
     * loaded.
     */
    public void showAd(Activity activity, String appid, String from, int showType, float alpha, final NativeIconShowListener showListener) {
        if (activity != null) {
            if (mNativeAd != null && mNativeAdData != null) {
                bindView(activity, appid, from, showType, alpha, showListener);
            }
        }
    }

    /**
     * The icon is added before the tips view, so where they overlap the tips view is drawn on top
     * as the later FrameLayout child. Both views must be in place before registerAdView, because
     * the SDK binds to the views they reference.
     */
    private void bindView(Activity activity, final String appid, final String from, int showType, float alpha, final NativeIconShowListener showListener) {
        setMainView(activity, showType);
        setTipsView(activity, showType);
        if (imPhoto != null) {
            // Only the first image URL is used. A null or empty list, or an empty first URL, falls
            // back to a fixed non-URL string with the same default drawable.
            List<String> imageList = mNativeAdData.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                String url = imageList.get(0);
                if (!TextUtils.isEmpty(url)) {
                    imPhoto.setImage(url, R.drawable.aap_ad_default);
                } else {
                    imPhoto.setImage("sssss", R.drawable.aap_ad_default);
                }
            } else {
                imPhoto.setImage("sssss", R.drawable.aap_ad_default);
            }
            // Alpha is applied to the ad image only; the close button keeps full opacity.
            imPhoto.setAlpha(alpha);
        }
        if (imClose != null) {
            // The click check runs once, at bind time, not on each tap. When it returns false,
            // this bind leaves the close button without a listener.
            if (CommUtils.isClickValid()) {
                imClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (showListener != null) {
                            showListener.onAdClose();
                        }
                    }
                });
            }
        }

        if (mNativeAd != null) {

            // The tips view and the icon view are registered with the same NativeAd and identical
            // listeners, so a show or a tap on either one reaches showListener and the reporter.
            mNativeAd.registerAdView(moreContainer, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(appid, from);

                }

                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (showListener != null) {
                        showListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(appid, from);
                }
            });

            mNativeAd.registerAdView(mAdContentView, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (showListener != null) {
                        showListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(appid, from);
                }

                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (showListener != null) {
                        showListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(appid, from);

                }
            });
        }
        // Reports one exposure on every bind, in addition to any exposures reported from the SDK's
        // onAdShow callbacks.
        AdEventReportUtils.adExposedNativeAd(appid, from);

    }

    /**
     * Inflates the tips layout only when it is missing, but always looks its children up again.
     * This repairs the case where the container exists but a child reference is null.
     */
    private void initTipsView(Activity activity) {
        if (moreContainer == null) {
            moreContainer = LayoutInflater.from(activity).inflate(R.layout.aap_native_tv_tips, null);
        }

        tv_more_welfare = moreContainer.findViewById(R.id.tv_more_welfare);
        iv_speed = moreContainer.findViewById(R.id.iv_speed);


    }


    /**
     * Inflated without a parent; setMainView() calls this only when mAdContentView is null.
     */
    private void initView(Activity activity) {
        mAdContentView = View.inflate(activity, R.layout.aap_native_icon_layout, null);
        imPhoto = mAdContentView.findViewById(R.id.im_ad_des_photo);
        imClose = mAdContentView.findViewById(R.id.im_native_close);

    }

    /**
     * Sizes in dp are converted to pixels, and margins are fractions of screen size truncated to
     * int. For example, type one on a 1080x2340 screen gives marginLeft (int)(1080*0.01)=10 and
     * marginTop (int)(2340*0.53)=1240. A showType outside 1 to 7 matches no branch, so the icon
     * ends up detached and is not re-added.
     */
    private void setMainView(Activity activity, int showType) {

        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        int screenHeight = DensityTool.getScreenHeight(activity);
        int screenWidth = DensityTool.getScreenWidth(activity);
        if (mAdContentView == null) {
            initView(activity);
        }
        // Detaching first is required because ViewGroup.addView throws IllegalStateException when
        // the child already has a parent, as happens on a second showAd().
        ViewGroup mAdParent = (ViewGroup) mAdContentView.getParent();
        if (mAdParent != null) {
            mAdParent.removeView(mAdContentView);
        }
        FrameLayout.LayoutParams layoutParams;
        int marginLeft = 0;
        int w = 0, h = 0;
        switch (showType) {
            case IconContant.SHOW_TYPE_ONE:
                w = DensityTool.dp2px(activity, 80);
                layoutParams = new FrameLayout.LayoutParams(w, w);
                layoutParams.gravity = Gravity.LEFT;
                // marginLeft is declared in the method, but marginTop and marginBottom are
                // declared inside case bodies and reused by later cases through switch scope.
                marginLeft = (int) (screenWidth * 0.01f);
                int marginTop = (int) (screenHeight * 0.53f);
                layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                rootView.addView(mAdContentView, layoutParams);
                break;
            case IconContant.SHOW_TYPE_TWO:
                w = DensityTool.dp2px(activity, 80);
                layoutParams = new FrameLayout.LayoutParams(w, w);
                layoutParams.gravity = Gravity.RIGHT;
                // Despite its name, this value is used as the right margin for the right-gravity
                // icon.
                marginLeft = (int) (screenWidth * 0.1f);
                layoutParams.setMargins(0, 0, marginLeft, 0);
                rootView.addView(mAdContentView, layoutParams);

                break;
            case IconContant.SHOW_TYPE_THREE:
                w = DensityTool.dp2px(activity, 160);
                h = DensityTool.dp2px(activity, 60);
                layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.gravity = Gravity.RIGHT;
                marginLeft = (int) (screenWidth * 0.03f);
                // The top margin here comes from screen width, not from height.
                marginTop = (int) (screenWidth * 0.05f);
                layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                rootView.addView(mAdContentView, layoutParams);


                break;
            case IconContant.SHOW_TYPE_FOUR:
                w = DensityTool.dp2px(activity, 80);
                layoutParams = new FrameLayout.LayoutParams(w, w);
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                // Type four takes its bottom margin from screen width, while type five below takes
                // it from screen height.
                int marginBottom = (int) (screenWidth * 0.18f);
                layoutParams.setMargins(0, 0, 0, marginBottom);
                rootView.addView(mAdContentView, layoutParams);


                break;
            case IconContant.SHOW_TYPE_FIVE:
            // Types five, six and seven share one case and are split by the if chain. Type six is
            // the only wide card, 220x150 dp, centred horizontally.
            case IconContant.SHOW_TYPE_SIX:
            case IconContant.SHOW_TYPE_SEVEN:
                if (showType == IconContant.SHOW_TYPE_FIVE) {
                    w = DensityTool.dp2px(activity, 80);
                    marginLeft = (int) (screenWidth * 0.01f);
                    layoutParams = new FrameLayout.LayoutParams(w, w);
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    marginBottom = (int) (screenHeight * 0.18f);
                    layoutParams.setMargins(marginLeft, 0, 0, marginBottom);
                    rootView.addView(mAdContentView, layoutParams);

                } else if (showType == IconContant.SHOW_TYPE_SIX) {
                    w = DensityTool.dp2px(activity, 220);
                    h = DensityTool.dp2px(activity, 150);
                    layoutParams = new FrameLayout.LayoutParams(w, h);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    marginLeft = 0;
                    marginBottom = (int) (screenHeight * 0.14f);
                    layoutParams.setMargins(marginLeft, 0, 0, marginBottom);
                    rootView.addView(mAdContentView, layoutParams);


                } else {
                    w = DensityTool.dp2px(activity, 80);
                    layoutParams = new FrameLayout.LayoutParams(w, w);
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    // The left margin for type seven is taken from screen height.
                    marginLeft = (int) (screenHeight * 0.14f);
                    layoutParams.setMargins(marginLeft, 0, 0, 0);
                    rootView.addView(mAdContentView, layoutParams);

                }

                break;
        }


    }

    /**
     * Mirrors setMainView() for the tips view: it detaches the view, re-initialises it if any part
     * is missing, then adds it with a placement chosen per type. Every branch hides
     * tv_more_welfare and shows iv_speed with a per-type background. For example, type seven on a
     * 1080x2340 screen gives top margin (int)(2340*0.32)=748 and right margin
     * (int)(1080*0.30)=324. An unknown type leaves the view detached.
     */
    private void setTipsView(Activity activity, int showType) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        if (moreContainer != null) {
            if (moreContainer.getParent() != null) {
                ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
            }
        }
        // Any one of the three references being null triggers initialisation. This covers the
        // container being cleared by destroy() while the child fields remain set.
        if (moreContainer == null || tv_more_welfare == null || iv_speed == null) {
            initTipsView(activity);
        }
        // Guards against the layout lacking either child id, in which case the tips view is simply
        // not shown.
        if (moreContainer != null && tv_more_welfare != null && iv_speed != null) {
            int screenHeight = DensityTool.getScreenHeight(activity);
            int screenWidth = DensityTool.getScreenWidth(activity);
            FrameLayout.LayoutParams layoutParams;
            int marginBottom = 0, marginLeft = 0, marginTop = 0;

            switch (showType) {
                case IconContant.SHOW_TYPE_ONE:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_chakan_xq);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT;
                    marginLeft = (int) (screenWidth * 0.17f);
                    marginTop = (int) (screenHeight * 0.01f);
                    layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                    rootView.addView(moreContainer, layoutParams);

                    break;
                case IconContant.SHOW_TYPE_TWO:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_gth);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    marginLeft = (int) (screenWidth * 0.16f);
                    marginBottom = (int) (screenHeight * 0.02f);
                    layoutParams.setMargins(0, 0, marginLeft, marginBottom);
                    rootView.addView(moreContainer, layoutParams);

                    break;
                case IconContant.SHOW_TYPE_THREE:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_yxgl);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    marginLeft = (int) (screenWidth * 0.01f);
                    marginBottom = (int) (screenHeight * 0.17f);
                    layoutParams.setMargins(marginLeft, 0, 0, marginBottom);
                    rootView.addView(moreContainer, layoutParams);

                    break;
                case IconContant.SHOW_TYPE_FOUR:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_xyb);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    marginLeft = (int) (screenWidth * 0.1f);
                    marginBottom = (int) (screenHeight * 0.07f);
                    layoutParams.setMargins(0, 0, marginLeft, marginBottom);
                    rootView.addView(moreContainer, layoutParams);
                    break;
                case IconContant.SHOW_TYPE_FIVE:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_gdzl);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    marginLeft = (int) (screenWidth * 0.06f);
                    marginBottom = (int) (screenHeight * 0.15f);
                    layoutParams.setMargins(0, 0, marginLeft, marginBottom);
                    rootView.addView(moreContainer, layoutParams);

                    break;
                case IconContant.SHOW_TYPE_SIX:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_fanhui);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    marginLeft = (int) (screenWidth * 0.05f);
                    marginTop = (int) (screenHeight * 0.02f);
                    layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                    rootView.addView(moreContainer, layoutParams);

                    break;
                case IconContant.SHOW_TYPE_SEVEN:
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.aap_fdj);
                    iv_speed.setVisibility(View.VISIBLE);
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    marginTop = (int) (screenHeight * 0.32f);
                    marginLeft = (int) (screenWidth * 0.30f);
                    layoutParams.setMargins(0, marginTop, marginLeft, 0);
                    rootView.addView(moreContainer, layoutParams);

                    break;
            }
        }


    }

    /**
     * Returns null before a stored successful load and after destroy().
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this adapter, so
     * instances must be created on a thread that has one, such as the main thread. Message 1
     * removes convertView if it is attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (convertView != null && convertView.getParent() != null) {
                    ((ViewGroup) convertView.getParent()).removeView(convertView);
                    convertView = null;
                }
            }
        }
    };


    /**
     * Releases the SDK ad and detaches the icon and tips views. Any exception is printed and
     * swallowed.
     */
    public void destroy() {
        // Any exception is printed and swallowed, but the later steps are skipped.
        try {
            //关闭广告sdk
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdData != null) {
                mNativeAdData = null;
            }
            // A detached icon view is not nulled, so a later showAd() reuses it rather than
            // inflating again.
            if (mAdContentView != null) {
                if (mAdContentView.getParent() != null) {
                    ((ViewGroup) mAdContentView.getParent()).removeView(mAdContentView);
                    mAdContentView = null;
                }
            }
            // As with the icon, the tips container is nulled only when it was attached. Otherwise
            // it is kept for reuse.
            if (moreContainer != null && moreContainer.getParent() != null) {
                ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
                moreContainer = null;
            }

            // Detaching convertView is deferred to the handler's thread rather than done inline.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Read and cleared only by the handler's message 1.
     */
    private View convertView;

}
