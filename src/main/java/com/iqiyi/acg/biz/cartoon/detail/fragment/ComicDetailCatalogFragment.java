/*
 * Shows the chapter catalog tab: a header with the serialization status and date, a sort toggle,
 * the episode list, and a loading/retry overlay. When the comic model arrives, it sets the
 * download marks and download mode, then creates a CatalogPresenter that loads the catalog and the
 * reading info and reports back through the CatalogView callbacks. EventBus events update the
 * download status of a row or reload the catalog for the current comic only. The sort order is
 * stored with saveBoolean and read back with readBoolean under SORT_ORDER_KEY. The catalog info
 * array carries the last-read episode id, the episode number to scroll to, and the page to resume.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.download.DownloadManager;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent2;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComicDetailCatalogFragment extends ComicDetailAbsFragment implements
        ComicDetailCatalogListAdapter.EpisodeClickListener, CatalogView {
    /**
     * Preference key for the sort order, read in onViewCreated and written in reverse.
     */
    public static String SORT_ORDER_KEY = "catalog_sort_order";

    private RecyclerView mRecyclerView;
    private ComicDetailCatalogListAdapter catalogAdapter;

    private TextView chapterStatusView;
    private TextView subtitleView;

    private ImageView sortIconView;
    private TextView sortStatusView;

    /**
     * true means ascending ("正序"), and it also drives the selected state of the sort icon.
     */
    private boolean ascending = true;
    /**
     * Reading info from the presenter. Index 0 is the episode id to select and to resume, 1 is the
     * episode number to scroll to, and 2 is the page to reopen.
     */
    private String[] catalogInfo;

    private CatalogPresenter catalogPresenter;

    private View loadContainer;
    private View loadingView;
    private View loadFailedView;
    private View retryView;

    private ImageView loadingImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the saved order and defaults to ascending.
        ascending = readBoolean(SORT_ORDER_KEY, true);

        chapterStatusView = (TextView) view.findViewById(R.id.chapterStatu);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        sortStatusView = (TextView) view.findViewById(R.id.sortStatus);
        sortIconView = (ImageView) view.findViewById(R.id.sortIcon);
        sortIconView.setSelected(ascending);
        sortStatusView.setText(ascending ? "正序" : "倒序");

        // Both views route to onClick, which calls reverse.
        sortIconView.setOnClickListener(this);
        sortStatusView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.comicDetailRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(catalogAdapter);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged updates such as download progress redraw
        // in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        catalogAdapter = new ComicDetailCatalogListAdapter(getActivity(), this, ascending);
        mRecyclerView.setAdapter(catalogAdapter);

        loadContainer = view.findViewById(R.id.catalogLoadContainer);
        loadingView = view.findViewById(R.id.catalogLoading);
        loadFailedView = view.findViewById(R.id.catalogLoadFailed);
        retryView = view.findViewById(R.id.catalogLoadFailedRetry);
        loadingImageView = (ImageView) view.findViewById(R.id.loading_image);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry(v);
            }
        });

        // The check prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        subscribeToActivity();

        // The spinner stays up until onCatalogLoaded hides the overlay.
        showLoading(true);
    }

    /**
     * Relies on catalogPresenter, which exists only after onComicModelLoaded.
     */
    public void onRetry(View v) {
        showLoading(true);

        catalogPresenter.reloadCatalog();
    }

    /**
     * true shows the spinner and starts its frame animation, and false shows the failure view with
     * retry. The container is made visible in both cases.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadFailedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable ad = (AnimationDrawable) loadingImageView.getBackground();
            ad.start();
        } else {
            loadFailedView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        loadContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoadContainer() {
        loadContainer.setVisibility(View.GONE);
    }

    @Override
    public void onComicModelLoaded(ComicModel comicModel) {
        super.onComicModelLoaded(comicModel);

        // A missing timestamp (0 or less) leaves the date empty in the header.
        long ts = comicModel.mLastUpdateTime;
        String date = "";
        if (ts > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            date = format.format(new Date(ts));
        }
        updateHeader(comicModel, date);
        catalogAdapter.setDownloadedEpisodes(DownloadManager.getInstance().getDownloadedEpisodes(mComicId));

        // Download mode needs both general authorization (1) and a logged-in user.
        if (comicModel.mHasGeneralAuth == 1 && UserUtils.isLogin()) {
            catalogAdapter.setDownloadMode(true);
        } else {
            catalogAdapter.setDownloadMode(false);
        }

        // The presenter is created once and reused. Every model load triggers both the catalog
        // load and the info load.
        if (catalogPresenter == null) {
            catalogPresenter = new CatalogPresenter(mComicId, this);
        }
        catalogPresenter.loadCatalog();
        catalogPresenter.loadCatalogInfo();
    }

    /**
     * Status 1 shows finished with the total episodes ("全N话"), and 2 shows ongoing up to episode
     * N. Any other status shows unknown and leaves the subtitle as it was.
     */
    private void updateHeader(ComicModel model, String date) {
        if (model != null) {
            switch (model.mSerializeStatus) {
                case 1:
                    chapterStatusView.setText("已完结");
                    subtitleView.setText(date + " 全" + model.mLastUpdateEpisodeOrder + "话");
                    break;
                case 2:
                    chapterStatusView.setText("连载中");
                    subtitleView.setText(date + " 更至" + model.mLastUpdateEpisodeOrder + "话");
                    break;
                default:
                    chapterStatusView.setText("未知状态");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(mComicId)) {
            catalogAdapter.setDownloadedEpisodes(DownloadManager.getInstance().getDownloadedEpisodes(mComicId));
        }
        if (catalogPresenter != null) {
            catalogPresenter.loadCatalogInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (catalogPresenter != null) {
            catalogPresenter.onDestroy();
        }

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.removeAllViews();
            mRecyclerView.setRecycledViewPool(null);
        }

        if (catalogAdapter != null) {
            catalogAdapter.onDestory();
        }

        catalogPresenter = null;
        mRecyclerView = null;
        catalogAdapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadComic(NotifyDCUpdateEvent<DownloadItem> event) {
        // Only download updates for this comic's id reach the adapter.
        if (event.updated != null && TextUtils.equals(event.updated.comicId, mComicId)) {
            catalogAdapter.onDownloadStatusChanged(event.updated);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCatalog(CatalogChangeEvent2 changeEvent) {
        // Catalog change events are ignored before the presenter exists or when they are for
        // another comic.
        if (catalogPresenter != null && TextUtils.equals(changeEvent.comicId, mComicId)) {
            catalogPresenter.reloadCatalog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCatalog(CatalogChangeEvent changeEvent) {
        if (catalogPresenter != null && TextUtils.equals(changeEvent.comicId, mComicId)) {
            catalogPresenter.reloadCatalog();
        }
    }

    @Override
    public void onCatalogInfoLoaded(String[] info) {
        applyCatalogInfo(info);
    }

    @Override
    public void onCatalogLoaded(ComicCatalog catalog) {
        // The adapter is null after onDestroy, so the check skips setting data then. The overlay
        // is hidden either way.
        if (catalogAdapter != null) {
            catalogAdapter.setCatalog(catalog);
        }
        hideLoadContainer();
    }

    @Override
    public void onCatalogLoading() {
        showLoading(true);
    }

    void applyCatalogInfo(String[] info) {
        // Null info or an empty episode id leaves the current selection untouched. The episode
        // number in index 1 must also be present before selecting and scrolling.
        if (info == null || TextUtils.isEmpty(info[0])) {
            return;
        }

        this.catalogInfo = info;
        if (catalogInfo.length > 0 && catalogInfo[0] != null && catalogInfo[1] != null) {
            catalogAdapter.setSelectedEpisodeId(catalogInfo[0]);
            scrollToEpisode(catalogInfo[1]);
        }
    }

    /**
     * Converts a 1-based episode number into a list position, so "12" becomes 11. Text that does
     * not parse, or a result of 0, leaves the list where it is.
     */
    private void scrollToEpisode(String episode) {
        int pos = 0;
        if (!TextUtils.isEmpty(episode)) {
            try {
                pos = Integer.parseInt(episode) -1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (mRecyclerView != null && pos > 0) {
            mRecyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Flips the order, then updates the icon, label and adapter, saves the choice and sends a
     * pingback. It does nothing when no adapter exists.
     */
    public void reverse() {
        if (catalogAdapter != null) {
            ascending = !ascending;
            sortIconView.setSelected(ascending);
            sortStatusView.setText(ascending ? "正序" : "倒序");
            catalogAdapter.setAscending(ascending);

            //存储排序状态
            saveBoolean(SORT_ORDER_KEY,  ascending);
            //Pingback
            if (ascending) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                        PingbackConstants.COMIC_DETAIL_RPAGE,
                        "600102", "iforder",mComicId);

            } else {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                        PingbackConstants.COMIC_DETAIL_RPAGE,
                        "600102", "ifreverse",mComicId);
            }
        }
    }

    @Override
    public void onEpisodeClick(int position, EpisodeItem episodeItem) {
        String episodeId = episodeItem.episodeId;
        if (catalogInfo != null && catalogInfo.length > 2
                && catalogInfo[0] != null && catalogInfo[2] != null && episodeId.equals(catalogInfo[0])) {
            // 阅读历史存在,则跳转到阅读历史
            CartoonUiUtils.openReaderAtPage(getActivity(), mComicId, episodeId, Integer.parseInt(catalogInfo[2]));
        } else {
            CartoonUiUtils.openReader(getActivity(), mComicId, episodeId);
        }
        //pingback
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                PingbackConstants.COMIC_DETAIL_RPAGE,
                "600105", "ifchapterlist" ,mComicId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.sortIcon:
            case R.id.sortStatus:
                reverse();
                // reverse has already flipped ascending, so this label names the new order.
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                        PingbackConstants.COMIC_DETAIL_RPAGE,
                        "600105", ascending? "iforder" : "ifreverse" ,mComicId);
                break;
        }
    }
}
