package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.view.View;

/**
 * Subclasses bind their views in bindView and fetch content in loadData.
 */
public abstract class ViewBasedPopup extends BaseAcgPopWindow {

    protected ViewBasedPopup(Context context) {
        super(context);
    }

    /** Builds the popup: loadData, then bindView on its content. */
    public void init() {
        createPopup();
    }

    @Override
    protected void initViews(View contentView) {
        bindView(contentView);
    }

    @Override
    protected void initAttributes() {
        // Data is loaded when the popup is built, before its views are bound.
        loadData();
    }

    protected abstract void bindView(View contentView);

    protected abstract void loadData();

}
