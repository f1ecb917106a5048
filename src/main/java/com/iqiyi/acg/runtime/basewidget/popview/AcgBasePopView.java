package com.iqiyi.acg.runtime.basewidget.popview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A pop view shown by AcgPopViewActivity: it builds its views (initView), fills them from the
 * bean's parameters (initData), and closes or confirms, which ends the pop view.
 */
public abstract class AcgBasePopView extends FrameLayout {

    protected View mPopView;
    protected AcgPopViewBean mPopViewBean;

    public AcgBasePopView(@NonNull Context context, AcgPopViewBean popViewBean) {
        super(context);
        mPopViewBean = popViewBean == null ? new AcgPopViewBean() : popViewBean;
        initView(context);
        initData();
    }

    public abstract void onShow();

    public abstract void onDismiss();

    public abstract void initData();

    public abstract void initView(@NonNull Context context);

    public abstract void onBackPressed();

    public abstract void onClose();

    public abstract void onConfirm();

    public abstract String getRseat();

    public abstract String getBlock();

    public void performClose() {
        onClose();
        dismiss();
    }

    public void performConfirm() {
        onConfirm();
        dismiss();
    }

    /** Ends the pop view and the screen that holds it. */
    public void dismiss() {
        onDismiss();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
