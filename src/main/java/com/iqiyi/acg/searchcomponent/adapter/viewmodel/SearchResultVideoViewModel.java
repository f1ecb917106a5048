/*
 * Wraps one SearchVideoResultBean and, on bind, hands it and the adapter callback to a
 * SearchResultVideoViewHolder, which does the drawing and click wiring itself.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultVideoViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

public class SearchResultVideoViewModel extends AbsSearchViewModel {
    private SearchVideoResultBean videoResultBean;

    public SearchResultVideoViewModel(SearchVideoResultBean videoResultBean, String mkey, SearchResultData.SearchResultExtraData mExtraData) {
        super(31, mkey, mExtraData);
        this.videoResultBean = videoResultBean;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        // The instanceof test also rejects a null holder, so a mismatched or missing holder is
        // left untouched rather than failing a cast.
        if (!(holder instanceof SearchResultVideoViewHolder)) {
            return;
        }
        SearchResultVideoViewHolder videoHolder = (SearchResultVideoViewHolder) holder;
        videoHolder.bindData(videoResultBean);
        videoHolder.bindListener(callback);
    }
}
