/*
 * Turns one search result bean into a comic result card, laid out like the animation card but with
 * an author line and a chapter-count text. The constructor copies the displayed fields.
 * bindViewHolder lets the base class set visibility, reports an exposure, then fills the cover,
 * optional icon, title, author and chapter text on a SearchResultCommonViewHolder and sets three
 * click listeners that all call itemClick. itemClick sends a PGC click with card style 2 and a
 * one-based position, then an item click.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public class SearchResultComicViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {

    private String bookId;
    private String title;
    private String cover;
    private String author;
    private String icon;
    private int serializeStatus;// 更新状态
    private int chapterCount;//总集数
    private long lastChapterOrder;//最新集


    /**
     * bookId is stored as a string, and the bean's authorsName becomes the middle line.
     */
    public SearchResultComicViewModel(SearchResultData.SearchResultBean data, String SE, SearchResultData.SearchResultExtraData extra) {
        super(3, data, SE, extra);
        bookId = String.valueOf(data.bookId);
        title = data.title;
        cover = data.cover;
        author = data.authorsName;
        icon = data.icon;
        chapterCount = data.chapterCount;
        lastChapterOrder = data.lastChapterOrder;
        serializeStatus = data.serializeStatus;

    }


    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        super.bindViewHolder(holder, position, callback);
        if (!(holder instanceof SearchResultCommonViewHolder)) {
            return;
        }
        SearchResultCommonViewHolder commonViewHolder = (SearchResultCommonViewHolder) holder;
        if (callback != null) {
            // Exposure is sent on every bind, tagged with the "cartoon-" prefix plus the position
            // and the bean's book id.
            callback.onShowItem(position, position, "cartoon-" + position, "" + resultData.bookId);
        }
        //图片
        commonViewHolder.picView.setImageURI(cover == null ? "" : ImageUtils.getSizedImageUrl(cover,
                "_320_180"));

        //icon
        if (!TextUtils.isEmpty(icon)) {
            // Passing the old controller lets Fresco reuse it when this holder is bound again.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(icon)
                    .setOldController(commonViewHolder.iconView.getController())
                    .build();
            commonViewHolder.iconView.setController(controller);
            commonViewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon when it is empty keeps a reused holder from showing an earlier
            // item's badge.
            commonViewHolder.iconView.setVisibility(View.GONE);
        }

        // Only serializeStatus 1 counts as still serializing; every other value counts as
        // finished.
        boolean isSerializing = (serializeStatus == 1);
        //标题
        commonViewHolder.topView.setKeyword(mKey);
        commonViewHolder.topView.setText("" + title);
        // Both the title and the author get the search key mKey, so both lines receive it, unlike
        // the animation card, whose middle line stays empty.
        commonViewHolder.middleView.setKeyword(mKey);
        commonViewHolder.middleView.setText("" + author);
        // A serializing comic passes chapterCount and a finished one passes lastChapterOrder
        // narrowed to int. For example, status 1 with 40 chapters passes 40, and status 2 with
        // last order 120 passes 120; a long beyond int range would wrap in the cast.
        commonViewHolder.bottomView.setText(ComicTextFormatter.getChapterCountText(commonViewHolder.bottomView.getContext(), isSerializing, (isSerializing ? chapterCount : (int) lastChapterOrder), 1));
        // The row, the cover and the title report blocks "2-3", "2-1" and "2-2" with card style 2,
        // each capturing this bind's position.
        commonViewHolder.itemView.setOnClickListener(v -> itemClick(callback, resultData, 2, "2-3", position, mExtraData));
        if (commonViewHolder.picView != null)
            commonViewHolder.picView.setOnClickListener(v -> itemClick(callback, resultData, 2, "2-1", position, mExtraData));
        if (commonViewHolder.topView != null)
            commonViewHolder.topView.setOnClickListener(v -> itemClick(callback, resultData, 2, "2-2", position, mExtraData));


    }

    /**
     * 漫画点击埋点
     */
    void itemClick(SearchAdapterCallback callback, SearchResultData.SearchResultBean bean, int cardStyle, String block, int position, SearchResultData.SearchResultExtraData mExtraData) {
        // Clicks are dropped without a callback. The PGC report is one-based, e.g. row 4 is sent
        // as 5, while onClickItem gets the raw position and the bare "cartoon-" prefix.
        if (callback != null) {
            callback.onClickPGCResult(mExtraData, bean, cardStyle, block, position + 1);
            callback.onClickItem(position, position, "cartoon-", "" + resultData.bookId);
        }
    }

    @Override
    public String toString() {
        // Prints under the name SearchResultViewModel; chapterCount and lastChapterOrder are not
        // included.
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
