/*
 * Generic base for result rows that wrap one data object of type T together with a row type.
 * bindViewHolder only sets row visibility, hiding the row when the data is null and showing it
 * otherwise; the comic and animation cards call it before filling their views. The type is kept
 * here so isComicCartoonNew can test it.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public class SearchResultCommonViewModel<T> extends AbsSearchViewModel {

    protected int type;
    protected final T resultData;

    public SearchResultCommonViewModel(int type, T data, String SE, SearchResultData.SearchResultExtraData extra){
        super(type, SE, extra);
        this.type = type;
        resultData = data;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        if (holder == null){
            return;
        }
        if (resultData == null){
            holder.itemView.setVisibility(View.GONE);
        }else{
            // Visibility is set back explicitly so a holder hidden for a null item shows again
            // when bound with data.
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    public T getResultData() {
        return resultData;
    }

    // 新样式的漫画/动漫卡片
    protected boolean isComicCartoonNew(){
        return type == 28 || type == 27;
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                ", mKey='" + mKey + '\'' +
                '}';
    }

    /**
     * Returns an empty string by default; the comic and animation cards override it with their
     * book id.
     */
    public String getBookId() {
        return "";
    }
}
