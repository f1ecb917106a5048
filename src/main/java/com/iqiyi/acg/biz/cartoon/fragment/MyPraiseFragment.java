/*
 * Lists the user's praise messages on top of MyMessageBaseFragment. onCreate makes a MessageLoader
 * with the value 3, and onCreateView sends a page-show event and inflates the layout. initViews,
 * called from the base onViewCreated, builds the PraiseAdapter, pull-to-refresh, the scroll
 * listener and the item clicks, and then requests the first page. Loaded pages come back through
 * the base onDataLoaded, which calls hideLoading. checkEmptyAndLoad switches the loading view to
 * an empty or offline state when the adapter has no rows. A tapped item opens either a community
 * detail page or the comment page, depending on its isFromComm flag.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.adapter.PraiseAdapter;
import com.iqiyi.acg.biz.cartoon.analytics.Analytics;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.comment.message.MessageLoader;
import com.iqiyi.acg.biz.cartoon.community.detail.ComicCommunityDetailActivity;
import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.model.MessageCenterData.MyMessageData.DataBean.SortsBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.scroll.ScrollHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class MyPraiseFragment extends MyMessageBaseFragment {

    SwipeRefreshOverScrollLayout refreshLayout;
    ListView listView;
    LinearLayout emptyView;
    TextView hintView;
    LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated calls initViews, because initViews starts a
        // load right away and the base scroll listener also uses this loader.
        messageLoader = new MessageLoader(this, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.send(AnalyticsKeys.TYPE_PAGE_SHOW, AnalyticsKeys.PAGE_MY_PRAISE, null, null, null);
        View rootView = inflater.inflate(R.layout.fragment_my_praise, container, false);
        return rootView;
    }

    @Override
    void initViews(View view) {
        refreshLayout = view.findViewById(R.id.fragment_my_praise_ptr_layout);
        listView = view.findViewById(R.id.fragment_my_praise_lv_praise);
        emptyView = view.findViewById(R.id.fragment_my_praise_view_empty);
        hintView = view.findViewById(R.id.hint_empty_view_bookshelf);
        loadingView = view.findViewById(R.id.fragment_my_praise_ll_loadingView);

        getActivity().setTitle(R.string.my_message_praise);
        // Type 0 stays until hideLoading calls showContent once data has arrived.
        loadingView.setLoadType(0);
        hintView.setText(R.string.my_message_no_message);
        // Assigned to the base field, which onDataLoaded fills and onDestroyView releases.
        adapter = new PraiseAdapter(getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // The ListView shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshOverScrollLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page and passes false to the scroll listener.
                // onDataLoaded passes true again once the data arrives.
                messageLoader.load(true);
                loadMoreListener.setLoadStatus(false, hasMore);
            }
        });
        // The first page is requested only after adapter is set, because onDataLoaded writes into
        // it.
        messageLoader.load(true);
        listView.setOnScrollListener(loadMoreListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.send(AnalyticsKeys.TYPE_CLICK, AnalyticsKeys.PAGE_MY_PRAISE, "1100101", "checklike", null);
                SortsBean bean = adapter.getBean(position);
                // Status -2 shows a toast whose text depends on isFromComm, and opens nothing.
                if (bean.getStatus() == -2) {
                    ToastUtils.show(getActivity(), bean.isFromComm ? R.string.my_feed_deleted : R.string.my_reply_deleted);
                    return;
                }
                if (bean.isFromComm) {
                    //to community
                    ComicCommunityDetailActivity.start(getActivity(), String.valueOf(bean.getFeedId()), String.valueOf(bean.getWallId()), false);
                } else {
                    //to comment page
                    Bundle bundle = new Bundle();
                    // The comment page gets an empty comic id, the wall id as circleId, the feed
                    // id converted to a string as commentId, and destination 1.
                    bundle.putString(ComicDetailActivity.EXTRA_COMIC_ID, "");
                    bundle.putLong("circleId", bean.getWallId());
                    bundle.putString("commentId", bean.getFeedId() + "");
                    bundle.putInt("theDestination", 1);
                    CommentActivity.start(getActivity(), bundle);
                }
            }
        });

        ScrollHelper.attach((AbsListView)listView);
    }

    @Override
    public void checkEmptyAndLoad() {
        // Only an empty adapter changes the loading view: type 2 when offline and type 3 when
        // online. Both cases get the same retry listener.
        if (adapter.getCount() == 0) {
            if (!NetUtils.isNetworkAvailable(ComicsApplication.applicationContext)) {
                loadingView.setLoadType(2);
            } else {
                loadingView.setLoadType(3);
            }
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry works like pull-to-refresh: it passes false to the scroll listener,
                    // reloads the first page and sets the loading view back to type 0.
                    loadMoreListener.setLoadStatus(false, hasMore);
                    messageLoader.load(true);
                    loadingView.setLoadType(0);
                }
            });
        }
        // Runs whether or not the list is empty, passing true with the current hasMore.
        loadMoreListener.setLoadStatus(true, hasMore);
    }

    @Override
    void hideLoading() {
        // Stops the refresh spinner as well, so the first load and pull-to-refresh both end here.
        loadingView.showContent();
        refreshLayout.setRefreshing(false);
    }
}
