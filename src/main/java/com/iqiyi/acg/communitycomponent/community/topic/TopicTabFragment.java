/*
 * Runs the topic tab of the community partition page as the MVP view for TopicTabPresenter. On
 * view creation it wires a pull-to-refresh list to a TopicTabAdapter, asks the presenter for data
 * and covers the list with a skeleton screen. onGetDataSuccess or onGetDataFailed then removes the
 * skeleton and stops the refresh header. When the adapter is still empty, they turn the
 * LoadingView into an empty or error state whose click retries. Clicks on tags, topics and banners
 * send a click pingback and then navigate, while login changes reload the data and follow events
 * update the adapter.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.TopicTabAdapter;
import com.iqiyi.acg.communitycomponent.tag.TagListActivity;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.TopicItem;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

/**
 * 分区话题tab
 */
public class TopicTabFragment extends AcgBaseCompatMvpFragment<TopicTabPresenter> implements ITopicTabFragmentView {
    private Context mContext;
    private LoadingView mLoadingView;
    private CommonPtrRecyclerView mRecyclerView;
    private TopicTabAdapter mTopicTabAdapter;
    private CommonLoadingWeakView mLoadingMoreView;
    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;
    /**
     * startTime is set in onViewCreated and endTime in onDestroyView, and their difference is sent
     * as the stay-duration pingback.
     */
    private long startTime;
    private long endTime;

    private IUserInfoChangedListener mUserInfoChangedListener = (changed, oldUserInfo, newUserInfo) -> {
        if(!changed) return;
        // The XOR is true when exactly one side is logged in, which covers both login and logout.
        // Otherwise a reload happens only when a logged-in user id differs, so a change between
        // two logged-out states does nothing.
        if(oldUserInfo.isLogin ^ newUserInfo.isLogin || (oldUserInfo.isLogin && !oldUserInfo.userId.equals(newUserInfo.userId))){
            initState();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTime = System.currentTimeMillis();
        mRecyclerView = view.findViewById(R.id.topic_tab_recycler_view);
        mLoadingView = view.findViewById(R.id.topic_tab_loading_view);
        mSkeletonParent = view.findViewById(R.id.skeleton_parent);

        initLoadingView();
        initRecycleView();
        // initState only asks the presenter for data; the result arrives later through
        // onGetDataSuccess or onGetDataFailed, which hide the skeleton shown below.
        initState();

        initSkeletonView();
//        先显示骨架屏
        mLoadingView.hideLoading();
        showSkeletonView();

        // Registered under the class's simple name, the same key onDestroyView uses to unregister
        // it.
        UserInfoModule.registerUserInfoChangedListener(TopicTabFragment.class.getSimpleName(), mUserInfoChangedListener);

        mPresenter.sendPagePingBack("topic_tab");
    }

    @Override
    public String getOriginRpage() {
        return "bada_community_partition";
    }

    @Override
    public void onDestroyView() {
        UserInfoModule.unregisterUserInfoChangedListener(TopicTabFragment.class.getSimpleName());
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        // A negative difference, for example after the system clock moves back, is clamped to 0.
        if(duration < 0){
            duration = 0;
        }

        // Integer division truncates to whole seconds: a stay of 2999 ms is reported as 2.
        duration = duration / 1000;
        mPresenter.sendCustomizedPingback("", "", "communitytm", duration);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears pingback state for the same rpage string getOriginRpage returns, and only when
        // the fragment itself is destroyed, not when only its view is.
        PingbackManager2.getInstance().clearPage("bada_community_partition");
        super.onDestroy();
    }

    @Override
    public TopicTabPresenter getPresenter() {
        return new TopicTabPresenter(mContext);
    }

    private void initState() {
        mPresenter.getData();
    }

    private void initRecycleView() {

        // The fragment is the refresh listener, so a pull calls onRefresh, which calls the
        // presenter's getData again.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setRefreshView(new CommonHeadView(getContext()));
        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mRecyclerView.setLoadView(mLoadingMoreView);

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(mContext, RecyclerView.VERTICAL, false));

        mTopicTabAdapter = new TopicTabAdapter();
        // The presenter also receives the adapter's pingbacks, and the fragment receives the
        // adapter's tag, topic and banner clicks.
        mTopicTabAdapter.setIFeedPingback(mPresenter);
        mTopicTabAdapter.setOnTopicTabClickListener(this);
        mRecyclerView.setAdapter(mTopicTabAdapter);
    }

    private void initLoadingView() {
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setWeakLoading(true);
    }

    private void initSkeletonView() {
        ViewSkeletonScreen.Builder builder = Skeleton.bind(mSkeletonParent);
        builder.load(R.layout.skeleton_topic_tab);
        // Shimmer follows the device's animation setting, while angle, colour and the 1200 ms
        // cycle are fixed. show() on the builder puts the skeleton up at once.
        builder.shimmer(DeviceCompat.isAnimationEnabled());
        builder.angle(30);
        builder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        builder.duration(1200);
        mSkeletonScreen = builder.show();
    }

