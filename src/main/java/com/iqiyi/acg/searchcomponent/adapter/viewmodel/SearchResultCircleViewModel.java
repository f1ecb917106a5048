/*
 * Wraps one circle item as a search row. The full bind hides the row when the circle is missing or
 * lets SearchResultCircleViewHolder draw it, then, when a callback exists, sets a row click that
 * reports a circle click and an item click. The payload bind handles only a "Follow" update: it
 * writes the new follow flag into the shared CircleVo and repeats the full bind.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultCircleViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.beans.feed.CircleVo;

public class SearchResultCircleViewModel extends AbsSearchViewModel {
    private CircleVo circleModel;
    public SearchResultCircleViewModel(CircleVo circleModel, String SE, SearchResultData.SearchResultExtraData extra){
        super(26, SE, extra);
        this.circleModel = circleModel;
    }
    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {

        if (holder == null){
            return;
        }
        if (circleModel == null){
            holder.itemView.setVisibility(View.GONE);
        }else{
            ((SearchResultCircleViewHolder) holder).bind(circleModel);
        }

        if (callback != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both reports use the position captured at bind time; the item tag joins the
                    // "circle-" prefix with the circle id.
                    callback.onClickCircle(getSE(), circleModel, position, position);
                    callback.onClickItem(position, position, "circle-", "" + circleModel.getCircleId());
                }
            });
        }
    }

    public CircleVo getCircleModel() {
        return circleModel;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback, UpdatePayload payload) {
        // Holders of another class and a missing circle are ignored; any payload key other than
        // "Follow" changes nothing.
        if (!(holder instanceof SearchResultCircleViewHolder) || circleModel == null){
            return;
        }
        SearchResultCircleViewHolder circleViewHolder = (SearchResultCircleViewHolder) holder;
        if (TextUtils.equals("Follow", payload.key)){
            // Only the exact string "true" marks the circle followed; any other value, including
            // null, clears it. The model is changed in place, so getCircleModel returns the new
            // state too.
            circleModel.setFollowed(TextUtils.equals(payload.value, "true"));
            bindViewHolder(circleViewHolder, position, callback);
        }
    }
}
