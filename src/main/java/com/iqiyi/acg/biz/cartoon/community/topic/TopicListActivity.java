/*
 * Shows a paged list of topics with pull-to-refresh, loads further pages as the list nears its
 * end, and keeps a footer saying whether more exist. TopicPresenter does the loading and calls
 * back onTopicsLoaded or showErrorState. Both callbacks clear the loading flag that stops
 * duplicate page requests from the scroll listener. When launched with FROM_PUBLIC_FEED true,
 * tapping a topic returns topic_id and topic_title as the result and finishes. Otherwise the tap
 * opens the topic detail page via Router. Pingbacks use rpage "mkfeed" in the first case and
 * "topiclist" in the second.
 */
package com.iqiyi.acg.biz.cartoon.community.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.biz.cartoon.model.TopicListModel;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import org.teldetix.video.util.NetworkStatusUtils;
import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.Router;

@Deprecated
public class TopicListActivity extends AcgBaseCompatTitleBarActivity implements SwipeRefreshOverScrollLayout.OnRefreshListener, TopicPresenter.OnTopicsLoadedListener{

    LoadingView loadingView;
    TopicListModel topicListModel;
    TopicListAdapter topicAdapter;

    SwipeRefreshVPLayout swipeRefreshLayout;

    boolean fromPublish = false;

    private TopicPresenter topicPresenter;
    private ListView mListView;

    TopicListFooterView footerView;

    /**
     * Set true when a scroll-triggered page load starts; cleared by onTopicsLoaded and
     * showErrorState.
     */
    boolean loading = false;

    /**
     * Default page name for pingbacks, switched to "mkfeed" in initData when opened from
     * publishing.
     */
    String rpage = "topiclist";

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return getTopicPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // Views must exist before initData, because loading can call showErrorState straight away,
        // which uses loadingView.
        initView();
        initData();
    }

    void initView() {
        initListView();
        initSwipeRefresh();
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setNetErrorListener(retryListener);
        loadingView.setBackground(R.color.white);
        loadingView.setCartoonErrorListener(retryListener);
        loadingView.setLoadType(0);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshVPLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressViewOffset(false, 20, 200);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
    }

    void initData() {
        setTitle("话题");

        // Without an intent, no presenter is created and nothing loads.
        if(getIntent() != null) {
            fromPublish = IntentUtils.getBooleanExtra(getIntent(), "FROM_PUBLIC_FEED", false);
            if(fromPublish) {
                rpage = "mkfeed";
            }

            if (topicPresenter == null) {
                topicPresenter = new TopicPresenter(this, this);
            }
            // refresh true requests the first page; the scroll listener passes false for later
            // pages.
            loadTopics(true);
            PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, rpage, null, null, null);
        }
    }

    private void loadTopics(boolean refresh) {
        // When offline, the empty or error state is shown at once and the presenter is never
        // called.
        if(NetworkStatusUtils.isOffNetwork(this)) {
            showErrorState(1);
        } else {
            if (topicPresenter != null) {
                topicPresenter.loadTopics(refresh);
            }
        }
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadTopics(true);
        }
    };

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnScrollListener(mOnScrollListener);
        topicAdapter = new TopicListAdapter(this);
        if(topicAdapter == null){
            topicAdapter = new TopicListAdapter(this);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores taps on the footer row, whose position equals the topic
                // count.
                if(topicListModel != null
                        && topicListModel.getTopics() != null
                        && position >= 0 && position < topicListModel.getTopics().size()) {

                    PingbackSender.sendBehaviorPingback(PingbackConstants.BLOCK_CLICK,
                            rpage,
                            fromPublish ? "2700106" : "2800102",
                            "topiclist_card" + (position + 1),
                            "");

                    if(fromPublish) {
                        Intent intent = new Intent();
                        // The id goes back as a string here, while the detail route receives it as
                        // a long.
                        intent.putExtra("topic_id", "" + topicListModel.getTopics().get(position).getTopicId());
                        intent.putExtra("topic_title", topicListModel.getTopics().get(position).getTitle());
                        TopicListActivity.this.setResult(RESULT_OK, intent);
                        TopicListActivity.this.finish();

                    } else {
                        // Any exception from opening the detail page is caught and dropped, so the
                        // tap then has no visible effect.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putLong("topic_id", topicListModel.getTopics().get(position).getTopicId());
                            Router.open(TopicListActivity.this, "topic_detail", bundle);
                        } catch (Exception exp) {
                        }
                    }
                }
            }
        });
        // The footer is created here but only attached in updateList, once there are topics to
        // show.
        footerView = new TopicListFooterView(this);
        mListView.setAdapter(topicAdapter);
    }

    @Override
    public void onBackBtnClick(View v) {

        PingbackSender.sendBehaviorPingback(PingbackConstants.BLOCK_CLICK,
                rpage,
                fromPublish ? "2700106" : "2800101",
                "topiclist_back",
                "");

        super.onBackBtnClick(v);
    }

    public TopicPresenter getTopicPresenter() {
        return topicPresenter;
    }

    @Override
    public void onTopicsLoaded(TopicListModel topicListModel) {
        loading = false;

        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        this.topicListModel = topicListModel;
        if(this.topicListModel != null) {
            // A model that is not at its end shows the "loading more" footer text; otherwise it
            // shows the "no more" text.
            footerView.setData(!this.topicListModel.isEnd());
        }
        updateList();
    }

    void updateList() {

        if(topicListModel != null
                && topicListModel.getTopics() != null
                && topicListModel.getTopics().size() > 0) {
            loadingView.hide();
            // Checking the footer count keeps repeated loads from adding the footer more than
            // once.
            if(mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(footerView);
            }
        } else {
            // A null model or an empty list goes to the same state as an empty result, which is
            // error type 1.
            showErrorState(1);
        }
        // The adapter receives the list even when it is empty, so stale rows are replaced.
        if(topicListModel != null && topicListModel.getTopics() != null) {
            topicAdapter.setTopics(topicListModel.getTopics());
        }
    }

    @Override
    public void showErrorState(int errorType) {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loading = false;
        if (errorType == 1) {
            // For error type 1, no network gives load type 2 with a network notice, and otherwise
            // load type 3 shows the empty image. Other error types only stop refreshing and clear
            // the flag.
            if(!NetUtils.isNetworkAvailable(this)) {
                loadingView.setLoadType(2);
                loadingView.setCartoonErrorTextNotice("网络未连接，请检查网络设置");
            } else {
                loadingView.setLoadType(3);
                loadingView.setCartoonErrorImg(R.drawable.common_general_empty_image);
                loadingView.setCartoonErrorTextNotice("话题不见了哦~");
            }

        }
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(topicPresenter != null && topicListModel != null) {
                if(!topicListModel.isEnd()) {
                    // Triggers within two rows of the end. With 20 rows in total, first 15 and 4
                    // visible, 19 >= 18, so it loads. The total includes the footer once it is
                    // added.
                    if(firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                        if(!loading) {
                            // Sets the flag before requesting, so further scroll events are
                            // ignored until a callback clears it.
                            loading = !loading;
                            loadTopics(false);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Keeps the spinner shown while the first page is reloaded; it is hidden in onTopicsLoaded
        // or showErrorState.
        swipeRefreshLayout.setRefreshing(true);
        loadTopics(true);
    }
}
