/*
 * A view that switches tab by index and exposes named views; @TargetApi(21) marks the map getter
 * for API level 21.
 */
package com.iqiyi.acg.componentmodel.community;

import android.annotation.TargetApi;
import android.view.View;

import java.util.Map;

public interface ICommunityView {
    void changeTab(int tabIndex);

    @TargetApi(21)
    Map<String, View> getSharedViewMap();
}
