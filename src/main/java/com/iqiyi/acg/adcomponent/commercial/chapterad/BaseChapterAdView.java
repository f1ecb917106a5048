/*
 * Supplies the common construction and event path for chapter ad views. The constructor has the
 * subclass build its views through initViews, then creates an AdPresenter and registers this view
 * as its listener. sendEvent clears subclass state through resetState before forwarding the event
 * with the shared SEI string.
 */
package com.iqiyi.acg.adcomponent.commercial.chapterad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.ad.AdContract;
import com.iqiyi.acg.componentmodel.ad.ChapterAdContract;

public abstract class BaseChapterAdView extends FrameLayout implements AdEventListener,ChapterAdContract {
    protected Context context;
    protected AdPresenter presenter;
    /**
     * Static, so every instance shares one value; ChapterAdView overwrites it in bindData, and
     * sendEvent forwards whichever value was bound last.
     */
    protected static String serverSei = "";
    public BaseChapterAdView(@NonNull Context context) {
        this(context, null);
    }

    public BaseChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs before the presenter is created, so an initViews override must not use presenter.
        initViews();
        presenter = new AdPresenter(this.context);
        attachListener(this);
    }

    protected abstract void initViews();

    private void attachListener(AdEventListener listener){
        presenter.setListener(listener);
    }


    @Override
    public void sendEvent(String event, String extraInfo) {
        resetState();
        if(presenter != null){
            presenter.sendEvent(event, extraInfo, serverSei);
        }
    }

    protected abstract void resetState();

    @Override
    public void setOnADCallback(AdContract.AdCallback callback) {

    }
}
