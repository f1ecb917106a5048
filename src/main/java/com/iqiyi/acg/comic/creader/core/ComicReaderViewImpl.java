/*
 * Abstract base for reader views that stores the comic and episode ids, the current position and
 * an optional foot view. It forwards watermark requests to the switcher callback, and each
 * delegation is skipped when its target is null.
 */
package com.iqiyi.acg.comic.creader.core;

import android.view.ViewGroup;

import com.iqiyi.acg.comic.creader.foot.ICReaderFootView;

/**
 * 阅读器View实现公共的抽象接口
 *
 */
public abstract class ComicReaderViewImpl implements ComicReaderViewInterface {
    // 当前话id
    protected String mEpisodeId = "";
    // 漫画id
    protected String mComicId = "";
    // 当前界面位置
    protected int mCurrentPosition;

    // 底部View的操作接口
    private ICReaderFootView mFootView;

    // 回调给切换器的接口
    protected ComicReaderViewCallback mSwitcherCallback;

    public ComicReaderViewImpl(String comicId, ICReaderFootView footView) {

        this.mComicId = comicId;
        this.mFootView = footView;

    }

    /**
     * Subclasses pass their parent when they attach; a null foot view or a null parent makes this
     * a no-op.
     */
    protected final void attachFootView(ViewGroup parent) {
        if (mFootView != null && parent != null) {
            mFootView.attach(parent);
        }
    }

    protected final void detachFootView(ViewGroup parent) {
        if (mFootView != null && parent != null) {
            mFootView.detach(parent);
        }
    }

    /**
     * An override that skips super leaves the foot view undestroyed.
     */
    @Override
    public void onDestroy() {
        if (mFootView != null) {
            mFootView.onDestroy();
        }
    }

    protected void showWaterMark() {
        if (mSwitcherCallback != null) {
            mSwitcherCallback.showWaterMark();
        }
    }

    protected void hideWaterMark() {
        if (mSwitcherCallback != null) {
            mSwitcherCallback.hideWaterMark();
        }
    }

    /**
     * Empty by default; views that show a collect prompt override it.
     */
    @Override
    public void hideCollectNotify() {

    }
}
