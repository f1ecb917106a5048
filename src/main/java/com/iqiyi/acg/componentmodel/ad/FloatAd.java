/*
 * Lets a floating ad view attach to a container, show or hide, and detach from a root view.
 */
package com.iqiyi.acg.componentmodel.ad;

import android.view.ViewGroup;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;

public interface FloatAd extends CommunityMarker {

    void setFloatViewVisibility(boolean visibility);

    void detachFrom(ViewGroup rootView);

    boolean attachTo(ViewGroup container);

}
