// Plain stand-in for Xiaomi's ad SDK (an ad service, not rebuilt): the data of a loaded ad.
package com.miui.zeus.mimo.sdk;

import java.util.List;

public class NativeAdData {

    private final List<String> mImageList;

    public NativeAdData(List<String> imageList) {
        mImageList = imageList;
    }

    public List<String> getImageList() {
        return mImageList;
    }
}
