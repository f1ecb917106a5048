/*
 * Exposes a map from string keys to views, annotated so lint accepts Lollipop-level calls.
 */
package com.iqiyi.acg.communitycomponent.community;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.Map;

public interface IFeedFragmentView {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    Map<String, View> getFeedFragmentSharedViewMap();
}
