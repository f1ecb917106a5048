/*
 * Puts a FloatView overlay into the activity's danmaku_biz_container at construction, then
 * forwards show and clear requests to it. As a biz event listener it clears all badges on a fixed
 * set of event codes. If the activity or the container is missing, no overlay is created and
 * showFloat and clearFloats do nothing.
 */
package com.iqiyi.danmaku.floatview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

public class FloatViewManager implements DanmakuBizController.IDanmakuBizEventListener {
    private FloatView floatView;
    private RelativeLayout container;
    private Activity activity;
    public FloatViewManager(Activity context, DanmakuPlayerInfo danmakuPlayerInfo, DanmakuContext danmakuContext, String primaryImageUrl, String secondaryImageUrl) {
        activity = context;
        initFloatView(primaryImageUrl, secondaryImageUrl);
    }

    @Override
    public void onBizEvent(int eventType, Object... o) {

        // Only these five event codes clear the badges; every other code is ignored.
        switch (eventType) {
            case 57:
            case 18:
            case 19:
            case 14:
            case 17:
                clearFloats();
                return;
        }
    }

    private void initFloatView(String primaryImageUrl, String secondaryImageUrl) {
        if (activity == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initFloatContainer mContext is null");
            return;
        }
        container = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        if (container == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initFloatContainer parent view null");
            return;
        }
        floatView = new FloatView(activity);
        floatView.setImageUrls(primaryImageUrl, secondaryImageUrl);
        // Stays hidden until the first valid showFloat call makes it visible.
        floatView.setVisibility(View.GONE);
        // Filling the container lets the badge margins in FloatView be measured from the
        // container's top-left corner.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(floatView, layoutParams);
    }

    public void showFloat(int type, String params) {
        if (floatView == null) {
            return;
        }

        floatView.showFloat(type, params);
    }

    public void clearFloats() {
        if (floatView != null) {
            floatView.clearFloats();
        }
    }
}
