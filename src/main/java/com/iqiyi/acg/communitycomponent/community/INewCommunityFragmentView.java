/*
 * Callback contract through which NewCommunityFragmentPresenter pushes community-home results into
 * its view: a non-null channel list or a failure signal, default search words, and refreshed
 * interested-user and recommended-album lists.
 */
package com.iqiyi.acg.communitycomponent.community;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;

import java.util.List;

public interface INewCommunityFragmentView extends IAcgView<NewCommunityFragmentPresenter> {
    void onGetChannelListSuccess(@NonNull List<CommunityChannelBean> channels);
    void onGetChannelListFailed();

    void onGetDefaultSearchWord(List<String> defaultSearchWordList);
    void onUpdateInterestedUserList(InterestedUserListBean interestedUserListBean);
    void onUpdateRecommendAlbumList(RecommendAlbumListBean recommendAlbumListBean);
}
