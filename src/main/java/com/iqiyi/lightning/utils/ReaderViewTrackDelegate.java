/*
 * Implements the reader trace callbacks by forwarding them to a ReaderPresenter. Page-change hooks
 * go to the presenter's page handlers, and user actions become view, menu or setting pingbacks
 * tagged with an event code and the book id. Every callback does nothing when the presenter is
 * null. Each pingback passes the context and bookId given to the constructor, and nothing
 * reassigns them, so both stay fixed for the life of this delegate.
 */
package com.iqiyi.lightning.utils;

import android.content.Context;

import com.iqiyi.lightning.reader.ReaderPresenter;
import com.iqiyi.lightning.trace.IReaderTraceDelegate;

public class ReaderViewTrackDelegate implements IReaderTraceDelegate {
    private Context context;
    private ReaderPresenter mPresenter;
    private String bookId;

    public ReaderViewTrackDelegate(Context context, ReaderPresenter mPresenter, String bookId) {
        this.context = context;
        this.mPresenter = mPresenter;
        this.bookId = bookId;
    }

    @Override
    public void onPageIndexChangedInChapter() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.onPageChanged();
        mPresenter.onPageChangedInChapter();
    }

    @Override
    public void onPageIndexChanged(boolean isNextPage, boolean isTurnDownPage) {
        if (mPresenter == null) {
            return;
        }
        if (isNextPage) {
            mPresenter.sendReaderViewPingBack(context, "nov_readernext", bookId);
        } else {
            mPresenter.sendReaderViewPingBack(context, "nov_readerahead", bookId);
        }
    }

    @Override
    public void onReadMenuStateChanged(boolean menuStateOpen) {
        if (mPresenter == null) {
            return;
        }
        // Only opening the menu is reported; closing it sends nothing.
        if (menuStateOpen) {
            mPresenter.sendReaderViewPingBack(context, "nov_readmenu", bookId);
        }
    }

    @Override
    public void onChapterChangedByClickButton(boolean isNextChapter) {
        if (mPresenter == null) {
            return;
        }
        if (isNextChapter) {
            // Chapter buttons report through the menu pingback, while page turns use the view
            // pingback.
            mPresenter.sendReaderMenuPingBack(context, "nov_nextchp", bookId);
        } else {
            mPresenter.sendReaderMenuPingBack(context, "nov_lastchp", bookId);
        }
    }

    @Override
    public void onPageIndexChangedBySeekBar() {
        if (mPresenter == null) {
            return;
        }
        // Same page hooks as onPageIndexChangedInChapter, then a menu pingback for the seek-bar
        // jump.
        mPresenter.onPageChanged();
        mPresenter.onPageChangedInChapter();
        mPresenter.sendReaderMenuPingBack(context, "nov_chphk", bookId);
    }

    @Override
    public void onFontSizeChanged(boolean isAdd, int fontSizeIndex) {
        if (mPresenter == null) {
            return;
        }
        if (isAdd) {
            mPresenter.sendReaderSettingPingBack(context, "nov_fontup", bookId);
        } else {
            mPresenter.sendReaderSettingPingBack(context, "nov_fontdown", bookId);
        }
    }

    @Override
    public void onLineSpaceChanged(float lineSpaceRate) {
        if (mPresenter == null) {
            return;
        }
        // Exact float equality: only rates of exactly 1.2F, 1.5F or 2.0F send an event. Any other
        // value, such as 1.3F, sends nothing, so callers must pass these same float values.
        if (lineSpaceRate == 1.2F) {
            mPresenter.sendReaderSettingPingBack(context, "nov_distances", bookId);
        } else if (lineSpaceRate == 1.5F) {
            mPresenter.sendReaderSettingPingBack(context, "nov_distancem", bookId);
        } else if (lineSpaceRate == 2.0F) {
            mPresenter.sendReaderSettingPingBack(context, "nov_distancel", bookId);
        }
    }

    @Override
    public void onBgChanged(int currentBg) {
        if (mPresenter == null) {
            return;
        }
        // Only background ids 1, 2, 3 and 5 are reported; any other id, such as 4, falls through
        // the switch without a pingback.
        switch (currentBg) {
            case 1:
                mPresenter.sendReaderSettingPingBack(context, "nov_bgwh", bookId);
                break;
            case 3:
                mPresenter.sendReaderSettingPingBack(context, "nov_bggr", bookId);
                break;
            case 5:
                mPresenter.sendReaderSettingPingBack(context, "nov_bgpi", bookId);
                break;
            case 2:
                mPresenter.sendReaderSettingPingBack(context, "nov_bgkr", bookId);
                break;
        }
    }
}
