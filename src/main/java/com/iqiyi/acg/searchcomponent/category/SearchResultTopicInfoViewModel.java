/*
 * Binds one TopicBean to a topic row: cover, a title highlighted with the search key, a brief, and
 * raw feed and follow counts. Display values are read from the bean's public fields, while the id
 * for the callbacks comes from getTopicId. Each bind reports an impression, and a click reports a
 * topic click and then an item click. A null bean hides the row.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.dataloader.beans.community.TopicBean;

public class SearchResultTopicInfoViewModel extends AbsSearchViewModel {

    private TopicBean resultData;

    public SearchResultTopicInfoViewModel(TopicBean resultData, String key, SearchResultData.SearchResultExtraData extraData) {
        // The constant 16 is passed to AbsSearchViewModel with the key and extra data; the key is
        // later read as mKey.
        super(16, key, extraData);
        this.resultData = resultData;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, final SearchAdapterCallback callback) {
        if (holder == null) {
            return;
        }

        // Hiding and returning here means a null bean also produces no impression callback.
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        if (callback != null) {
            // The label carries the position; position 5 gives "topic-5".
            callback.onShowItem(position, position, "topic-" + position, resultData.getTopicId());
        }

        // Restores visibility on a recycled holder that an earlier null-bean bind set to GONE.
        holder.itemView.setVisibility(View.VISIBLE);

        // Throws ClassCastException if the adapter paired this model with another holder type.
        SearchResultTopicInfoViewHolder viewHolder = (SearchResultTopicInfoViewHolder)holder;

        viewHolder.coverImage.setImageURI(resultData.smallPic);

        HighlightTextView titleText = viewHolder.titleView;
        titleText.setKeyword(mKey);
        titleText.setText(resultData.title);

        viewHolder.descView.setText(resultData.brief);
        // The counts are shown unformatted, by string concatenation; a feedCount of 12345 displays
        // as "12345".
        viewHolder.feedCountView.setText(resultData.feedCount + "");
        viewHolder.followCountView.setText(resultData.followCount + "");

        // The listener captures this bind's position; the item-click label is "topic-" with no
        // position appended.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickTopic(getSE(), resultData, position, 0);
                    callback.onClickItem(position, position, "topic-", resultData.getTopicId());
                }
            }
        });
    }

    /**
     * Returns an empty string regardless of the bean.
     */
    public String getBookId() {
        return "";
    }

    @Override
    public String toString() {
        return "SearchResultViewModel{" +
                '}';
    }
}
