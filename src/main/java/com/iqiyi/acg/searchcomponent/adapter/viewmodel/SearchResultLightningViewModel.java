/*
 * Turns one light novel search result bean into display values and binds them to its row: a sized
 * cover, an optional icon, and a title, author and up to three tags, each set with the search key.
 * The row, the cover and the title each get their own click listener. Every listener forwards the
 * bean, a click tag and a one-based position to the adapter callback through itemClick.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultLightningViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public class SearchResultLightningViewModel extends SearchResultCommonViewModel<SearchResultData.SearchResultBean> {

    private String bookId;
    private String title;
    private String cover;
    private String author;
    private String icon;
    private String tags;
    private int business;

    /**
     * The bean's values are copied once here, so reassigning the bean's fields later does not
     * change what this row binds.
     */
    public SearchResultLightningViewModel(SearchResultData.SearchResultBean bean, String key, SearchResultData.SearchResultExtraData extraData) {
        super(5, bean, key, extraData);
        // String.valueOf stores the id as the text that getBookId returns.
        this.bookId = String.valueOf(bean.bookId);
        this.title = bean.title;
        this.cover = bean.cover;
        this.author = bean.authorsName;
        this.icon = bean.icon;
        this.business = bean.business;
        // Null or empty tags become "", so bindViewHolder never splits null.
        this.tags = TextUtils.isEmpty(bean.tags) ? "" : bean.tags;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, final int position, final SearchAdapterCallback adapter) {
        super.bindViewHolder(viewHolder, position, adapter);
        SearchResultLightningViewHolder holder = (SearchResultLightningViewHolder) viewHolder;
        // A null cover clears the image with an empty URI; otherwise ImageUtils builds the sized
        // URL with the "_320_180" suffix.
        holder.picView.setImageURI(cover == null ? "" : ImageUtils.getSizedImageUrl(cover, "_320_180"));
        if (!TextUtils.isEmpty(icon)) {
            // Passing the holder's current controller lets Fresco reuse it when the holder is
            // recycled.
            holder.iconView.setController(Fresco.newDraweeControllerBuilder().setUri(icon).setOldController(holder.iconView.getController()).build());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.titleView.setKeyword(mKey).setText(title + "");
        holder.authorView.setKeyword(mKey).setText(author + "");
        if (!TextUtils.isEmpty(tags)) {
            // For tags "a,,b,c,d" the empty piece is skipped and the text becomes "a  b  c  ",
            // with each tag followed by two spaces.
            String[] ags = tags.split(",");
            StringBuilder tagsTemp = new StringBuilder();
            int index = 0;
            // at most three non-empty tags are shown
            for (String item : ags) {
                if (!TextUtils.isEmpty(item) && index < 3) {
                    tagsTemp.append(item).append("  ");
                    index++;
                }
            }
            holder.tagView.setKeyword(mKey).setText(tagsTemp.toString());
        } else {
            holder.tagView.setKeyword(mKey).setText("");
        }
        // Taps elsewhere on the row report click tag "2-3". The cover and title register their own
        // listeners below, so taps on them report "2-1" and "2-2" instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(adapter, SearchResultLightningViewModel.this.resultData, 3, "2-3", position,
                        mExtraData);
            }
        });
        if (holder.picView != null) {
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(adapter, SearchResultLightningViewModel.this.resultData, 3, "2-1", position,
                            mExtraData);
                }
            });
        }
        if (holder.titleView != null) {
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(adapter, SearchResultLightningViewModel.this.resultData, 3, "2-2", position,
                            mExtraData);
                }
            });
        }
    }

    void itemClick(SearchAdapterCallback adapter, SearchResultData.SearchResultBean bean, int type, String clickTag, int position,
                   SearchResultData.SearchResultExtraData extra) {
        // With a null adapter a click does nothing; the position is passed one-based, so row 0 is
        // reported as 1.
        if(adapter != null){
            adapter.onClickPGCResult(extra, bean, type, clickTag, position + 1);
        }
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String toString() {
        // The output includes neither tags nor business.
        return "SearchResultViewModel{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", author='" + author + '\'' +
                ", icon='" + icon + '\'' +
                ", mKey='" + mKey + '\'' +
                '}';
    }
}
