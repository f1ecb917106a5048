/*
 * Shows one pageable list of topics with pull-to-refresh, a LoadingView for the loading, empty and
 * error states, and more pages loaded as the user scrolls. When the view is created, it tells the
 * TopicListPresenter which list type the subclass wants, builds the views and requests the first
 * page. The presenter answers through showTopics, appendTopics, showLoadError and showAppendError,
 * which update the adapter, the refresh spinner and the load-more state. Row clicks are reported
 * to the host activity. When the fragment was opened from the public feed, the topic is then
 * handed back to the host; otherwise the click goes to the presenter.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPageWrapper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.qualafen.crashreporter.utils.NetUtils;

public abstract class BaseTopicListFragment extends AcgBaseCompatMvpFragment
        implements SwipeRefreshOverScrollLayout.OnRefreshListener, TopicListView {

    private LoadingView loadingView;
    private SwipeRefreshVPLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private PageWrapper pageWrapper;
    private BaseTopicListAdapter adapter;

    /**
     * Read from the arguments in onCreate. In onTopicClick it decides whether a click returns the
     * topic to the host or goes to the presenter.
     */
    private boolean fromPublicFeed;
    private OnTopicSelectedListener listener;

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnTopicSelectedListener, or this cast throws
        // ClassCastException.
        listener = (OnTopicSelectedListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from the subclasses' newInstance, which always stores
        // this flag.
        Bundle bundle = getArguments();
        fromPublicFeed = bundle.getBoolean(NewTopicListActivity.FROM_PUBLIC_FEED, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_topic_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshVPLayout) view.findViewById(R.id.topic_list_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycle_view);
        loadingView = (LoadingView) view.findViewById(R.id.topic_list_loading_view);
        ((TopicListPresenter) presenter).setListType(getListType());
        // The views and the adapter are built before the first load, because the presenter
        // callbacks use the adapter, the page wrapper and the scroll listener.
        setupRefreshLayout();
        setupLoadingView();
        setupRecyclerView();
        showLoadingView();
        loadData();
    }

    /**
     * Shared by the first load, pull-to-refresh and the retry clicks. It shows the refresh spinner
     * and asks the presenter for page one, whose result arrives in showTopics or showLoadError.
     */
    private void loadData() {
        refreshLayout.setRefreshing(true);
        ((TopicListPresenter) presenter).loadFirstPage();
    }

    public abstract int getListType();

    private void showLoadingView() {
        loadingView.setLoadType(0);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // When this listener fires onLoadMore, it calls loadNextPage, and the result arrives in
        // appendTopics or showAppendError.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                ((TopicListPresenter) presenter).loadNextPage();
            }

            // scroll state changes need no handling here
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        adapter = new BaseTopicListAdapter(getActivity());
        // The fragment itself receives row clicks; see onTopicClick.
        adapter.setOnTopicClickListener(this);
        // The RecyclerView displays the CommunityPageWrapper rather than the adapter directly.
        // Load-more state is toggled on the wrapper, while data changes go through the inner
        // adapter.
        pageWrapper = new CommunityPageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        adapter.notifyDataSetChanged();
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, (int) (200));
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CDD74"));
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * When end is true, load-more is turned off on both the wrapper and the scroll listener; when
     * false, it is turned on. Only the second flag passed to setLoadStatus differs between the two
     * cases.
     */
    private void updateLoadStatus(boolean end) {
        if (end) {
            pageWrapper.setLoadMoreEnabled(false);
            loadMoreListener.setLoadStatus(true, false);
        } else {
            pageWrapper.setLoadMoreEnabled(true);
            loadMoreListener.setLoadStatus(true, true);
        }
    }

    /**
     * Empty state with a retry click. With a network it shows loading and reloads page one;
     * without one it shows a toast. If there is no context, the click does nothing.
     */
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null && NetUtils.isNetAvailable(getContext())) {
                    showLoadingView();
                    loadData();
                } else if (getContext() != null) {
                    ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Picks the error display by network state. With a network it uses the same load type as the
     * empty view; without one it uses load type 2 with an error listener. Every branch retries the
     * same way showEmptyView does.
     */
    private void showGetDataError() {
        if (com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(3);
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetUtils.isNetAvailable(getContext())) {
                        showLoadingView();
                        loadData();
                    } else if (getContext() != null) {
                        ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && NetUtils.isNetAvailable(getContext())) {
                        showLoadingView();
                        loadData();
                    } else if (getContext() != null) {
                        ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            });
        }
    }

    /**
     * Result for the first page. Load-more follows data.isEnd and the old rows are cleared. A null
     * or empty topic list switches the LoadingView to the empty state instead of adding rows.
     */
    @Override
    public void showTopics(TopicListData data) {
        loadingView.hide();
        stopRefreshing();
        updateLoadStatus(data.isEnd);
        adapter.clearData();
        if (data.topics != null && data.topics.size() > 0) {
            adapter.addData(data.topics);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showLoadError(Throwable throwable) {
        loadingView.hide();
        stopRefreshing();
        // A failed first page turns load-more off, the same as reaching the last page.
        updateLoadStatus(true);
        showGetDataError();
    }

    @Override
    public void appendTopics(TopicListData data) {
        // Load-more state is updated even when the page brings no topics, so an empty last page
        // still ends paging.
        updateLoadStatus(data.isEnd);
        if (data.topics != null && data.topics.size() > 0) {
            adapter.appendData(data.topics);
        }
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void showAppendError(Throwable throwable) {
        // A failed later page leaves load-more enabled, so scrolling can request that page again.
        updateLoadStatus(false);
    }

    @Override
    public void onTopicClick(int pos, long topicId, String topic) {
        // Every click is reported to the host first. pos is the adapter position.
        listener.onItemClick(pos);
        if (fromPublicFeed) {
            listener.onTopicSelected(topicId, topic);
        } else {
            ((TopicListPresenter) presenter).onTopicClick(topicId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // reset empties the adapter and drops its click listener, so the adapter no longer
            // refers to this fragment after its view is gone.
            adapter.reset();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page one, and showTopics then replaces all rows.
        loadData();
    }

    /**
     * Called through getPresenter. The return type keeps any override to a TopicListPresenter.
     */
    public TopicListPresenter createPresenter() {
        return new TopicListPresenter(getActivity());
    }

    /**
     * Implemented by the host activity. onItemClick receives every row click, while
     * onTopicSelected receives only clicks made in public-feed mode.
     */
    public interface OnTopicSelectedListener {
        void onTopicSelected(long topicId, String title);

        void onItemClick(int pos);
    }
}
