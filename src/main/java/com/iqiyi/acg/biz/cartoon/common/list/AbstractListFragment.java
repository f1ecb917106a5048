/*
 * Drives a paged list: initData shows the loading cover and asks for page 0, reaching the end of
 * the list asks for nextPageIndex, and pulling to refresh or tapping reload asks for page 0 again.
 * loadPage subscribes to the data source and moves each answer onto the main thread, where only
 * answers to the newest request reach showPage or showError. showPage hands the rows to the
 * source, moves nextPageIndex on, decides whether paging has ended and sets the footer and cover.
 * showError picks the footer or the cover by whether a page was ever shown. HeaderFooterAdapter
 * puts the optional header and the footer around the source's adapter.
 */
package com.iqiyi.acg.biz.cartoon.common.list;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.common.base.KaleBaseFragment;
import com.iqiyi.acg.biz.cartoon.common.view.OnRcvScrollListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base for list screens: a pull-to-refresh list with an optional header, a footer that shows the
 * paging state, and a cover for the first page's loading and error states. Subclasses give the
 * data source; pages are asked from index 0 on, the next one when the list is scrolled to its end.
 */
public abstract class AbstractListFragment extends KaleBaseFragment {
    /**
     * Becomes true once any page has been shown; until then next-page requests are ignored and
     * errors go to the full-screen cover instead of the footer.
     */
    private boolean loaded = false;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PageStateView pageStateView;
    private ListFooterView footerView;
    private HeaderFooterAdapter wrapperAdapter;
    private ListDataSource dataSource;
    private String emptyTip;

