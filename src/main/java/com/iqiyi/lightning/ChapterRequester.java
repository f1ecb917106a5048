/*
 * Tracks the reader's current chapter index and cached chapter, and forwards requests, preloads,
 * purchase results and teardown to an IChapterReqDelegate that does the loading. One shared
 * instance is created lazily by getInstance. The caller installs the delegate with setDelegate and
 * the chapter count with setSize. request steps one chapter forward or back within that count, and
 * requestByIndex jumps straight to an index; both end in the private index overload. After
 * onDestroy the delegate is cleared, and the forwarding calls do nothing.
 */
package com.iqiyi.lightning;

import androidx.annotation.CheckResult;

import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.lightning.model.Chapter;

/**章节数据请求代理类*/
public class ChapterRequester {
    private static final String TAG = "ChapterRequester";
    private static ChapterRequester mInstance;

    private int curIndex; //当前章节Index
    private Chapter curChapter;
    private IChapterReqDelegate delegate; //通过代理的方式请求章节数据
    /**
     * Bound used by request for next/previous stepping; it is set only through setSize and is not
     * read from the delegate.
     */
    private int size;  //章节数量

    public static ChapterRequester getInstance() {
        if (mInstance == null) {
            mInstance = new ChapterRequester();
        }
        return mInstance;
    }

    @CheckResult
    public boolean request(boolean next, boolean pay) {
        return newChapter(next, pay);
    }

    public void requestByIndex(int index, boolean pay) {
        newChapter(index, pay);
    }

    /**设置当前章节idx*/
    public void setCurrentChapterIndex(int index) {
        // Only updates the index and cached chapter; unlike requestByIndex it calls neither
        // onChapterDestroy nor requestNewChapter.
        if (delegate != null && index < delegate.getSize()) {
            curIndex = index;
            curChapter = delegate.getChapterInfo(curIndex);
        }
    }

    /**下一章或上一章
     * @return 是否能获取到新章节，如果不能说明到了头或尾
     * */
    @CheckResult
    private boolean newChapter(boolean isNext, boolean pay) {
        boolean canRead = false;
        // With size 5 and curIndex 4, a forward step fails this check and returns false without
        // any request; with curIndex 0, a backward step is blocked the same way.
        if (isNext && curIndex < size - 1) {
            //看下一章
            curIndex ++;
            canRead = true;
        } else if (!isNext && curIndex > 0) {
            //看上一章
            curIndex --;
            canRead = true;
        }
        if (canRead) {
            newChapter(curIndex, pay);
        }

        return canRead;
    }
    private void newChapter(int index, boolean pay) {
        L.d(TAG, "newChapter: " + index);
        // The upper bound here comes from the delegate's own count, not from size; an index at or
        // past it leaves curIndex and curChapter unchanged.
        if (delegate == null || delegate.getSize() <= index) {
            return;
        }

        curIndex = index;
        curChapter = delegate.getChapterInfo(curIndex);
        // The outgoing chapter is torn down before the new one is requested, and by then the
        // cached chapter has already been switched to the new index.
        if (delegate != null) {
            delegate.onChapterDestroy();
        }
        if (delegate != null) {
            delegate.requestNewChapter(index, pay);
        }
    }

    public void preload(int index) {
        if (delegate != null) {
            delegate.preload(index);
        }
    }

    /**获取章节卡片信息*/
    public Chapter getChapterInfo(int index) {
        if (delegate != null) {
            return delegate.getChapterInfo(index);
        }
        return null;
    }

    public void setDelegate(IChapterReqDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public boolean canRead(int idx) {
        return delegate != null && delegate.canRead(idx);
    }

    /**Whether the chapter at idx is sold, not free*/
    public boolean isPayChapter(int idx) {
        Chapter chapter = getChapterInfo(idx);
        // A chapter the delegate cannot supply counts as not paid.
        return chapter != null && !chapter.free;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public Chapter getCurChapter() {
        return curChapter;
    }

    /**购买结果*/
    public void onBuyResult(Chapter chapter, boolean success) {
        if (delegate != null) {
            delegate.onBuyResult(chapter, success);
        }
    }

    /**
     * Clearing the delegate turns later forwarding calls into no-ops and makes getChapterInfo
     * return null.
     */
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
    }





    public interface IChapterReqDelegate {

        /**章节数量*/
        int getSize();


        void requestNewChapter(int index, boolean pay);

        /**预加载章节
         * @param index 即将请求的章节index
         * */
        void preload(int index);

        /**章节销毁前置操作*/
        void onChapterDestroy();

        /**对应index的章节卡片信息*/
        Chapter getChapterInfo(int index);

        /**是否能读*/
        boolean canRead(int idx);

        /**购买结果*/
        void onBuyResult(Chapter chapter, boolean success);

        void onDestroy();
    }


}
