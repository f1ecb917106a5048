package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.view.View;

/**
 * The player pages' popups: an {@link AcgPopWindow} whose subclasses must say how the window looks
 * (initAttributes: layout, size, animation) and bind its views (initViews).
 */
public abstract class BaseAcgPopWindow extends AcgPopWindow<BaseAcgPopWindow> {

    protected BaseAcgPopWindow(Context context) {
        super(context);
    }

    @Override
    protected abstract void initAttributes();

    @Override
    protected abstract void initViews(View contentView);
}
