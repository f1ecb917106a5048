package com.velreren.zt.live.widgets.ptr.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.widgets.R;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.internal.PtrIndicator;
import com.velreren.zt.live.widgets.ptr.internal.PtrUICallback;

/**
 * The load-more footer: "Loading…" while a load runs, the completion message after it, nothing
 * when disabled.
 */
public class FooterViewNew extends FrameLayout implements PtrUICallback {
    private final TextView textView;

    public FooterViewNew(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onReset(PtrAbstractLayout bundle, PtrIndicator indicator) {
        textView.setText(null);
    }

    @Override
    public void onPrepare(PtrAbstractLayout bundle, PtrIndicator indicator) {
    }

    @Override
    public void onBegin(PtrAbstractLayout bundle, PtrIndicator indicator) {
        if (isEnabled() && indicator.isPullingUp()) {
            textView.setText(R.string.zt_ptr_loading);
        }
    }

    @Override
    public void onComplete(PtrAbstractLayout bundle, String message, PtrIndicator indicator) {
        if (isEnabled()) {
            textView.setText(message);
        }
    }

    @Override
    public void onPositionChange(boolean underTouch, PtrAbstractLayout.PtrStatus status, PtrIndicator indicator) {
    }
}
