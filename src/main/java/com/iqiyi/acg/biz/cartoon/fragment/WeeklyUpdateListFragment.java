/*
 * Shows one block of comics as a list that loads page by page, filled by MoreComicPresenter
 * through the MoreComicView callbacks. The arguments supply the presenter's resource id and the
 * block label used in the show pingback. onViewCreated builds the adapter and then calls
 * presenter.init, whose success replaces the whole list; onLoadMore asks for the next page, and
 * that page is appended. Each response stores isEnd, which stops further page requests, and a
 * failed first load turns the LoadingView into a tap-to-retry view.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.biz.cartoon.more.MoreComicPresenter;
import com.iqiyi.acg.biz.cartoon.more.MoreComicView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baselist.BaseRecyclerAdapter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.commonwidget.ptr.FootWrapperPtrRecyclerView;
import com.iqiyi.acg.biz.cartoon.model.ComicClickEvent;
import com.iqiyi.acg.biz.cartoon.model.ComicHomeComic;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class WeeklyUpdateListFragment extends AcgBaseCompatFragment implements MoreComicView , PtrAbstractLayout.OnRefreshListener {
    FootWrapperPtrRecyclerView recyclerView;
    LoadingView loadingView;

    private MoreComicPresenter presenter;
    public BaseRecyclerAdapter<ComicHomeComic> adapter;

    /**
     * Comes from the "block_string" argument and is sent as the block of the show pingback; it
     * stays null when no arguments are given.
     */
    private String mBlock;
    /**
     * Copied from the last successful response; while it is true, onLoadMore skips the request and
     * only stops the footer.
     */
    private boolean isEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string when there are no arguments, but getString can still return
        // null if the bundle lacks the key.
        String resourceId = "";
        if (getArguments() != null) {
            mBlock = getArguments().getString("block_string");
            resourceId = getArguments().getString("resource_id");
        }
        presenter = new MoreComicPresenter(this, resourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comiclist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // init runs after initView, so the presenter's callbacks find the adapter and views
        // already set up.
        presenter.init();
    }

    private void initView(View view) {
        recyclerView = (FootWrapperPtrRecyclerView)view.findViewById(R.id.xlv_comiclist);
        loadingView = (LoadingView)view.findViewById(R.id.loadView_comiclist);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        adapter = new BaseRecyclerAdapter<ComicHomeComic>(getActivity(), R.layout.item_list_comic) {
            @Override
            public void onBindItem(BaseRecyclerViewHolder holder, ComicHomeComic itemT, int position) {
                CommonItemCoverView coverView = (CommonItemCoverView)holder.itemView.findViewById(R.id.sdv_icon_item_comiclist);
                TextView titleText = (TextView)holder.itemView.findViewById(R.id.title_item_comiclist);
                TextView updateStatusText = (TextView)holder.itemView.findViewById(R.id.tv_update_item_comiclist);

                if (!TextUtils.isEmpty(itemT.pic)) {
                    coverView.setCoverImageUrl(itemT.pic);
                }
                // The title is cleared rather than skipped, so a recycled row does not keep the
                // previous comic's title; an empty pic, by contrast, leaves the cover as it was.
                if (!TextUtils.isEmpty(itemT.title)) {
                    titleText.setText(itemT.title);
                } else {
                    titleText.setText("");
                }
                final StringBuilder statusStr = new StringBuilder();
                if (!TextUtils.isEmpty(itemT.prompt)) {
                    statusStr.append(itemT.prompt);
                }

                updateStatusText.setText(statusStr);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComicClickEvent clickEvent = itemT.comicClickEvent;
                        // Opens the comic detail unless the item has an "h5" click event with a
                        // non-empty h5url. For example, an item with clickEvent "h5" and no URL
                        // still opens detail for comicId.
                        if (clickEvent == null || !"h5".equals(clickEvent.clickEvent) || TextUtils.isEmpty(clickEvent.h5url)) {
                            ComicNavigator.openComicDetail(WeeklyUpdateListFragment.this.getActivity(), itemT.comicId + "");
                        } else {
                            WebViewActivity.startTargetUrl(WeeklyUpdateListFragment.this.getActivity(), itemT.title, clickEvent.h5url);
                        }
                    }
                });
            }

            @Override
            protected boolean isSameComic(ComicHomeComic oldItem, ComicHomeComic newItem) {
                return oldItem.equals(newItem);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is off and load-more is on, so onLoadMore drives paging, while onRefresh
        // only reruns init if the list triggers it.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(true);

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadType(0);
                // A retry resets isEnd before init, so paging works again after a failed first
                // load.
                isEnd = false;
                presenter.init();
            }
        });
    }


    @Override
    public void onRefresh() {
        presenter.init();
    }

    @Override
    public void onLoadMore() {
        if (!isEnd) {
            presenter.loadMore();
        } else {
            // Stops the footer's loading state without a request once the last page has arrived.
            recyclerView.stop();
        }
    }

    @Override
    public void onInitSuccess(MoreComicBean moreComicBean) {
        // isEnd is stored before setData replaces the list, and setNoMoreData then tells the
        // footer whether more pages follow.
        isEnd = moreComicBean.isEnd;
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.setData(moreComicBean.comics);

        recyclerView.stop();
        recyclerView.setNoMoreData(isEnd);
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadType(0);
    }

    @Override
    public void onInitFailed(boolean isSwipe) {
        loadingView.setVisibility(View.VISIBLE);
        // A failure from a swipe shows load type 2 and any other failure type 3;
        // setNoMoreData(false) clears the end state so the footer is ready after a retry.
        loadingView.setLoadType(isSwipe ? 2 : 3);
        recyclerView.setVisibility(View.GONE);
        recyclerView.stop();
        recyclerView.setNoMoreData(false);
    }

    @Override
    public void onLoadMoreSuccess(MoreComicBean moreComicBean) {
        // The appended page updates isEnd, so the final page switches the footer to no-more-data.
        isEnd = moreComicBean.isEnd;
        adapter.addData(moreComicBean.comics, false);

        recyclerView.stop();
        recyclerView.setNoMoreData(isEnd);
    }

    @Override
    public void onLoadMoreFailed(boolean retry) {
        // isEnd stays as it was after a failure, so the next scroll to the bottom asks for the
        // same page again.
        ToastUtils2.defaultToast(getActivity(), "加载失败");
        recyclerView.stop();
    }

    @Override
    public void updateUserVisibility() {
        // Visible here means the hint is set, the fragment is not hidden, it is resumed and the
        // parent is visible. A pingback goes out only when this value changes, and without an
        // AcgBaseCompatFragment parent mUserVisible is never updated.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean visibility = getUserVisibleHint() && !isHidden() && isResumed()
                    && ((AcgBaseCompatFragment) getParentFragment()).mUserVisible;
            if (visibility != mUserVisible) {
                mUserVisible = visibility;
                sendPingback(mUserVisible);
            }
        }
    }

    @Override
    protected void sendPingback(boolean visibility) {
        // Only becoming visible sends the show pingback under "schedule_cm" with mBlock; becoming
        // hidden sends nothing.
        if (visibility) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_SHOW, "schedule_cm", mBlock, null, null);
        }
    }
}
