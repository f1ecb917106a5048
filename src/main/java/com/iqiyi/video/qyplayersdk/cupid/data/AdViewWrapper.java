/*
 * Holds the Android view that was passed to its constructor for an ad.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import android.view.View;
import android.widget.RelativeLayout;

public class AdViewWrapper {
    private View view;

    public AdViewWrapper(int adId, View view, RelativeLayout.LayoutParams params) {
        this.view = view;
    }

}
