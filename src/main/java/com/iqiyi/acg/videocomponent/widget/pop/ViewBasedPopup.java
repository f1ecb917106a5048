package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.view.View;

/**
 * Subclasses bind their views in bindView and fetch content in loadData.
 */
public abstract class ViewBasedPopup extends PopupListener {

    protected ViewBasedPopup(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        bindView(contentView);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Data is loaded every time the popup is shown, after the base class's show handling.
        loadData();
    }

    protected abstract void bindView(View contentView);

    protected abstract void loadData();

}
