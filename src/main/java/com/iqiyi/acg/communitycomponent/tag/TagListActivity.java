/*
 * Shows a paged vertical list of topic tags with a collapsing header. Pages of 20 are requested
 * through the March action "action_operate_get_hotspot_list"; the Bundle carries the page number,
 * the page size and a serializable LoadFeedTagListener that the component calls back with the
 * result. onCreate wires views, then the loading view, then the action bar, and initData requests
 * page 1; scrolling to the end or tapping the loading view calls loadNextPage. Collapsing the app
 * bar fades in the title bar and swaps the back icon. Tapping a tag sends a pingback and opens the
 * tag detail page through March.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.TagListAdapter;
import com.iqiyi.acg.communitycomponent.widget.CommunityLoadMoreOnScrollListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagListBean;

public class TagListActivity extends AcgBaseCompatActivity implements
        TagListAdapter.OnTagClickListener, View.OnClickListener {

    /**
     * Header views looked up in initView; initActionBar reads them, so it must run after initView.
     */
    View actionBarBackground;
    View actionBar;
    TextView actionBarTitle;
    ImageView backButton;
    LinearLayout actionBtnContainer;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;

    private TagListAdapter tagListAdapter;
    /**
     * Next page number to request: each request sends the current value and post-increments it,
     * and loadNextPage steps it back on failure.
     */
    private int pageNum;
    private RecyclerView tagRecyclerView;
    /**
     * Last isEnd received, which decides whether the footer and load-more stay active.
     */
    private boolean isEnd;
    //actionBar 高度
    private int actionBarHeight;
    /**
     * Created in onCreate after initData, and used only by the click handlers.
     */
    private PingbackSender pingbackHelper;
    /**
     * Wraps the tag adapter so the RecyclerView also gets the show-more footer controlled by
     * setFooterStatus.
     */
    private PageWrapper pageWrapper;
    private CommunityLoadMoreOnScrollListener loadMoreListener;
    /**
     * Serves as the error view, the empty view and the retry button.
     */
    private LoadingView loadingView;
    // 返回按钮当前是否为普通图标
    private boolean isBackIconNormal = true;

    /**
     * Depends on actionBarHeight, which initView sets, so initView must run first.
     */
    private void initActionBar(){
        collapsingToolbar.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams actionBarBackgroundParams = (RelativeLayout.LayoutParams) actionBarBackground.getLayoutParams();
        actionBarBackgroundParams.height = actionBarHeight;
        actionBarBackground.setLayoutParams(actionBarBackgroundParams);

        RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        actionBar.setLayoutParams(actionBarParams);
        FrameLayout actionBarBg = actionBar.findViewById(R.id.detail_actionbar_bg);
        // The bar's own background stays transparent; the visible fade comes from
        // actionBarBackground's alpha below.
        actionBarBg.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The header is 150dp tall, so with a 48dp bar it can collapse by 102dp (in pixels). The
        // offset i runs from 0 when fully expanded down to -scrollRange when collapsed, so
        // percentage runs from 1 down to 0.
        int scrollRange = DisplayUtils.dpToPxSafe(this, 150.0F) - actionBarHeight;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                float percentage = ((float) i) / scrollRange + 1;
                // Below 0.85 the alpha grows linearly, from 0 at 0.85 to 1 when fully collapsed:
                // at half collapse, percentage is 0.5 and alpha is 1 - 0.5/0.85 ≈ 0.41.
                // isBackIconNormal makes the back image change only when the 0.85 mark is crossed,
                // not on every offset event.
                if (percentage < 0.85f) {
                    float alpha = 1 - percentage / 0.85f;
                    actionBarTitle.setAlpha(alpha);
                    actionBarBackground.setAlpha(alpha);
                    if (isBackIconNormal) {
                        isBackIconNormal = false;
                        backButton.setImageResource(R.drawable.details_nav_back_down);
                    }
                } else {
                    if (!isBackIconNormal) {
                        isBackIconNormal = true;
                        backButton.setImageResource(R.drawable.details_nav_back_n);
                    }
                    actionBarTitle.setAlpha(0);
                    actionBarBackground.setAlpha(0);
                }
            }
        });
    }

    /**
     * Requests page 1. Unlike loadNextPage, its listener shows the empty view when the page has no
     * tags, and it does not step pageNum back on failure.
     */
    private void initData(){
        pageNum =1;
        LoadFeedTagListener loadFeedTagListener = new LoadFeedTagListener() {
                    @Override
                    public void onLoadSuccess(FeedTagListBean responseBean) {
                        hideLoadingView();
                        tagListAdapter.addData(responseBean.tags);
                        isEnd = responseBean.isEnd;
                        setFooterStatus(isEnd);
                        if (responseBean.tags.size() == 0) {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onLoadFail(String msg) {
                        showError();
                    }
                };
        Bundle bundle = new Bundle();
        // Sends 1 and leaves pageNum at 2, so the first load-more asks for page 2.
        bundle.putInt("pagenum", pageNum++);
        bundle.putInt("pagesize", 20);
        // The callback travels inside the Bundle; results come back only through this listener.
        bundle.putSerializable("listener", loadFeedTagListener);

        March.newRequest("COMMUNITY_COMPONENT", this, "action_operate_get_hotspot_list")
                .setParams(bundle)
                .build().execute();
    }

    private void initView() {
        actionBarBackground = findViewById(R.id.detail_action_bar_container_bg);
        actionBar = findViewById(R.id.action_bar);
        actionBarTitle = findViewById(R.id.actionBar_title);
        backButton = findViewById(R.id.actionBar_back_detail);
        actionBtnContainer = findViewById(R.id.action_btn_container);
        actionBtnContainer.setVisibility(View.GONE);

        backButton.setOnClickListener(this);

        appBarLayout = findViewById(R.id.tag_appbar_layout);
        collapsingToolbar = findViewById(R.id.collapsing_content);
        actionBarHeight = DisplayUtils.dpToPxSafe(this,48.0F);
        tagRecyclerView = findViewById(R.id.tag_list);

        // Vertical list whose layout manager is also handed to the load-more scroll listener.
        LinearLayoutManagerWorkaround manager = new LinearLayoutManagerWorkaround(this, RecyclerView.VERTICAL, false);
        tagRecyclerView.setLayoutManager(manager);
        tagListAdapter = new TagListAdapter(this);
        tagListAdapter.setOnTagClickListener(this);
        // The wrapper, not the raw adapter, is set on the RecyclerView, so the footer appears
        // after the tag rows.
        pageWrapper = new PageWrapper(tagListAdapter);
        tagRecyclerView.setAdapter(pageWrapper);
        actionBarTitle.setText("示例社区话题");
        // Reaching the end of the list calls loadNextPage; the two scroll overrides only call
        // super.
        loadMoreListener = new CommunityLoadMoreOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                //加载更多
                loadNextPage();

            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        tagRecyclerView.addOnScrollListener(loadMoreListener);

    }

    private void hideLoadingView(){
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    private void initLoadingView() {
        loadingView = findViewById(R.id.loading_view);
        // Tapping the loading view retries the pending page (page 1 when nothing is shown yet), but
        // only when the network is available.
        loadingView.setOnClickListener((view) -> {
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                // A failed initData leaves pageNum at 2, so with nothing shown the retry resets it
                // to 1 and requests the first page again instead of skipping it.
                if (tagListAdapter.getItemCount() == 0) {
                    pageNum = 1;
                }
                this.loadNextPage();
            } else {
                ToastHelper.showToastRes(this, R.string.loadingview_network_failed_try_later);
            }

        });

    }

    /**
     * At the end the footer is hidden and the scroll listener's second load-more flag is false;
     * otherwise the footer shows and that flag is true.
     */
    private void setFooterStatus(boolean isEnd) {
        if (isEnd) {
            pageWrapper.setShowMore(false);
            loadMoreListener.setLoadMoreState(true, false);
        } else {
            pageWrapper.setShowMore(true);
            loadMoreListener.setLoadMoreState(true, true);
        }
    }

    /**
     * Sends the current pageNum, then advances it; a failed request steps it back.
     */
    public void loadNextPage() {
        // On success the tags are appended and the footer updated, with no empty-view check. On
        // failure pageNum is decremented so the failed page is sent again: sending 3 leaves 4, and
        // a failure brings it back to 3.
        LoadFeedTagListener loadFeedTagListener = new LoadFeedTagListener() {
            @Override
            public void onLoadSuccess(FeedTagListBean responseBean) {
                hideLoadingView();
                tagListAdapter.addData(responseBean.tags);
                isEnd = responseBean.isEnd;
                setFooterStatus(isEnd);
            }

            @Override
            public void onLoadFail(String msg) {
                //加载更多失败
                pageNum--;
                // The same error view is used for first-page and load-more failures; tapping it
                // calls loadNextPage.
                showError();
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("pagenum", pageNum++);
        bundle.putInt("pagesize", 20);
        bundle.putSerializable("listener", loadFeedTagListener);

        March.newRequest("COMMUNITY_COMPONENT", this, "action_operate_get_hotspot_list")
                .setParams(bundle)
                .build().execute();
    }
    /**
     * Shows the loading view with load type 3; initData calls it when the first page comes back
     * with zero tags.
     */
    public void showEmptyView(){
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);

    }
    @Override
    public void onClick(View v) {
        // Only the back button is handled: it sends a click pingback, then closes the page.
        if (v == backButton) {
            pingbackHelper.recordRpageInfo(pingbackHelper.buildBasePingbackParams(this), RPageRegistry.clickType,
                    "hotpointlist", "hdhp0102", "list_back", "");
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // The status bar style is applied before super.onCreate.
        ScreenUtils.applyStatusBarStyle(this, 1, true, Color.WHITE,false);
        super.onCreate(bundle);
        // Order matters: the views must exist before the loading view and action bar are set up,
        // and initData comes last because its callbacks use the adapter, pageWrapper and
        // loadingView.
        setContentView(R.layout.activity_tag_list);
        initView();
        initLoadingView();
        initActionBar();
        initData();
        // Created after the first request is sent; the load callbacks never use it, only the click
        // handlers do.
        pingbackHelper = new PingbackSender();
        pingbackHelper.recordRpageInfo(pingbackHelper.buildBasePingbackParams(this), RPageRegistry.rpageValue,
                "hotpointlist", "", "", "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's reference back to this activity.
        if (tagListAdapter != null){
            tagListAdapter.setOnTagClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTagClick(FeedTagBean tag, int pos) {
        // The pingback uses a one-based position, so the first tag is reported as "hplist_hp1".
        pingbackHelper.recordRpageInfo(pingbackHelper.buildBasePingbackParams(this), RPageRegistry.clickType,
                "hotpointlist", "hdhp0101", "hplist_hp" + (pos+1), "");
        Bundle bundle = new Bundle();
        // The detail page receives the tag's id and type through the Bundle.
        bundle.putString("feed_tag_id", tag.getTagId());
        bundle.putInt("tag_type", tag.getTagType());
        March.newRequest("COMMUNITY_COMPONENT", this, "show_feed_tag_detail_page")
                .setParams(bundle)
                .build().execute();
    }

    /**
     * Shows the loading view with load type 2, which also acts as the retry target.
     */
    public void showError(){
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);

    }
}
