/*
 * Groups several child view models into one adapter row so they share a layout. After the base
 * class binds, a list of exactly one child goes to the one-item holder with that child's
 * SearchResultBean, while any other size goes to the list holder, which shows up to three children
 * in fixed slots. A "Follow" payload on a one-child row flips the child's followed flag and
 * rebinds only the one-item holder.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonListViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCommonOneViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.List;

/**
 * 包装ViewModel，主要目的是合并Item布局
 */
public class SearchResultWrapViewModel extends SearchResultCommonViewModel<List<AbsSearchViewModel>> {
    public SearchResultWrapViewModel(List<AbsSearchViewModel> resultData, int type, String mKey, SearchResultData.SearchResultExtraData mExtraData) {
        super(type, resultData, mKey, mExtraData);
    }

    // 每行数据展示3个Item
    public void bindListViewHolder(AbsSearchViewHolder holder, SearchAdapterCallback callback) {
        if (!(holder instanceof SearchResultCommonListViewHolder)) {
            return;
        }
        SearchResultCommonListViewHolder listViewHolder = (SearchResultCommonListViewHolder) holder;
        // All slots are hidden first so that, when a recycled holder is rebound with fewer
        // children, slots from the earlier row stay hidden; for two children, slots one and two
        // show and slot three stays hidden.
        listViewHolder.hideItems();
        listViewHolder.setListener(callback);

        // Each child must be a SearchResultCommonViewModel or the cast throws; a fourth child ends
        // the method, so children past the third are never shown.
        for (int index = 0; index < resultData.size(); index ++){
            if (index == 0){
                listViewHolder.item1View.setVisibility(View.VISIBLE);
                listViewHolder.bindItem(listViewHolder.item1View, (SearchResultCommonViewModel)resultData.get(0));
            } else if (index == 1){
                listViewHolder.item2View.setVisibility(View.VISIBLE);
                listViewHolder.bindItem(listViewHolder.item2View, (SearchResultCommonViewModel)resultData.get(1));
            } else if (index == 2){
                listViewHolder.item3View.setVisibility(View.VISIBLE);
                listViewHolder.bindItem(listViewHolder.item3View, (SearchResultCommonViewModel)resultData.get(2));
            } else{
                return;
            }
        }
    }

    // 每行显示1个Item
    public void bindOneViewHolder(AbsSearchViewHolder holder, SearchAdapterCallback callback){
        if (!(holder instanceof SearchResultCommonOneViewHolder)) {
            return;
        }
        SearchResultCommonOneViewHolder oneViewHolder = (SearchResultCommonOneViewHolder) holder;
        oneViewHolder.setListener(callback);
        // bindViewHolder only calls this with exactly one child, so the empty case is reached only
        // by direct calls and binds null.
        if (CollectionUtils.isEmpty(resultData)){
            oneViewHolder.bind(null);
        } else{
            oneViewHolder.bind((SearchResultData.SearchResultBean)((SearchResultCommonViewModel)resultData.get(0)).getResultData());
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        super.bindViewHolder(holder, position, callback);

        if (resultData == null){
            return;
        }

        // An empty list also takes the list path, where all slots stay hidden.
        if (resultData.size() == 1){
            bindOneViewHolder(holder, callback);
        } else {
            bindListViewHolder(holder, callback);
        }
    }

    @Override
    public List<AbsSearchViewModel> getResultData() {
        return super.getResultData();
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback, UpdatePayload changePayload) {
        // Payload updates apply only to the one-item layout; list-layout rows ignore them.
        if (!(holder instanceof SearchResultCommonOneViewHolder)) {
            return;
        }
        SearchResultCommonOneViewHolder listViewHolder = (SearchResultCommonOneViewHolder) holder;
        // Changing the child's bean keeps the follow state for later full binds; any value other
        // than "true" counts as unfollowed.
        if(TextUtils.equals("Follow", changePayload.key) && resultData.size() == 1){
            SearchResultCommonViewModel model = (SearchResultCommonViewModel)resultData.get(0);
            SearchResultData.SearchResultBean searchResultBean = (SearchResultData.SearchResultBean)model.getResultData();
            if(TextUtils.equals(changePayload.value, "true")){
                searchResultBean.followed = true;
            } else {
                searchResultBean.followed = false;
            }
            bindOneViewHolder(listViewHolder, callback);
        }
    }
}
