package com.iqiyi.webcontainer.nativewidget;

import android.content.res.Configuration;
import android.view.View;

import org.json.JSONObject;

/**
 * A native view that a web page places over itself (a cover text, a video): its place among the
 * page's widgets, its view, and the page's and activity's events that it follows.
 */
public interface NativeWidget {
    int getWidgetIndex();

    View getNativeView();

    String getViewId();

    void onShow();

    void onHide();

    void onResume();

    void onPause();

    void onDestroy();

    void changeSize(int width, int height);

    void onConfigurationChanged(Configuration newConfig);

    void updateConfigFromWeb(JSONObject config);
}
