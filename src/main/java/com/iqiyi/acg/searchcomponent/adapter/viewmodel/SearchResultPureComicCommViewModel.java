/*
 * Turns one comic search result bean into a list row. The constructor copies the bean's fields
 * once, and each bind pushes them into a SearchResultPureComicCommViewHolder as cover, source
 * icon, title, author and a status label, then attaches click listeners. Every click goes through
 * itemClick, which sends the kept bean to the callback's onClickPGCResult with a block code for
 * the clicked area.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultPureComicCommViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultPureComicCommViewModel extends AbsSearchViewModel {
    private String bookId;
    private String title;
    //封面图
    private String cover;
    private String author;
    //来源Icon
    private String icon;

    private int businessType;       //业务类型
    private int chapterCount;     //总章节数
    private long lastChapterOrder; //最新得章节
    private int serializeStatus;   //连载状态

    /**
     * The whole bean is kept besides the copied fields because click reports send it back to the
     * callback unchanged.
     */
    private SearchResultData.SearchResultBean resultData;

    public SearchResultPureComicCommViewModel(SearchResultData.SearchResultBean resultData, String mkey, SearchResultData.SearchResultExtraData mExtraData) {
        super(13, mkey, mExtraData);
        this.resultData = resultData;

        this.bookId = String.valueOf(resultData.bookId);
        this.title = resultData.title;
        this.cover = resultData.cover;
        this.author = resultData.authorsName;
        this.icon = resultData.icon;

        this.businessType = resultData.business;
        this.chapterCount = resultData.chapterCount;
        this.lastChapterOrder = resultData.lastChapterOrder;
        this.serializeStatus = resultData.serializeStatus;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        // A null holder is skipped; any other holder must be a
        // SearchResultPureComicCommViewHolder, or the cast below throws.
        if (holder == null) {
            return;
        }
        final SearchResultPureComicCommViewHolder pureComicCommViewHolder = (SearchResultPureComicCommViewHolder) holder;
        // A missing cover binds an empty URI so a recycled view does not keep the previous row's
        // image; otherwise the URL is rewritten by ImageUtils.getSizedUrl with a size suffix.
        pureComicCommViewHolder.picView.setImageURI(cover == null ? "" : ImageUtils.getSizedUrl(cover, "_320_180"));

        //图标
        if (!TextUtils.isEmpty(icon)) {
            // Passing the current controller to setOldController lets Fresco reuse it when the
            // view is recycled instead of building a fresh one.
            pureComicCommViewHolder.iconView.setController(
                    Fresco.newDraweeControllerBuilder().setUri(icon)
                            .setOldController(pureComicCommViewHolder.iconView.getController()).build());
            pureComicCommViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            pureComicCommViewHolder.iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            //标题
            HighlightTextView titleView = pureComicCommViewHolder.titleView;
            // The search key is set before the text so it applies to this row's title, not a key
            // left from an earlier bind.
            titleView.setHighlightKey(mKey);
            titleView.setText(title);
        } else {
            pureComicCommViewHolder.titleView.setText("");
        }

        if (!TextUtils.isEmpty(author)) {
            HighlightTextView authorView = pureComicCommViewHolder.authorView;
            authorView.setHighlightKey(mKey);
            authorView.setSuffixText(" 来自示例漫画");
            authorView.setText(author + " 来自示例漫画");
        } else {
            pureComicCommViewHolder.authorView.setText("");
        }

        //最新更新
        String nextUpdate = "连载中";
        pureComicCommViewHolder.newestOrderView.setText(nextUpdate);

        // The whole row reports block "2-3"; the cover and title get their own listeners below,
        // and because a view with a click listener takes the tap itself, taps there report "2-1"
        // or "2-2" instead.
        pureComicCommViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(callback, resultData, 4, "2-3", position, mExtraData);
            }
        });

        if (pureComicCommViewHolder.picView != null) {
            pureComicCommViewHolder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(callback, resultData, 4, "2-1", position, mExtraData);
                }
            });
        }

        if (pureComicCommViewHolder.titleView != null) {
            pureComicCommViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(callback, resultData, 4, "2-2", position, mExtraData);
                }
            });
        }
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * The rtype 4 and the block come from the listener; the index sent is one-based, so a row at
     * adapter position 0 reports 1. Nothing is sent when callback is null.
     */
    void itemClick(SearchAdapterCallback callback, SearchResultData.SearchResultBean resultData, int rtype, String block, int index, SearchResultData.SearchResultExtraData mExtraData) {
        if (callback != null) {
            callback.onClickPGCResult(mExtraData, this.resultData, rtype, block, index + 1);
        }
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", author='" + author + '\'' +
                ", icon='" + icon + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", mKey='" + mKey + '\'' +
                '}';
    }
}
