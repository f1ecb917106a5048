/*
 * A reader ad view inserted into a container at an index, with a visibility setter and a callback
 * for close, load (with the ad id) and click.
 */
package com.iqiyi.acg.componentmodel.ad;

import android.view.ViewGroup;

public interface IAcgReaderAdView {
    boolean attach(ViewGroup vg, int index);
    void detach(ViewGroup vg);
    void setOnADCallback(OnADCallback adCallback);
    void setVisibility(int visibility);

    interface OnADCallback {
        void onADCloseClick();
        void onADLoaded(String adid);
        void onADClick();
    }
}