    @Override
    public void onGetDataSuccess(List<TopicTabDataBean> data) {
        mLoadingView.hideLoading();
        hideSkeletonView();
        hideRefreshLayout();
        // After a successful load the footer is always marked as having no more pages; onLoadMore
        // only stops the refresh, so this tab shows a single page.
        setFooterStatus(true);
        mTopicTabAdapter.setData(data);
        // Emptiness is judged on the adapter after setData, so data that yields no rows ends in
        // the empty view.
        if(mTopicTabAdapter.getItemCount() <= 0){
            showGetDataEmpty();
        }
    }

    @Override
    public void onGetDataFailed(Throwable throwable) {
        mLoadingView.hideLoading();
        hideSkeletonView();
        hideRefreshLayout();
        // A failure shows the error state only when no rows are displayed, so rows from an earlier
        // load stay visible after a failed refresh.
        if (mTopicTabAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    private void showGetDataError() {
        mLoadingView.setLoadType(2);
        mLoadingView.setErrorListener(new ErrorViewClickListener());
    }

    public void showGetDataEmpty() {
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyImg(R.drawable.common_general_empty_image);
        mLoadingView.setEmptyListener(new ErrorViewClickListener());
    }

    private void showSkeletonView() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    private void hideSkeletonView() {
        mSkeletonScreen.hide();
    }

    private void hideRefreshLayout() {
        if (mRecyclerView != null) {
            mRecyclerView.stop();
        }
    }

    /**
     * The noMore flag goes to the footer view. The null check is on the list, which is assigned
     * before initRecycleView creates the footer.
     */
    public void setFooterStatus(boolean noMore) {
        if (mRecyclerView != null) {
            mLoadingMoreView.setNoMore(noMore);
        }
    }

    @Override
    public void moveTop() {
        // Scrolls the inner RecyclerView to its first row, and only when the adapter has at least
        // one row.
        if (mRecyclerView != null && mTopicTabAdapter != null && mTopicTabAdapter.getItemCount() > 0) {
            mRecyclerView.getContentView().scrollToPosition(0);
        }
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        // Codes 25 and 26 carry a TopicItem, and its topic goes to the adapter's followTopic or
        // unFollowTopic. Other codes, other payload types and a null topic are ignored.
        switch (holder.code) {
            case 25:
                if (holder.payload instanceof TopicItem) {
                    TopicBean topic = ((TopicItem) holder.payload).topic;
                    if (topic != null) {
                        mTopicTabAdapter.followTopic(topic);
                    }
                }
                break;
            case 26:
                if (holder.payload instanceof TopicItem) {
                    TopicBean topic = ((TopicItem) holder.payload).topic;
                    if (topic != null) {
                        mTopicTabAdapter.unFollowTopic(topic);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        hideRefreshLayout();
    }

    @Override
    public void onAllTagClick() {
        mPresenter.sendClickPingBack("hdtt0102", "view_all");
        mPresenter.toLabelPage();
    }

    @Override
    public void onTagClick(FeedTagBean tag, int position) {
        // Each click pingback appends the row position to a fixed prefix, so a tag at position 3
        // sends tt_hp3. Navigation happens only when the clicked bean is not null.
        mPresenter.sendClickPingBack("hdtt0105",
                "tt_hp" + position);
        if (tag != null) {
            mPresenter.toFeedTagDetailPage(tag.getTagId(), tag.getTagType());
        }
    }

    @Override
    public void onRecommendTopicClick(TopicBean topicBean, int position) {
        mPresenter.sendClickPingBack("hdtt0103",
                "topic" + position);
        if (topicBean != null) {
            mPresenter.toTopicDetailPage(topicBean.topicId);
        }
    }

    @Override
    public void onHotTagClick(FeedTagBean tag, int position) {
        mPresenter.sendClickPingBack("hdtt0102",
                "label" + position);
        if (tag != null) {
            mPresenter.toFeedTagDetailPage(tag.getTagId(), tag.getTagType());
        }
    }

    @Override
    public void onFollowTopicClick(TopicBean topicBean, int position) {
        mPresenter.sendClickPingBack("hdtt0101",
                "topic_fo" + position);
        if (topicBean != null) {
            mPresenter.toTopicDetailPage(topicBean.topicId);
        }
    }

    @Override
    public void onLoginClick() {
        mPresenter.toLogin();
    }

    @Override
    public void onTopicBannerClick(ClickEventBean model, int position) {
        mPresenter.sendClickPingBack("hdtt0104",
                "topictab_banner" + position);
        if (model != null) {
            // Banners route through ActionManager with the ClickEventBean instead of through a
            // presenter method.
            ActionManager.getInstance().execRouter(mContext, model);
        }
    }

    /**
     * A pull-to-refresh repeats the initial request, and the same success and failure handlers end
     * it by stopping the header.
     */
    @Override
    public void onRefresh() {
        mPresenter.getData();
    }

    @Override
    public void onAllHotTagClick() {
        mPresenter.sendClickPingBack("hdtt0105",
                "viewallhotpoint");
        startActivity(new Intent(getContext(), TagListActivity.class));
    }

    private class ErrorViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // With a network, the retry hides the LoadingView, brings the skeleton back and
            // requests again. Without one it only shows a toast, and nothing happens if the
            // fragment is detached.
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                mLoadingView.hideLoading();
                showSkeletonView();
                mPresenter.getData();
            } else if (getContext() != null) {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    }


}
