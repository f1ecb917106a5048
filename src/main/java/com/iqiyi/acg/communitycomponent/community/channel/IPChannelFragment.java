/*
 * Shows the feed of one IP channel and reports clicks on it. A channel id, display type and name
 * go in as fragment arguments, and the name becomes the page key when the fragment attaches. Each
 * feed click handler first runs the base-class behaviour and then asks the presenter to send a
 * click pingback, using an rseat code that marks the part of the card that was tapped. Clicks on
 * the header icons and circles go straight to the presenter's IP handlers. The presenter is
 * created lazily and tied to this fragment.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

import java.util.List;
import java.util.Map;

public class IPChannelFragment extends BaseChannelFragment implements IpChannelClickListener {

    /**
     * Puts the channel data into the arguments Bundle under fixed keys; onAttach reads
     * "channelName" back by the same key, so the two must match.
     */
    public static IPChannelFragment newInstance2(String channelId, int channelType, String channelName) {
        IPChannelFragment fragment = new IPChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("displayType", channelType);
        bundle.putString("channelName", channelName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Map<String, String> getExtra() {
        return super.getExtra();
    }

    @Override
    public String getRPageKey() {
        return super.getRPageKey();
    }

    @Override
    public void initRecycleView() {
        super.initRecycleView();
        // Makes this fragment receive the adapter's IP header clicks, so the icon and circle taps
        // reach the three handlers at the end of the class.
        mFeedListAdapter.setOnIPChannelItemClickListener(this);
    }

    @Override
    public String getOriginRpage() {
        return getRPage();
    }

    @Override
    public void onAttach(Context context) {
        // Expects arguments to exist, as newInstance2 sets them. A missing name falls back to "".
        Bundle bundle = getArguments();
        String channelName = bundle.getString("channelName", "");
        // Set before super.onAttach so the page key is already in place during the base attach
        // logic; a name "abc" gives "IP_channel_abc", and an empty name gives "IP_channel_".
        setRPage("IP_channel_" + channelName);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFeedAuthorClick(@NonNull String from, @NonNull FeedModel feedModel, boolean isReposted) {
        super.onFeedAuthorClick(from, feedModel, isReposted);
        // Rseat "2" is the code shared by author, circle, comment, long-press, like and forward
        // clicks; content uses "0" and guide uses "1".
        getPresenter().pingbackFeedClick(this, "2", feedModel.feedId + "");
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel feedModel) {
        super.onFeedCircleClick(circleId, feedModel);
        String feedId = null;
        // feedModel is not marked non-null here, so feedId can stay null, and pingbackFeedClick
        // then sends no feed id.
        if(feedModel != null){
            feedId = feedModel.feedId + "";
        }
        getPresenter().pingbackFeedClick(this, "2", feedId);
    }

    @Override
    public void onFeedCommentClick(@NonNull String rPage, @NonNull FeedModel feedModel) {
        super.onFeedCommentClick(rPage, feedModel);
        getPresenter().pingbackFeedClick(this, "2", feedModel.feedId + "");
    }

    @Override
    public void onFeedContentClick(@NonNull String rPage, @NonNull FeedModel feedModel, boolean isRePosted) {
        super.onFeedContentClick(rPage, feedModel, isRePosted);
        getPresenter().pingbackFeedClick(this, "0", feedModel.feedId + "");
    }

    @Override
    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {
        super.onFeedContentLongClick(feedModel);
        getPresenter().pingbackFeedClick(this, "2", feedModel.feedId + "");
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> guideList, int drawableResId, List<SimpleDraweeView> drawables, @NonNull FeedModel feedModel) {
        super.onFeedGuideClick(guideList, drawableResId, drawables, feedModel);
        getPresenter().pingbackFeedClick(this, "1", feedModel.feedId + "");
    }

    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String rPage, boolean isRepost, int originType) {
        super.onFeedLikeClick(feedId, rPage, isRepost, originType);
        getPresenter().pingbackFeedClick(this, "2", feedId);
    }

    @Override
    public void onForwardClick(@NonNull FeedModel feedModel) {
        super.onForwardClick(feedModel);
        getPresenter().pingbackFeedClick(this, "2", feedModel.feedId + "");
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if(visible){
            // The show pingback is posted one second after the fragment becomes visible; nothing
            // is sent on hide.
            MainThreadHandler.getInstance().postDelayed(()-> {
                pingbackShow();
            }, 1000L);
        }
    }

    @Override
    public IPChannelPresenter getPresenter() {
        // Created on first use with the channel id; the cast below relies on mPresenter holding an
        // IPChannelPresenter.
        if(mPresenter == null){
            mPresenter = new IPChannelPresenter(getContext(), channelId, this);
        }
        return (IPChannelPresenter) mPresenter;
    }

    @Override
    public void onViewHolderClick(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public void onViewHolderItemClick(RecyclerView.ViewHolder viewHolder, Object item, int position) {

    }


    @Override
    public void onCombineItemClick(View view, IPChannelBean.IPCombineBean data, int position) {
        // The presenter runs the icon's router action and sends a "bt_ip_icon" pingback at this
        // position.
        getPresenter().handleIpIconClick(this, view, data, position);
    }

    @Override
    public void onCircleClick(View view, IPChannelBean.IPCircleBean data) {
        getPresenter().handleSingleClubClick(this, view, data);
    }

    @Override
    public void onCircleItemClick(View view, IPChannelBean.IPCircleBean data, int position) {
        getPresenter().handleMultipleClubClick(this, view, data, position);
    }
}
