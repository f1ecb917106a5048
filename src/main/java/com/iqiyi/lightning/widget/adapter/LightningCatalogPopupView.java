/*
 * Shows a book's chapter catalog inside a detail popup as an expandable list, with volumes as
 * groups and chapters as children. setBookInfo reads the book from BookUtil's cache, lazily builds
 * the CatalogAdapter and the list, loads the volumes with the member-rights and auth flags,
 * remembers the last-read chapter and scrolls to it. A reverse toggle flips the adapter's order
 * and jumps to the first group, and that jump also takes over later selection refreshes. Chapter
 * taps and dismissals go to a CatalogCallback set by the caller.
 */
package com.iqiyi.lightning.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.detail.DetailPopupView;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.BookUtil;

public class LightningCatalogPopupView extends DetailPopupView {

    /**
     * Created once in initAdapter and then kept; null until setBookInfo finds a cached book with
     * volumes, which is why several methods return early on null.
     */
    private com.iqiyi.lightning.reader.CatalogAdapter catalogAdapter;

    private ExpandableListView catalogList;
    private View reverseIcon;
    private TextView reverseText;

    private long bookId;
    private Chapter readChapter;
    /**
     * Set true by reverseCatalog; while true, refreshSelection opens and selects group 0 instead
     * of scrolling to the read chapter.
     */
    private boolean forceTopGroup = false;

    private CatalogCallback callback;

    /**
     * True only when setGeneralAuth got 1 and the user is a fun member; handed to the adapter in
     * setData and setHasAuth.
     */
    private boolean hasAuth;

    /**
     * Starts true, so the catalog order and the label both begin in reverse order.
     */
    private boolean reverse = true;

    /**
     * Runs from the constructor right after super, so the toggle views exist before
     * setReverseStatus can touch them; the click handler is registered through the parent's
     * setOnReserveClickListener.
     */
    private void initView() {
        reverseText = (TextView) findViewById(R.id.catalogListReverse);
        reverseIcon = findViewById(R.id.catalogReverseIcon);
        reverseText.setText(reverse ? "倒序" : "正序");
        setOnReserveClickListener(this::onReserveClick);
    }

    private void onReserveClick(View v) {
        reverseCatalog();
    }

    /**
     * Does nothing until setBookInfo has created the adapter. Flips the flag and label, pushes the
     * new order to the adapter, then opens and selects group 0 so the list starts at the new top.
     */
    private void reverseCatalog() {
        if (catalogAdapter == null) {
            return;
        }
        forceTopGroup = true;
        setReverseStatus(!reverse);
        catalogAdapter.setReverse(reverse);
        if (catalogList != null) {
            catalogList.expandGroup(0);
            catalogList.setSelectedGroup(0);
        }
    }

    public void setReverseStatus(boolean reverse) {
        this.reverse = reverse;
        // The icon is selected in normal order and unselected in reverse order.
        reverseIcon.setSelected(!this.reverse);
        reverseText.setText(reverse ? "倒序" : "正序");
    }

    /**
     * chapterInfo must be non-null. Status 1 shows the completed title and is also passed as the
     * finished flag for the chapter count text; any other status shows the updating title.
     */
    public void setSerializeInfo(BookDetailBean.ChapterInfo chapterInfo, int status) {
        if (status == 1) {
            setTitleTv("已完结");
        } else {
            setTitleTv("更新中");
        }
        setSubTitleTv(TimeUtils.formatUpdateTime(chapterInfo.lastOnlineTime) + " "
                + ComicTextFormatter.getChapterCountText(getContext(), status == 1, chapterInfo.chapterOrder, 3));
    }

    public void setBookInfo(long bookId) {
        BookEventModel.BookStore.Book book = BookUtil.getBookFromCache(bookId);
        // Without a cached book, or with no volumes, the popup is left unchanged and no content is
        // shown.
        if (book == null || CollectionUtils.isEmpty(book.volumeList)) {
            return;
        }
        int lightningComicMemberRights = book.memberRights;
        // The adapter must exist before initCatalogList runs, because setAdapter there is handed
        // catalogAdapter.
        initAdapter();
        initCatalogList();
        catalogAdapter.setData(book.volumeList, lightningComicMemberRights, hasAuth, reverse);
        this.bookId = bookId;
        // Stored before refreshSelection, which reads it to choose the chapter to highlight.
        readChapter = book.readChapterInfo;
        refreshSelection();
        showContent();
    }


