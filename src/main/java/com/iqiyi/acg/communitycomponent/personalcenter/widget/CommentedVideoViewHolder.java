/*
 * Binds a SearchVideoResultBean into a CommonVideoItemView row and, on click, asks the video
 * component through March to play that video. The shared PersonalCenterViewModel is looked up so
 * that the click can attach the collection id of the selected tab.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.PersonalCenterViewModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.commonwidget.common.CommonVideoItemView;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

public class CommentedVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private CommonVideoItemView videoItemView;
    private SearchVideoResultBean bean;
    private PersonalCenterViewModel viewModel;

    public CommentedVideoViewHolder(View itemView) {
        super(itemView);
        // The row root itself must be a CommonVideoItemView; any other view type fails this cast.
        videoItemView = (CommonVideoItemView) itemView;
        videoItemView.setOnClickListener(this);
        // The context must be a ViewModelStoreOwner; the provider then returns the instance shared
        // within that owner, which holds the selected tab read in onClick.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(PersonalCenterViewModel.class);
    }

    /**
     * The bean is stored even when null, so onClick sees the current binding; the views are
     * updated only for a non-null bean.
     */
    public void bind(SearchVideoResultBean bean) {
        this.bean = bean;
        if (bean != null && videoItemView != null) {
            videoItemView.titleText.setText(bean.title);
            videoItemView.coverView.setImageURI(bean.cover);
            videoItemView.durationText.setText(bean.durationStr);
            videoItemView.timeText.setText(bean.publishTime);
            videoItemView.praiseText.setText(bean.likeCount);
            videoItemView.commentText.setText(bean.commentCount);
        }
    }

    @Override
    public void onClick(View v) {
        // The selected tab is read at click time, not at bind time; the click acts only on a bound
        // video with a positive id.
        CoverTabBean bean = viewModel.getSelectedTab();
        if (this.bean != null && this.bean.id > 0) {
            String collectionId = null;
            // A tab whose collectionId is "-1" is treated like no tab, so no collection id is
            // sent.
            if (bean != null && !TextUtils.equals(bean.collectionId, "-1")) {
                collectionId = bean.collectionId;
            }
            // The id is sent as a decimal string, with schedule as the seek value; the collection
            // extra is added only when a non-empty id was found above.
            March.RequestBuilder requestBuilder = March.newRequest("COMIC_VIDEO_COMPONENT", v.getContext(), "ACTION_PLAY")
                    .extra("ORIGIN_FROM", 4)
                    .extra("ext_origin", 8)
                    .extra("key_origin_ext", "profile_detail")
                    .extra("QIPU_ID", this.bean.id + "")
                    .extra("SEEK", this.bean.schedule);
            if (!TextUtils.isEmpty(collectionId)) {
                requestBuilder.extra("short_video_collection_id", collectionId);
            }
            requestBuilder.build().run();
        }
    }
}
