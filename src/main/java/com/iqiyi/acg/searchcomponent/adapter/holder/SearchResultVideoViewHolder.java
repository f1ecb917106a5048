/*
 * Shows one video search result in a CommonVideoItemView and starts playback when it is tapped.
 * bindData fills the title, cover, duration, time and counts and keeps the bean. onClick later
 * reads the bean's id, seek position and optional collection id to build a play request through
 * March.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.commonwidget.common.CommonVideoItemView;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

public class SearchResultVideoViewHolder extends AbsSearchViewHolder implements View.OnClickListener {

    /**
     * The item view itself is the whole row, so the constructor casts itemView straight to this
     * type.
     */
    public CommonVideoItemView videoItemView;
    public SearchVideoResultBean videoBean;

    public SearchResultVideoViewHolder(View itemView) {
        super(itemView);
        videoItemView = (CommonVideoItemView) itemView;
        // Adds 12dp of padding on the left and right and 6dp on the top and bottom, converted to
        // pixels with the app context.
        videoItemView.setPadding(DensityUtils.dip2px(AppGlobals.appContext, 12.0F), DensityUtils.dip2px(AppGlobals.appContext, 6.0F),
                DensityUtils.dip2px(AppGlobals.appContext, 12.0F), DensityUtils.dip2px(AppGlobals.appContext, 6.0F));
        videoItemView.setOnClickListener(this);
    }

    public void bindListener(SearchAdapterCallback callback) {

    }

    /**
     * A null bean is still stored, which clears the old one so that a later click on a recycled
     * row does nothing. The visible fields are left as they were.
     */
    public void bindData(SearchVideoResultBean bean) {
        this.videoBean = bean;

        if (bean == null) {
            return;
        }

        videoItemView.titleText.setText(bean.title);

        // With no cover URL, a resource URI built from the default cover drawable's id is loaded
        // instead, so a recycled row does not keep the previous cover.
        if (TextUtils.isEmpty(bean.cover)) {
            Uri uri = Uri.parse("res:///" + R.drawable.bg_history_feed_cover_default);
            videoItemView.coverView.setImageURI(uri);
        } else {
            videoItemView.coverView.setImageURI(bean.cover);
        }

        videoItemView.durationText.setText(bean.durationStr);

        videoItemView.timeText.setText(bean.publishTime);
        // The like and comment counts are passed straight to setText, so they are used as text.
        videoItemView.praiseText.setText(bean.likeCount);
        videoItemView.commentText.setText(bean.commentCount);
    }

    @Override
    public void onClick(View v) {
        if(videoBean == null) {
            return;
        }
        // Builds a play request for the video component with fixed origin extras, the video id as
        // a string and the seek position from schedule.
        String collectionId = videoBean.collectionId;
        March.RequestBuilder builder = March.newRequest("COMIC_VIDEO_COMPONENT", v.getContext(),
                "ACTION_PLAY")
                .extra("ORIGIN_FROM", 4)
                .extra("ext_origin", 3)
                .extra("key_origin_ext", "search_detail")
                .extra("QIPU_ID", String.valueOf(videoBean.id))
                .extra("SEEK", videoBean.schedule);

        // The collection extra is added only when a collection id is present; an empty or null id
        // leaves it out of the request.
        if (!TextUtils.isEmpty(collectionId)) {
            builder.extra("short_video_collection_id", collectionId);
        }

        builder.build().run();
    }
}
