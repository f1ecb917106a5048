/*
 * Header for the pull-to-refresh layout above the chapter content. It inflates view_pull_refresh
 * into itself once and keeps that layout's view with id root. It adds nothing to the pull
 * callbacks, which either do nothing or only run the base class.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.acg.comic.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class ChapterSwitchHeadView extends SimplePtrUICallbackView {
    /**
     * Keeps init from inflating the layout a second time into the same view.
     */
    private boolean inflated = false;
    /**
     * Set by init from the inflated layout; null if that layout has no view with id root.
     */
    private View rootView;

    public ChapterSwitchHeadView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (!inflated) {
            LayoutInflater.from(context).inflate(R.layout.view_pull_refresh, this, true);
            rootView = findViewById(R.id.root);
            inflated = true;
        }
    }

    @Override
    public void onUIPositionChanged(boolean b, PtrAbstractLayout.PtrStatus ptrStatus) {
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public ChapterSwitchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterSwitchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
