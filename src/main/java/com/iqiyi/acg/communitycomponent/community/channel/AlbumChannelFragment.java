/*
 * Album channel tab built on the shared channel fragment. Each album, follow and "more" click
 * sends a click pingback tagged with the "album_tab" page, then hands the click to the base class.
 * A non-empty first page gets a login tip item at the top when nobody is logged in. The channel
 * reloads when the login state or the logged-in user changes. The user-info listener is added in
 * onViewCreated and removed in onDestroyView under the same key.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public class AlbumChannelFragment extends BaseChannelFragment {

    /**
     * The XOR is true when exactly one side is logged in, e.g. old false and new true. When both
     * are logged in, it refreshes only if the user id differs; when both are logged out, nothing
     * happens. The tip row is removed before each refresh, so the reloaded list decides again
     * whether to show it.
     */
    private IUserInfoChangedListener loginChangedListener = (isChanged, oldInfo, newInfo) -> {
        if(!isChanged) {
            return;
        }
        boolean oldLogin = oldInfo.isLogin;
        boolean newLogin = newInfo.isLogin;
        if(oldLogin ^ newLogin) {//登录状态发生变化
            removeLoginTip();
            super.onRefresh();
        } else if(oldLogin){// 切换用户
            if(!oldInfo.userId.equals(newInfo.userId)) {
                removeLoginTip();
                super.onRefresh();
            }
        }
    };


    /**
     * The channel id and display type travel in the fragment arguments under the keys "channelId"
     * and "displayType".
     */
    public static AlbumChannelFragment newInstance(String channelId, int type) {
        AlbumChannelFragment fragment = new AlbumChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("displayType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getSkeletonLayoutRes() {
        return R.layout.skeleton_album_channel;
    }

    @Override
    public String getOriginRpage() {
        return "album_tab";
    }

    @Override
    public void onAlbumDetailClick(@NonNull FeedAlbumBean albumBean) {
        sendClickPingback("album_tab", "hdal0102", "album" + albumBean.getAlbumId());
        super.onAlbumDetailClick(albumBean);
    }

    @Override
    public void onAlbumItemClick(FeedAlbumBean bean, int position) {
        sendClickPingback("album_tab", "hdal0101", "album" + bean.getAlbumId());
        super.onAlbumItemClick(bean, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The key is built the same way as at registration, from the class name plus the channel
        // id, so removal targets the listener added for this channel.
        UserInfoModule.removeUserInfoListener(AlbumChannelFragment.class.getSimpleName() + channelId);
    }

    @Override
    public void onFollowAlbumClick(@NonNull FeedAlbumBean bean) {
        sendClickPingback("album_tab", "hdal0102", "al_follow");
        super.onFollowAlbumClick(bean);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            mPresenter.sendPagePingBack("album_tab", false);
        }
    }

    @Override
    public void onGetDataSuccess(List<BaseFeedDataBean> feediItemList, boolean hasMoreItem) {
        // The tip is added only when the page has at least one item and no user is logged in. The
        // list passed in is changed in place before the base class receives it.
        if(feediItemList != null && feediItemList.size() > 0 && !UserInfoModule.isLogin()){
            //未登录，展示提示条目
            BaseFeedDataBean bean = new BaseFeedDataBean(31);
            feediItemList.add(0, bean);
        }
        super.onGetDataSuccess(feediItemList, hasMoreItem);
    }

    @Override
    public void onMoreClick() {
        sendClickPingback("album_tab", "hdal0101", "more");
        super.onMoreClick();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoModule.addUserInfoListener(AlbumChannelFragment.class.getSimpleName() + channelId, loginChangedListener);
    }

    @Override
    public boolean needRecommendAlbumTitle() {
        return true;
    }
}