    private int nextPageIndex = 0;
    /**
     * Bumped by every loadPage call; each callback keeps the number it started with and is dropped
     * unless that number still matches. Example: page 2 is requested as number 5, then the user
     * pulls to refresh as number 6; when page 2 arrives, 5 is not 6, so it is ignored.
     */
    private int requestSeq = 0;
    /**
     * Set while a request is out; blocks further next-page requests but never a page-0 request.
     */
    private boolean loading = false;
    private boolean ended = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abstract_list_app;
    }

    @Override
    protected void initViews(View contentView) {
        refreshLayout = contentView.findViewById(R.id.abstract_list_refresh);
        recyclerView = contentView.findViewById(R.id.abstract_list_rv);
        // The cover is added after the layout's own children, so it draws above the list; the cast
        // means the layout's root must be a FrameLayout.
        pageStateView = new PageStateView(contentView.getContext());
        ((FrameLayout) contentView).addView(pageStateView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footerView = new ListFooterView(contentView.getContext());
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setViews();
    }

    /**
     * Puts the layout manager, the adapter and the listeners on the list.
     */
    protected void setViews() {
        // The layout manager must be set before the adapter: setAdapter calls
        // onAttachedToRecyclerView, which reads the manager to give a grid full-width header and
        // footer rows.
        recyclerView.setLayoutManager(getLayoutManager());
        wrapperAdapter = new HeaderFooterAdapter(getAdapter(), footerView);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            protected void onLoadMore() {
                loadNextPage();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 passes the loading guard in loadPage, so a refresh starts even while a
                // next page is still out.
                loadPage(0);
            }
        });
        // Without a tip the cover has no empty view, and the empty state then shows nothing.
        if (emptyTip != null) {
            TextView emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(emptyTip);
            pageStateView.setEmptyView(emptyView);
        }
        pageStateView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageStateView.setState(PageStateView.STATE_LOADING);
                loadPage(0);
            }
        });
    }

    @Override
    protected void initData() {
        pageStateView.setState(PageStateView.STATE_LOADING);
        loadPage(0);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected abstract ListDataSource createDataSource();

    /**
     * The screen's data source, made once.
     */
    protected ListDataSource getDataSource() {
        if (dataSource == null) {
            dataSource = createDataSource();
        }
        return dataSource;
    }

    /**
     * The text shown when the list has no rows; set before setViews.
     */
    protected void setEmptyTip(String tip) {
        emptyTip = tip;
    }

    /**
     * Asks the first page again; its rows replace the list's.
     */
    public void refreshData() {
        loadPage(0);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The adapter of the rows (without the header and footer).
     */
    public RecyclerView.Adapter getAdapter() {
        return getDataSource().getAdapter();
    }

    public void setHeaderView(View headerView) {
        // A header without layout params gets full-width, wrap-height ones. Call only after
        // onCreateView, because wrapperAdapter is made in setViews; passing null removes the
        // header.
        if (headerView != null && headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wrapperAdapter.setHeaderView(headerView);
    }

    private void loadNextPage() {
        // No next page is requested before the first page is shown or after the last one.
        if (loaded && !ended) {
            loadPage(nextPageIndex);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadPage(final int pageIndex) {
        // While a request is out, next-page requests are dropped; a page-0 request always goes
        // through and makes the older request stale through requestSeq.
        if (loading && pageIndex != 0) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        // Only later pages show the footer spinner; page 0 relies on the cover or the refresh
        // spinner.
        if (pageIndex > 0) {
            footerView.setState(ListFooterView.STATE_LOADING);
        }
        final ListDataSource dataSource = getDataSource();
        // The sources answer by hand (no onSubscribe, so no operator can follow them): the
        // answers are handed to the main thread here, whatever thread they come on.
        dataSource.loadPage(pageIndex).subscribe(new Observer<ListPage>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final ListPage page) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == requestSeq) {
                            showPage(dataSource, pageIndex, page);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == requestSeq) {
                            showError();
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears loading and the refresh spinner even when a source completes
                        // without sending a page or an error; isAdded skips this once the fragment
                        // is detached.
                        if (isAdded() && seq == requestSeq) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once; otherwise it is posted to the main looper,
        // whose queue keeps onNext ahead of onComplete.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @SuppressWarnings("unchecked")
    private void showPage(ListDataSource dataSource, int pageIndex, ListPage page) {
        // Answers that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        loading = false;
        loaded = true;
        refreshLayout.setRefreshing(false);
        // The source takes this page before getData is read below, so the empty check sees the
        // rows as they stand after this page.
        dataSource.onPageLoaded(pageIndex, page.dataList);
        nextPageIndex = pageIndex + 1;
        int count = page.dataList == null ? 0 : page.dataList.size();
        // Example: a pageSize of 20 with 12 rows sets ended to true; 20 rows with isEnd false
        // leave ended false, so the next scroll to the end asks for the next page. A null row list
        // counts as zero rows.
        ended = page.isEnd || count < page.pageSize;
        // An ended list shows the footer's blank hint; otherwise the footer stays hidden until the
        // next page is requested.
        footerView.setState(ended ? ListFooterView.STATE_NORMAL : ListFooterView.STATE_HIDE);
        // The empty state is shown only when the source holds no rows and there is no header, so a
        // header alone keeps the list visible.
        pageStateView.setState(dataSource.getData().isEmpty() && !wrapperAdapter.hasHeader()
                ? PageStateView.STATE_EMPTY : PageStateView.STATE_HIDE);
    }

    private void showError() {
        if (!isAdded()) {
            return;
        }
        loading = false;
        refreshLayout.setRefreshing(false);
        // Once a page has been shown, the error goes to the footer and the rows stay; before that,
        // the cover shows its reload state.
        if (loaded) {
            footerView.setState(ListFooterView.STATE_ERROR);
        } else {
            pageStateView.setState(PageStateView.STATE_ERROR);
        }
    }

    /**
     * Shows the rows' adapter between a header (position 0, when set) and the footer (the last
     * position). In a grid both take the whole width.
     */
    private static class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Both types come from the bottom of the int range; the inner adapter must not use either
         * value, or its rows would be taken for the header or footer.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

        private final RecyclerView.Adapter inner;
        private final View footerView;
        private View headerView;

        HeaderFooterAdapter(RecyclerView.Adapter inner, View footerView) {
            this.inner = inner;
            this.footerView = footerView;
            // Every change in the inner adapter is passed on as a full refresh, so the header
            // offset never has to be added to reported positions.
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyDataSetChanged();
        }

        boolean hasHeader() {
            return headerView != null;
        }

        private int headerCount() {
            return headerView != null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // There is always one footer row, so the count is at least 1. Example: a header and 10
            // rows give 12, with the footer at position 11.
            return headerCount() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Row positions are shifted back by the header, so inner position 0 is wrapper
            // position 1 when a header is set.
            return inner.getItemViewType(position - headerCount());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The header goes into a fresh container that bindHeader fills, so setHeaderView
                // can swap the header without a new view type.
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FixedHolder(container);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footerView);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                if (holder.getItemViewType() == TYPE_HEADER && headerView != null) {
                    bindHeader((FrameLayout) holder.itemView);
                }
                return;
            }
            inner.onBindViewHolder(holder, position - headerCount());
        }

        private void bindHeader(FrameLayout container) {
            if (container.getChildCount() == 1 && container.getChildAt(0) == headerView) {
                return;
            }
            container.removeAllViews();
            // A view that has a parent cannot be added elsewhere, so the header is first taken out
            // of any earlier container.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            container.addView(headerView);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only a grid needs this: the header and footer take every span, and each row takes
            // one.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        return type == TYPE_HEADER || type == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        private static class FixedHolder extends RecyclerView.ViewHolder {
            FixedHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
