/*
 * Abstract ad container that has the subclass build its child views, then creates a
 * ChapterAdPresenter and registers itself as that presenter's RequestCallback. requestAd clears
 * subclass state through resetState before passing the position code, event source and shared sei
 * value to the presenter.
 */
package com.iqiyi.acg.adcomponent.commercial.chapterad.deprecate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.adcomponent.commercial.chapterad.AdRequestable;
import com.iqiyi.acg.componentmodel.ad.AdEvents.AdCallback;

public abstract class BaseChapterAdView extends FrameLayout implements AdRequestable,
        RequestCallback {
    protected Context context;

    protected ChapterAdPresenter presenter;

    /**
     * One value for all instances, so whatever any subclass last stored here goes out with the
     * next request from every view.
     */
    protected static String sei = "";

    public BaseChapterAdView(@NonNull Context context) {
        this(context, null);
    }

    public BaseChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs before presenter exists and before subclass field initializers, so initViews must
        // not touch presenter.
        initViews();
        presenter = new ChapterAdPresenter(this.context);
        registerCallback(this);
    }

    protected abstract void initViews();

    private void registerCallback(RequestCallback callback) {
        presenter.registerCallback(callback);
    }

    protected abstract void resetState();

    @Override
    public void requestAd(String posCode, String eventFrom) {
        resetState();
        if (presenter != null) {
            presenter.requestAd(posCode, eventFrom, sei);
        }
    }

    @Override
    public void setOnADCallback(AdCallback callback) {
    }
}