    private void initAdapter() {
        if (catalogAdapter == null) {
            catalogAdapter = new com.iqiyi.lightning.reader.CatalogAdapter(getContext());

        }
    }

    private void initCatalogList() {
        if (catalogList == null) {
            catalogList           = new ExpandableListView(getContext());
            catalogList.setGroupIndicator(null);
            catalogList.setDivider(null);
            catalogList.setAdapter(catalogAdapter);
            catalogList.setOnChildClickListener(this::onChildClick);
            addContentView(catalogList);
        }
    }

    /**
     * Forwards the adapter's child row id as the chapter id and returns true so the list treats
     * the click as handled.
     */
    private boolean onChildClick(ExpandableListView parent, View v,
                                 int groupPosition, int childPosition, long id) {
        if (callback != null) {
            callback.onChapterClick(id);
        }
        return true;
    }

    public void setLightningCatalogCallback(CatalogCallback catalogCallback) {
        this.callback = catalogCallback;
    }

    public LightningCatalogPopupView(Context context) {
        this(context, null);
    }

    public LightningCatalogPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightningCatalogPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override protected void onShown() {
        super.onShown();
    }

    /**
     * Notifies the callback after the parent hides, including when refreshBook hides for a missing
     * book.
     */
    @Override public void hide() {
        super.hide();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override protected void onHidden() {
        super.onHidden();
    }

    @Override protected void showLoading() {
        super.showLoading();
    }

    @Override protected void showEmpty() {
        super.showEmpty();
    }

    @Override protected void showError() {
        super.showError();
    }

    /**
     * Shows the popup first, then hides it again if the book is no longer cached. Otherwise it
     * reapplies the stored read chapter; it does not reload volumes from the cached book.
     */
    public void refreshBook(long bookId) {
        BookEventModel.BookStore.Book book = BookUtil.getBookFromCache(bookId);

        super.show();
        if (book == null) {
            hide();
            return;
        }

        refreshSelection();
    }

    private void refreshSelection() {
        if (catalogList == null || catalogAdapter == null) {
            return;
        }

        // With no read chapter, only the first group is opened.
        if (readChapter == null) {
            catalogList.expandGroup(0);
            return;
        }

        try {
            catalogAdapter.setReadChapter(readChapter.volumeId, readChapter.chapterId);
            if (!forceTopGroup) {
                // For a read chapter at group 2, child 5: the child is selected with its group
                // expanded, the packed position for (2, 5) is turned into a flat index counting
                // every visible group and child row above it, and setSelectionFromTop puts that
                // row at the top edge.
                catalogList.setSelectedChild(
                        catalogAdapter.getGroupIndex(readChapter.volumeId),
                        catalogAdapter.getChildIndex(readChapter.volumeId, readChapter.chapterId), true);
                catalogList.expandGroup(catalogAdapter.getGroupIndex(readChapter.volumeId));
                long pos = ExpandableListView.getPackedPositionForChild(catalogAdapter.getGroupIndex(readChapter
                        .volumeId), catalogAdapter.getChildIndex(readChapter.volumeId, readChapter.chapterId));
                int index = catalogList.getFlatListPosition(pos);
                catalogList.setSelectionFromTop(index, 0);
            } else {
                catalogList.expandGroup(0);
                catalogList.setSelectedGroup(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: 1 with a fun member gives true; 0, or 1 without membership, gives false. The
     * adapter is updated now if it exists; otherwise the flag reaches it later in setBookInfo.
     */
    public void setGeneralAuth(int generalAuth) {
        hasAuth = generalAuth == 1 && UserInfoModule.isFunMember();
        if (catalogAdapter != null) {
            catalogAdapter.setHasAuth(hasAuth);
        }
    }

    /**
     * Implemented by the popup's owner to react to chapter taps and to the popup closing.
     */
    public interface CatalogCallback {
        void onDismiss();

        void onChapterClick(long chapterId);
    }
}
