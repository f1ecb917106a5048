package com.velreren.zt.live.widgets.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.internal.PtrIndicator;
import com.velreren.zt.live.widgets.ptr.internal.PtrUICallback;

/**
 * The pull-down header: a line of text at its foot, the refresh tips while pulled and refreshing,
 * the completion message (when the style changes on completion) once done.
 */
public class HeaderWithSkin extends FrameLayout implements PtrUICallback {
    private final int originHeight;
    private final TextView tipsView;
    private CharSequence refreshTips;
    private boolean completeChangeStyle = false;

    public HeaderWithSkin(Context context) {
        super(context);
        originHeight = (int) (52 * context.getResources().getDisplayMetrics().density);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, originHeight, Gravity.BOTTOM));
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setRefreshTips(CharSequence tips) {
        refreshTips = tips;
    }

    public void setAnimColor(int color) {
        tipsView.setTextColor(color);
    }

    public void setCompleteChangeStyle(boolean changeStyle) {
        completeChangeStyle = changeStyle;
    }

    @Override
    public void onReset(PtrAbstractLayout bundle, PtrIndicator indicator) {
        tipsView.setText(null);
    }

    @Override
    public void onPrepare(PtrAbstractLayout bundle, PtrIndicator indicator) {
        tipsView.setText(refreshTips);
    }

    @Override
    public void onBegin(PtrAbstractLayout bundle, PtrIndicator indicator) {
        tipsView.setText(refreshTips);
    }

    @Override
    public void onComplete(PtrAbstractLayout bundle, String message, PtrIndicator indicator) {
        if (completeChangeStyle && !TextUtils.isEmpty(message)) {
            tipsView.setText(message);
        }
    }

    @Override
    public void onPositionChange(boolean underTouch, PtrAbstractLayout.PtrStatus status, PtrIndicator indicator) {
    }
}
