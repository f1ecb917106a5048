/*
 * Holds the seven views of a topic search-result row: cover, title, description, and label and
 * count views for follows and feeds. All are looked up by id once in the constructor.
 * SearchResultTopicInfoViewModel fills them on each bind.
 */
package com.iqiyi.acg.searchcomponent.category;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultTopicInfoViewHolder extends AbsSearchViewHolder {

    public SimpleDraweeView coverImage;
    public HighlightTextView titleView;
    public TextView descView;
    public TextView followLabel;
    public TextView followCountView;
    public TextView feedLabel;
    public TextView feedCountView;

    public SearchResultTopicInfoViewHolder(View v) {
        // Each id must exist in the inflated layout, because the bind code uses these fields
        // without null checks.
        super(v);
        coverImage = v.findViewById(R.id.search_result_topicinfo_image);
        titleView = v.findViewById(R.id.search_result_topicinfo_title);
        descView = v.findViewById(R.id.search_result_topicinfo_desc);
        // Follow and feed each get a label view and a separate count view, so the bind code can
        // change the number without touching the label.
        followLabel = v.findViewById(R.id.search_result_topicinfo_follow);
        followCountView = v.findViewById(R.id.search_result_topicinfo_follow_count);
        feedLabel = v.findViewById(R.id.search_result_topicinfo_feed);
        feedCountView = v.findViewById(R.id.search_result_topicinfo_feed_count);
    }
}
