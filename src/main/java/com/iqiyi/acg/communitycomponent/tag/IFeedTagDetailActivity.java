/*
 * View contract for the tag detail page, bound to FeedTagDetailPresenter and also acting as a
 * click listener; the presenter pushes a non-null tag, a possibly null notice list, or the error
 * from a failed detail load.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.List;

public interface IFeedTagDetailActivity extends IAcgView<FeedTagDetailPresenter>, View.OnClickListener {
    void updateTagDetail(@NonNull FeedTagBean tag);
    void updateTagNotices(@Nullable List<TopicNoticeBean> noticeBeans);
    void getTopicDetailFail(Throwable e);
}
