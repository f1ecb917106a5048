/*
 * Runs the screen where the user picks episodes of one comic to download. onResume registers this
 * activity as the download listener for mComicId and calls the presenter's init. The presenter
 * then calls onInit, which fills the title, status line and adapter, and next calls
 * onInitDownloadAndHistory, which marks downloaded episodes and preselects a range. The adapter
 * reports each selection change through onSelected, which keeps the latest list in mSelected. The
 * start button hands that list to ComicDownloadManager, either at once or after the non-WiFi
 * dialog is confirmed.
 */
package com.iqiyi.acg.comic.cdownload.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownload.select.adapter.AcgComicDownloadSelectAdapter;
import com.iqiyi.acg.comic.cdownload.select.adapter.SelectionCallback;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadListener;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcgComicDownloadSelectActivity extends AcgBaseCompatMvpActivity<AcgComicDownloadSelectPresenter>
        implements AcgComicDownloadSelectView, SelectionCallback, ComicDownloadListener {

    /**
     * Intent extra key; its value becomes mComicId in onCreate.
     */
    private final static String EXTRA_COMIC_ID = "EXTRA_COMIC_ID";

    /**
     * Package-private so StartDownloadClickListener can read it when the dialog is confirmed; it
     * is null if the extra was absent.
     */
    String mComicId;

    private TextView mTitle;
    private View mBack;

    private View mTipsBarContainer;
    private TextView mTipsBarContent;
    private TextView mCatalogStatus;
    private TextView mCatalogSortOrder;
    private RecyclerView mCatalogContent;

    private TextView mSelectCount;
    private View mSelectLimit;
    private View mStart;

    /**
     * Latest selection reported by the adapter, held as a list copy; it stays null until
     * onSelected runs, and both start paths read it at click time.
     */
    List<EpisodeItem> mSelected;

    private AcgComicDownloadSelectAdapter mDownloadSelectAdapter;
    private LoadingView mLoadingView;

    /**
     * Needs setContentView to have run; the sort lambda uses mDownloadSelectAdapter, which is
     * assigned further down, but it only runs on a click after that.
     */
    private void initView() {
        mTipsBarContainer = findViewById(R.id.comic_download_select_tips_bar_container);
        mTipsBarContent = findViewById(R.id.comic_download_select_tips_bar_content);
        mCatalogStatus = findViewById(R.id.comic_download_select_catalog_status);
        mCatalogSortOrder = findViewById(R.id.comic_download_select_catalog_sort_order);
        mCatalogSortOrder.setSelected(true);

        // The pingback is chosen from the order before reverse() flips it, so "dreverse" is sent
        // when the list is already reversed.
        mCatalogSortOrder.setOnClickListener(v -> {
            if (mDownloadSelectAdapter.isReverseOrder()) {
                mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "down", "800100",
                        "dreverse", mComicId);
            } else {
                mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "down", "800100",
                        "dorder", mComicId);
            }

            mDownloadSelectAdapter.reverse();
            // A selected state means forward order; the text shows the order after the flip.
            mCatalogSortOrder.setSelected(!mDownloadSelectAdapter.isReverseOrder());
            mCatalogSortOrder.setText(mDownloadSelectAdapter.isReverseOrder() ? "倒序" : "正序");
        });
        mCatalogContent = findViewById(R.id.comic_download_select_content);

        mSelectCount = findViewById(R.id.comic_download_select_count);
        mSelectLimit = findViewById(R.id.comic_download_select_limit);
        mStart = findViewById(R.id.comic_download_select_start);

        mDownloadSelectAdapter = new AcgComicDownloadSelectAdapter(this, this);
        // Three episodes per row.
        mCatalogContent.setLayoutManager(new GridLayoutManagerWorkaround(this, 3, RecyclerView.VERTICAL, false));
        mCatalogContent.setAdapter(mDownloadSelectAdapter);

        mTitle = findViewById(R.id.tv_title_read_comment_horizontal);
        mTitle.setMaxWidth(DisplayUtils.dpToPxSafe(this, 144.0F));

        mBack = findViewById(R.id.iv_back_read_comment_horizontal);
        mBack.setOnClickListener(v -> AcgComicDownloadSelectActivity.this.finish());

        mStart.setOnClickListener((view) -> {
            // If this returns true, the start runs later from the dialog through
            // StartDownloadClickListener, which repeats the three steps below; otherwise they run
            // here at once.
            if (interceptBy4GCheck(new StartDownloadClickListener(this))) {
                return;
            }

            ComicDownloadManager.getInstance().addComicToDownload(mComicId, mSelected);
            March.newRequest("Acg_Comic_Component", view.getContext(), "ACTION_MANAGE_DOWNLOAD")
                    .build().run();

            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "down", "800100", "ddown", mComicId);
        });

        mLoadingView = findViewById(R.id.reader_loadingView);
        // Shared by the error and empty states; it reloads only when a network is available.
        View.OnClickListener reloadListener = v -> {
            if (NetUtils.isNetworkAvailable()) {
                mPresenter.init();
            } else {
                ToastHelper.showToast(v.getContext(), "网络异常,请稍后重试");
            }
        };
        mLoadingView.setErrorListener(reloadListener);
        mLoadingView.setEmptyListener(reloadListener);

        // The initial load type; onInit later switches it to 2 when offline or 3 when loading
        // failed.
        mLoadingView.setLoadType(0);
    }

    // Returns true when the click is intercepted: no network, or a non-WiFi network that needs confirmation first.
    private boolean interceptBy4GCheck(View.OnClickListener listener) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(this, "网络异常,请稍后重试");
            return true;
        }
        // The dialog is shown through the main-thread handler, and true is returned at once, so
        // the caller stops and the real start waits for the positive button.
        if (!NetUtils.isWiFi(AppGlobals.appContext)) {
            CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("非Wifi网络下载会消耗流量,是否继续下载?");
            dialog.setNegativeButton("取消", v -> dialog.dismiss());
            dialog.setPositiveButton("继续下载", v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            });
            MainThreadHandler.getInstance().post(dialog::show);

            return true;
        }
        return false;
    }

    /**
     * Uses serializeStatus 1 as finished: 30 episodes gives "全30话,已完结", any other status gives
     * "共30话,连载中". detailNBean is only checked for null.
     */
    private void setChapterStatus(ComicCatalog catalog, ComicDetailNBean detailNBean, TextView catalogStatus) {
        if (catalog == null || detailNBean == null || catalogStatus == null) {
            return;
        }

        String statusString = "连载中";
        String prefixString = "共";
        if (catalog.serializeStatus == 1) {
            statusString = "已完结";
            prefixString = "全";
        }
        catalogStatus.setText(prefixString + catalog.episodeCount + "话," + statusString);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent dataIntent = getIntent();
        // Without an intent there is no comic id, so the screen closes before any setup.
        if (dataIntent == null) {
            finish();
            return;
        }

        // Applies the status bar style before super.onCreate.
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_download_select);

        mComicId = dataIntent.getStringExtra(EXTRA_COMIC_ID);

        initView();
    }

    /**
     * List-level changes are ignored; only per-comic status updates are used.
     */
    @Override
    public void onDownloadListChanged() {

    }

    @Override
    public void onDownloadStatusChanged(String downloadId, ComicDownloadModel model) {
        // Events for other comics are ignored.
        if (!TextUtils.equals(downloadId, mComicId)) {
            return;
        }

        // The map has the same shape as the presenter's: episode id as text mapped to 1 when
        // status is 1, else 0. It is built on the calling thread and handed to the adapter on the
        // main thread.
        final HashMap<String, Integer> idMap = new HashMap<>();
        if (model != null && !CollectionUtils.isNullOrEmpty(model.mEpisodeList)) {
            for (ComicDownloadEntity downloadEntity : model.mEpisodeList) {
                idMap.put("" + downloadEntity.episodeId, downloadEntity.status == 1 ? 1 : 0);
            }
        }

        MainThreadHandler.getInstance().post(() -> {
            mDownloadSelectAdapter.updateDownload(idMap);
        });
    }

    @Override
    public void onInit(ComicDetailNBean detailNBean, ComicCatalog comicCatalog) {
        // Both are null on the presenter's error path; the load type then depends on whether the
        // network is up.
        if (detailNBean == null || comicCatalog == null) {
            if (!NetUtils.isNetworkAvailable(this)) {
                mLoadingView.setLoadType(2);
            } else {
                mLoadingView.setLoadType(3);
            }
            return;
        }

        mLoadingView.hideLoading();

        mTitle.setText("" + detailNBean.title);
        setChapterStatus(comicCatalog, detailNBean, mCatalogStatus);
        // The second flag is true when the catalog is free for monthly members, or when
        // memberBookType is 4 and the user is a monthly member.
        mDownloadSelectAdapter.setData(comicCatalog.episodeItemList, comicCatalog.isMonthlyMemberFreeRead == 1 ||
                (comicCatalog.memberBookType == 4 && UserInfoModule.isMonthlyMember()));
    }

    @Override
    public void onInitDownloadAndHistory(Map<String, Integer> downloadMap, int downloadIndex,
                                         String historyEpisodeId, int historyIndex, int totalCount) {
        // With no downloads and no history it preselects from the start, showing up to 20: with 12
        // episodes the bar reads "前12话", while the adapter still gets 20.
        if (CollectionUtils.isNullOrEmptyMap(downloadMap) && TextUtils.isEmpty(historyEpisodeId)) {
            int select = Math.min(20, totalCount);
            mTipsBarContent.setText("前" + select + "话");
            mDownloadSelectAdapter.setSelectWithStopOrder(20);
            return;
        }

        mDownloadSelectAdapter.updateDownload(downloadMap);
        // The start order comes from whichever is further. If downloads reach order 8 and history
        // is at 5, selection starts at 9. If history is at 10, it starts at 10, which includes the
        // history episode. If both are equal, it starts one past history. downloadIndex is -1 with
        // no downloads.
        if (downloadIndex > historyIndex) {
            mTipsBarContent.setText("后面全部");
            mDownloadSelectAdapter.setSelectWithStartOrder(downloadIndex + 1);
        } else if (downloadIndex < historyIndex) {
            mTipsBarContent.setText("阅读历史后全部");
            mDownloadSelectAdapter.setSelectWithStartOrder(historyIndex);
        } else {
            mTipsBarContent.setText("阅读历史后全部");
            mDownloadSelectAdapter.setSelectWithStartOrder(historyIndex + 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so updates arrive only while the screen is in the
        // foreground.
        ComicDownloadManager.getInstance().removeListener(mComicId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ComicDownloadManager.getInstance().addListener(mComicId, this);
        // Each resume reloads; the presenter skips this while an earlier load is still running.
        mPresenter.init();
    }

    @Override
    public void onSelected(Set<EpisodeItem> items, int firstOrder, int lastOrder,
                           int totalCount, int currentSelected, int selectLimit) {
        boolean hasSelected = !CollectionUtils.isEmpty(items);

        // Snapshots the set's contents so the start button uses the selection as of this callback.
        mSelected = items == null ? null : new ArrayList<>(items);

        mStart.setEnabled(hasSelected);
        // A positive selectLimit shows the limit notice; zero or less hides it.
        if (selectLimit > 0) {
            mSelectLimit.setVisibility(View.VISIBLE);
        } else {
            mSelectLimit.setVisibility(View.GONE);
        }

        if (hasSelected) {
            String selectCountString = "已选" + items.size() + "话";
            mSelectCount.setText(selectCountString);
            mTipsBarContainer.setVisibility(View.VISIBLE);
        } else {
            mSelectCount.setText("已选0话");
            mTipsBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public AcgComicDownloadSelectPresenter getPresenter() {
        // Builds the presenter with mComicId, so mComicId must already be set when this is called.
        return new AcgComicDownloadSelectPresenter(this, mComicId);
    }
}
