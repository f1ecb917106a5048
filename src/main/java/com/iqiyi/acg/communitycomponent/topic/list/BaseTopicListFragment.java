/*
 * Base screen for one topic-list tab, linking a pull-to-refresh RecyclerView and a full-page
 * LoadingView to a TopicListPresenter. Subclasses supply only getListType, which is passed to the
 * presenter in onViewCreated before the first refresh is requested. The presenter reports back
 * through the TopicListView methods: showTopics replaces the rows or shows the empty state,
 * appendTopics adds a page, and the error callbacks stop the spinner and set the footer's no-more
 * flag. Item taps go to the host activity, which must implement OnTopicActionListener. With
 * FROM_PUBLIC_FEED set, a tap hands the topic to the host; otherwise the presenter opens the
 * topic's detail page.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.TopicListData;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public abstract class BaseTopicListFragment extends
        AcgBaseCompatMvpFragment implements TopicListView ,
        PtrAbstractLayout.OnRefreshListener,BaseTopicListAdapter.OnItemClickListener{
    private CommonPtrRecyclerView recyclerView;
    private BaseTopicListAdapter topicAdapter;
    private LinearLayoutManager layoutManager;
    private CommonLoadingWeakView loadMoreView;
    private LoadingView loadingView;
    private boolean fromPublicFeed;
    private OnTopicActionListener listener;

    /**
     * Returns a new presenter on each call; createPresenter is the hook subclasses can override to
     * supply another one.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnTopicActionListener; every
        // later item tap relies on this reference.
        listener = (OnTopicActionListener) context;
    }

    public TopicListPresenter createPresenter(){
       return new TopicListPresenter(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle, as set by the subclasses' newInstance. Without one,
        // getArguments returns null and this line throws.
        fromPublicFeed = getArguments().getBoolean("FROM_PUBLIC_FEED",false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_topic_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.topic_recycle_view);
        loadingView = (LoadingView) view.findViewById(R.id.topic_list_loading_view);

        ((TopicListPresenter)mPresenter).setListType(getListType());

        initLoadingView();
        initRecyclerView();

        // The full-page loader is shown and a refresh is requested right away, so the first page
        // loads without a pull gesture. The presenter's list type has already been set by this
        // point.
        showLoadingView();
        onRefresh();
    }

    /**
     * The shown subclasses return 1 for the hot tab and 2 for the followed tab; the value is
     * handed to the presenter unchanged.
     */
    public abstract int getListType();

    // load type 0: loading
    private void showLoadingView() {
        loadingView.setLoadType(0);
    }

    private void initRecyclerView() {

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter = new BaseTopicListAdapter(getActivity());
        // The fragment itself handles row taps; the adapter drops this reference in release.
        topicAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.notifyDataSetChanged();

        recyclerView.setRefreshView(new CommonHeadView(getContext()));

        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);

        // Pull-to-refresh gestures reach onRefresh through this registration.
        recyclerView.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        ((TopicListPresenter)mPresenter).refresh();
    }

    @Override
    public void onLoadMore() {
        ((TopicListPresenter)mPresenter).loadMore();
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
    }

    /**
     * true puts the footer into its no-more state. false is passed after a load-more failure, so
     * the footer does not show an end.
     */
    private void showLoadMoreEnd(boolean isEnd) {
        loadMoreView.setNoMore(isEnd);
    }

    // load type 3: empty
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network is available; otherwise a toast is shown and the
                // empty view stays.
                if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                    showLoadingView();
                    onRefresh();
                } else if (getContext() != null) {
                    ToastUtils.defaultToast(getContext(),R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    // load type 3 when the network is available, 2 (error) otherwise
    private void showGetDataError() {
        // Both branches attach the same retry handler as showEmptyView. They differ only in the
        // view type and in which listener slot the handler goes into.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                        showLoadingView();
                        onRefresh();
                    } else if (getContext() != null) {
                        ToastUtils.defaultToast(getContext(),R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                        showLoadingView();
                        onRefresh();
                    } else if (getContext() != null) {
                        ToastUtils.defaultToast(getContext(),R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(int position, long topicId, String topicTitle) {
        // The card-tap report is sent for every tap, before either branch below runs.
        listener.onCardClicked(position);

        // In the public-feed flow the host receives the choice; NewTopicListActivity returns it as
        // its result and finishes. Otherwise the presenter opens the detail page.
        if(fromPublicFeed){
            listener.onTopicSelected(topicId, topicTitle);
        }else {
            ((TopicListPresenter)mPresenter).toTopicDetail(topicId);
        }
    }

    @Override
    public void showTopics(TopicListData topicsData) {
        loadingView.hide();
        recyclerView.stop();
        showLoadMoreEnd(topicsData.isEnd);
        // The rows are cleared first, so a null or empty result leaves the list blank under the
        // empty view instead of still showing the previous page.
        topicAdapter.clearTopics();
        if(topicsData.topics !=null && topicsData.topics.size() >0){
            topicAdapter.setTopics(topicsData.topics);
        }else {
            showEmptyView();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        loadingView.hide();
        recyclerView.stop();
        // After a failed refresh the footer is marked as having no more pages; the next showTopics
        // sets it again from isEnd.
        showLoadMoreEnd(true);
        showGetDataError();
    }

    @Override
    public void appendTopics(TopicListData topicsData) {
        showLoadMoreEnd(topicsData.isEnd);
        recyclerView.stop();
        // A page with no topics changes only the footer state and stops the spinner; the existing
        // rows stay as they are.
        if(topicsData.topics !=null && topicsData.topics.size() >0){
            topicAdapter.appendTopics(topicsData.topics);
        }
    }

    @Override
    public void showLoadMoreError(Throwable throwable) {
        // Unlike showError, the rows already shown are kept and the footer is not marked as ended.
        recyclerView.stop();
        showLoadMoreEnd(false);
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created only in onViewCreated, hence the null check before releasing it.
        if(topicAdapter!=null){
            topicAdapter.release();
        }
    }

    /**
     * Implemented by the host activity and obtained by the cast in onAttach.
     */
    public interface OnTopicActionListener{
        void onTopicSelected(long topicId, String topicName);
        void onCardClicked(int position);
    }
}
