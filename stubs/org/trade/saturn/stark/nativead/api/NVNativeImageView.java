// Plain stand-in for the ad SDK's image view: shows the default drawable and keeps the URL as the
// view's tag; it fetches nothing.
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NVNativeImageView extends ImageView {

    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, int defaultResId) {
        setTag(url);
        setImageResource(defaultResId);
    }
}
