/*
 * Displays one comic's episode catalog as a list. The comic id is read from the "comicId" argument
 * in onAttach, and a CatalogPresenter created in onViewCreated loads the data and answers through
 * the CatalogView callbacks. Those callbacks fill the header texts and the
 * ReaderCatalogListAdapter. refreshCatalog may store the selected episode and sort order before
 * the view exists, and they are applied once the adapter is built. EventBus events trigger adapter
 * updates or reloads, while episode clicks and sort toggles go out through the
 * CatalogSelectListener.
 */
package com.iqiyi.acg.biz.cartoon.reader.catalog;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicInfoBean;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent2;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadCatalogFragment extends AcgBaseCompatFragment
        implements ReaderCatalogListAdapter.ItemClickListener, CatalogView {

    protected String mComicId;

    private TextView statusView, chapterCountView, sortStatusView;
    private View sortIconView;

    private RecyclerView mRecyclerView;
    private ReaderCatalogListAdapter adapter;

    private CatalogPresenter presenter;

    /**
     * The episode to highlight, kept here so it outlives adapter rebuilds; it is reapplied on
     * resume and on every load callback.
     */
    private String currentEpisodeId;
    /**
     * true means first-to-last order, shown as 正序 in the header; false is shown as 倒序.
     */
    private boolean ascending = true;
    private CatalogSelectListener selectCallback;
    private boolean hideStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ReaderCatalogLayout sets this argument before it adds the fragment, so the Bundle is
        // present by the time the fragment attaches.
        mComicId = getArguments().getString("comicId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reader_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.chapterStatu);
        chapterCountView = view.findViewById(R.id.chapterCount);
        sortStatusView = view.findViewById(R.id.sortStatus);
        sortIconView = view.findViewById(R.id.sortIcon);
        // The header reflects ascending, which refreshCatalog may already have changed before the
        // view was created.
        sortStatusView.setSelected(ascending);
        sortStatusView.setText(ascending ? "正序" : "倒序");
        sortIconView.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.comicDetailRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts with the current ascending value, so the first rows appear in the
        // same order that the header shows.
        adapter = new ReaderCatalogListAdapter(getActivity(), ReadCatalogFragment.this, ascending);
        mRecyclerView.setAdapter(adapter);

        // The guard keeps the fragment from registering with EventBus a second time when its view
        // is recreated while the fragment is still alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A presenter left from an earlier view is destroyed before a new one is made, so only one
        // presenter calls back into this fragment.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = new CatalogPresenter(mComicId, this);
        presenter.init();
    }

    public void setSelectCallback(CatalogSelectListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    private void bindComicInfo(ComicInfoBean comicInfo) {
        if (comicInfo != null) {
            String status;
            // serializeStatus 1 shows 已完结 and 2 shows 连载中; any other value shows 未知状态. The count
            // line for an episodeCount of 120 reads 共120话.
            switch (comicInfo.serializeStatus) {
                case 1:
                    status = "已完结";
                    break;
                case 2:
                    status = "连载中";
                    break;
                default:
                    status = "未知状态";
                    break;
            }
            statusView.setText(status);
            chapterCountView.setText("共" + comicInfo.episodeCount + "话");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the catalog and refreshes through the presenter, then reapplies the
        // highlight and scrolls to it.
        if (presenter != null) {
            presenter.loadCatalog();
            presenter.refresh();
        }
        if (adapter != null) {
            adapter.setCurrentEpisodeId(currentEpisodeId);
            scrollToSelected();
        }
    }

    /**
     * Called on every drawer open. Before onViewCreated has built the adapter, this only records
     * the episode and order for later use. After that, it updates the highlight and flips the
     * order when the two flags disagree (the XOR is true). It then scrolls to the selected row and
     * asks the presenter to refresh.
     */
    public void refreshCatalog(String episodeId, boolean currentMode) {
        if (adapter == null) {
            currentEpisodeId = episodeId;
            ascending = currentMode;
        } else {
            currentEpisodeId = episodeId;
            adapter.setCurrentEpisodeId(episodeId);
            if (ascending ^ currentMode) {
                reverse();
            }
            scrollToSelected();
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    /**
     * findCurrentPosition gives an index in data order, and toAdapterPosition turns it into the
     * displayed row; for example, index 2 of 10 while descending becomes row 7. The scroll is
     * posted so that it runs after the list has handled the new data. It places that row at the
     * top with no offset.
     */
    private void scrollToSelected() {
        final int currentPosition = adapter.findCurrentPosition();
        if (currentPosition != -1) {
            final int position = adapter.toAdapterPosition(currentPosition);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // onDestroy may have cleared mRecyclerView before this posted task runs.
                    if (mRecyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, destroys the presenter and detaches the adapter, then nulls
        // the references so that a posted scroll or a late callback finds nothing to act on.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.removeAllViews();
            mRecyclerView.setRecycledViewPool(null);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        presenter = null;
        mRecyclerView = null;
        adapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadComic(NotifyDCUpdateEvent<DownloadItem> event) {
        // Events without an item are ignored, and only items belonging to this comic are passed to
        // the adapter.
        if (event.updated == null) {
            return;
        }
        if (TextUtils.equals(event.updated.comicId, mComicId)) {
            adapter.updateDownloadStatus(event.updated);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCatalog(CatalogChangeEvent2 changeEvent) {
        // Both catalog change event types lead to the same reload; they are filtered by comic id
        // and skipped once the presenter has been cleared.
        if (TextUtils.equals(changeEvent.comicId, mComicId) && presenter != null) {
            presenter.loadCatalog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCatalog(CatalogChangeEvent changeEvent) {
        if (TextUtils.equals(changeEvent.comicId, mComicId) && presenter != null) {
            presenter.loadCatalog();
        }
    }

    @Override
    public void onDownloadedChanged(Set<String> downloadedIds) {
        // These callbacks check for the adapter because onDestroy sets it to null.
        if (adapter != null) {
            adapter.setDownloadedIds(downloadedIds);
        }
    }

    @Override
    public void onComicInfoLoaded(ComicInfoBean comicInfoBean) {
        // The header is bound even when the adapter is gone. The highlight is set again before the
        // info update so the redrawn rows show the selection.
        bindComicInfo(comicInfoBean);
        if (adapter != null) {
            adapter.setCurrentEpisodeId(currentEpisodeId);
            adapter.updateComicInfo(comicInfoBean, hideStatus);
            scrollToSelected();
        }
    }

    @Override
    public void onEpisodesLoaded(List<EpisodeItem> episodeItems) {
        if (adapter != null) {
            adapter.setCurrentEpisodeId(currentEpisodeId);
            adapter.setData(episodeItems);
            scrollToSelected();
        }
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    /**
     * Flips the order and the header together; adapter.setAscending redraws because the value it
     * receives always differs from its own here.
     */
    public void reverse() {
        ascending = !ascending;
        sortStatusView.setSelected(ascending);
        sortStatusView.setText(ascending ? "正序" : "倒序");
        adapter.setAscending(ascending);
    }

    @Override
    public void onEpisodeClick(int position, EpisodeItem item) {
        // The row position is not used; only the episode id is reported, with fromUser set to
        // true.
        String episodeId = item.episodeId;
        if (selectCallback != null) {
            selectCallback.onEpisodeSelected(episodeId, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the sort icon is handled. After the flip, the new order is reported so the host can
        // pass it back on the next open.
        switch (v.getId()) {
            case R.id.sortIcon:
                reverse();
                if (selectCallback != null) {
                    selectCallback.onSortChanged(ascending);
                }
                break;
        }

    }
}
