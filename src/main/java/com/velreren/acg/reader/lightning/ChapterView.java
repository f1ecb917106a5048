/*
 * Renders one chapter in a page web view through a `BookRenderer` from `BookRendererFactory`.
 * `setBookInfo` stores the book id, license and listener that rendering uses. `setDataAndRender`
 * hides the view, binds the renderer and loads the chapter asynchronously. When loading succeeds
 * it jumps to the resolved page and reports that index to the listener. The scroll helpers derive
 * offsets from the vertical scroll range and the view height.
 */
package com.velreren.acg.reader.lightning;

import android.content.Context;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.utils.lightning.ChapterIdUtils;
import com.velreren.acg.reader.lightning.helper.Promise2;
import com.velreren.lightning.kernel.PageWebView;

public class ChapterView extends PageWebView {

    private long bookId;
    private String bookLicense;
    private BigReaderView.ReaderEventListener pageChangeListener;
    private Promise2<Void> loadFinishCallback;

    public ChapterView(Context context) {
        super(context);
    }

    /**
     * 设置书籍信息
     */
    public void setBookInfo(long bookId, String license, BigReaderView.ReaderEventListener eventListener) {
        // Rejected only when the id is 0 and the license is null together; either one alone is
        // accepted.
        if (bookId == 0 && license == null) {
            LogUtils.e("ChapterView", "bookId = ", bookId, ", lisense = ", license);
            return;
        }

        this.bookId = bookId;
        this.bookLicense = license;
        pageChangeListener = eventListener;
    }

    /**
     * 初始化渲染
     *
     * @param initPageId 初次打开显示
     * @param toPageIndex     打开到的子章节页数
     */
    public void setDataAndRender(String initPageId, long chapterId, int toPageIndex) {
        setVisibility(INVISIBLE);
        String loadedChapterId = ChapterIdUtils.getLoadedChapterId(bookId, chapterId);
        // Falls back to the page id "lightning" when none is given.
        String pageId = initPageId != null ? initPageId : "lightning";
        BookRenderer mRenderer = BookRendererFactory.getRenderer();

        mRenderer.bind(this, pageId, chapterId, loadedChapterId, bookLicense);

        mRenderer.setStyle(false);

        // `loadFinishCallback` is resolved whether loading succeeded or not. On success,
        // `setCurPageIndex` calls the listener, so `setBookInfo` must have stored one first.
        mRenderer.loadChapter(ChapterNavigator.openFromEnd, (success) -> {
            Log.d("ChapterView", "setDataAndRender loadChapter success");
            if (loadFinishCallback != null) {
                loadFinishCallback.resolve(null);
            }
            if (success) {
                Log.d("ChapterView", "setDataAndRender success");
                int index = resolvePageIndex(toPageIndex, mRenderer);
                mRenderer.goToPage(index);
                setCurPageIndex(mRenderer.getCurrentPageIndex());
            } else {
                LogUtils.e("BookHelper", "书籍解析异常，请退出后重试~");
            }
        });
        Log.d("ChapterView", "setDataAndRender end");
    }

    // 打开到末页时，页码 0 表示最后一页
    private int resolvePageIndex(int index, BookRenderer mRenderer) {
        // Example: when opening from the end with 12 pages, index 0 becomes 11. Otherwise 0 stays
        // 0, and any non-zero index, such as 3, stays unchanged.
        if (index == 0  && !ChapterNavigator.openFromEnd) {
            index = 0;
        } else if (index == 0) {
            index = mRenderer.getPageCount() - 1;
        }
        return index;
    }

    public void setLoadFinishCallback(Promise2<Void> finishCallback) {
        loadFinishCallback = finishCallback;
    }

    public void setCurPageIndex(int index) {
        pageChangeListener.onPageIndexChanged(index);
    }




    public int getRemainingScrollRange() {
        final int offset = getScrollY();
        final int range = computeVerticalScrollRange();
        final int extent = getHeight();
        // Example: range 5000, height 1800 and scrollY 1000 leave 2200 px still to scroll.
        return range - extent - offset ;
    }

    public int getScrollOffset() {
        return getScrollY();
    }

    public int getMaxScroll() {
        int range = computeVerticalScrollRange();
        int extent = getHeight();
        // Largest scrollY reachable: the content range minus the visible height.
        return range - extent ;
    }

    public int getCurrentScroll() {
        return getScrollY() ;
    }
}
