/*
 * Lets the user pick episodes of one comic from a grid and queue them for download, sending
 * episodes that are not free through an order-and-buy step first. onCreate reads the comic's id
 * and display fields from the arguments and builds the grid adapter and a DownloadController that
 * reports back through setData, updateDownloadStatus, onDownloadResult and onDownloadFailed. A
 * download tap either calls startDownload directly or hands the selection to
 * OrderAndBuyController, whose orderCallback calls startDownload with the episodes it returns. The
 * isDownloading flag and the catalog stored by setData are shared by all these paths.
 */
package com.iqiyi.acg.biz.cartoon.download.manage.shelf;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.event.CatalogChangeEvent;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.SelectSectionDownloadGridAdapter;
import com.iqiyi.acg.biz.cartoon.controller.OrderAndBuyController;
import com.iqiyi.acg.biz.cartoon.download.manage.AbsComicDownloadSelectionFragment;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadController;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadSelectionView;
import com.iqiyi.acg.biz.cartoon.fragment.SingleButtonDialogFragment;
import com.iqiyi.acg.biz.cartoon.model.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.EpisodesGridHeader;
import com.iqiyi.acg.biz.cartoon.view.GridViewWithHeaderAndFooter;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.utils.TaskType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * Acts as the DownloadSelectionView for its own DownloadController and as the click listener for
 * both bottom buttons and every grid cell.
 */
public class ComicShelfDownloadSelectionFragment extends AbsComicDownloadSelectionFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DownloadSelectionView {

    GridViewWithHeaderAndFooter gridView;
    TextView selectAllButton;
    TextView downloadButton;
    View editBar;

    LoadingView loadingView;

    EpisodesGridHeader episodesHeader;
    private SelectSectionDownloadGridAdapter adapter;

    /**
     * These start from the arguments; setData overwrites all of them except the id once a catalog
     * arrives.
     */
    private String mComicId;
    private String coverUrl;
    private String comicTitle;
    private int comicStatus;
    private boolean hasGeneralAuth;

    /**
     * Replaced by a new dialog on every startDownload; dismissLoadingDialog2 only closes the
     * latest one.
     */
    private LoadingDialog loadingDialog3;

    /**
     * Blocks repeat download taps while autoBuy is 1; onDownloadResult, onDownloadFailed,
     * onOrderFailed and the VIP paths set it back to false.
     */
    private boolean isDownloading = false;

    private DownloadController downloadController;

    /**
     * Null until setData gets a catalog with an episode list; startDownload reads
     * isMonthlyMemberFreeRead from it, so it must be set before a download starts.
     */
    private ComicCatalog comicCatalog;
    private int autoBuy;
    private int isMemberFree;
    TextView mBookStatusTv;
    TextView mBookTotalSectionTv;
    TextView mChangeOrderTv;
    private int benefitType;
    /**
     * Holds the most recent order flow so that onResume can pass it the pending login request.
     */
    private OrderAndBuyController orderController = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a null bundle would throw here.
        mComicId = bundle.getString("comicId");
        coverUrl = bundle.getString("coverUrl");
        comicTitle = bundle.getString("comicTitle");
        // Defaults to 2, the value setData's switch shows as serialising, until the catalog
        // supplies the real status.
        comicStatus = bundle.getInt("comicStatus", 2);
        hasGeneralAuth = bundle.getBoolean("hasGeneralAuth", false); // 通用会员权限

        // Built in onCreate so the adapter exists before the view is made and before the
        // controller's first callback.
        adapter = new SelectSectionDownloadGridAdapter(LayoutInflater.from(getContext()));
        adapter.setShowVipMark(hasGeneralAuth); // 是否显示会员标志
        // Passing this makes the fragment the target of the controller's data and result
        // callbacks.
        downloadController = new DownloadController(mComicId, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf_download_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_selectsection_download_bookshelf);
        selectAllButton = (TextView) view.findViewById(R.id.btn_left_controlarea_bottom_editing_bookshelf);
        downloadButton = (TextView) view.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);
        editBar = view.findViewById(R.id.edit_bar);

        loadingView = (LoadingView) view.findViewById(R.id.loadingView_selectsection_download_bookshelf);
        selectAllButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // Sends a show pingback each time the view is created, not once per fragment.
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_SHOW, PingbackConstants.PAGE_DOWNLOAD_SELECTION, null,null,null);

        // 增加顶部顺序反序bar
        episodesHeader = new EpisodesGridHeader(getActivity(), gridView);
        // The header is added here, before initViews attaches the adapter to the grid.
        gridView.addHeaderView(episodesHeader.getView());

        mBookStatusTv = episodesHeader.getBookStatusTv();
        mBookTotalSectionTv = episodesHeader.getBookTotalSectionTv();
        mChangeOrderTv = episodesHeader.getChangeOrderTv();

        loadingView.setNetErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebinds the adapter and listeners and asks the controller to reload the data.
                initViews();
                downloadController.initData();
            }
        });

        // Runs once now; the net-error retry runs it again along with a data reload.
        initViews();

        // The list starts reversed, and the header label is set to match so that both agree.
        adapter.setReversed(true);
        episodesHeader.setOrderTv(getContext(),true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the catalog on every resume, so coming back from the VIP or login screens shows
        // fresh status.
        downloadController.initData();
        refreshOnResume();
        if (orderController != null) {
            orderController.consumeLoginRequest();
        }

        // Refreshes the button from the adapter's current count, which survives the reload above.
        updateDownloadButton(adapter.getSelectedCount());
    }

    private void initViews() {
        loadingView.setLoadType(0);
        // The order label in the header calls toggleSelectAll from the base class.
        mChangeOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        // 设置GridView数据
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        selectAllButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        // Shows the button state for whatever the adapter already has selected, which is zero on
        // first load.
        updateDownloadButton(adapter.getSelectedCount());

        // 显示底部操作条
        editBar.setVisibility(View.VISIBLE);
    }

    /**
     * With 0 selected the button is greyed, reads plainly as download and can't be clicked; with 3
     * selected it shows the formatted string with 3 and is enabled.
     */
    private void updateDownloadButton(int selectedCount) {
        if (selectedCount == 0) {
            downloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
            downloadButton.setText("下载");
            downloadButton.setClickable(false);
        } else {
            downloadButton.setText(getString(R.string.download_enabled_controlarea_editing_bookshelf, selectedCount));
            downloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));
            downloadButton.setClickable(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any loading dialog before the view goes, then releases the adapter and the
        // controller.
        dismissLoadingDialog2();
        adapter.onDestroy();
        downloadController.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped view's tag must be the adapter's ViewHolder; the labels and count change only
        // when toggleSelection reports that the cell changed.
        if (adapter != null
                && adapter.toggleSelection(position, (SelectSectionDownloadGridAdapter.ViewHolder) view.getTag())) {
            // The select-all label flips to unselect-all once the last unselected episode is
            // picked, and flips back otherwise.
            if (adapter.isAllSelected()) {
                selectAllButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            } else {
                selectAllButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
            }

            updateDownloadButton(adapter.getSelectedCount());
            // Redraws the grid so the new check state shows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // A null view is treated as a back press.
        if (view == null) {
            getActivity().onBackPressed();
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left_controlarea_bottom_editing_bookshelf: // 全选
                onSelectAllClick();
                break;
            case R.id.btn_right_controlarea_bottom_editing_bookshelf: // 下载
                onDownloadClick();
                break;
            default:
                break;
        }
    }

    //下载按钮点击
    private void onDownloadClick() {
        // The repeat-tap guard applies only when the catalog has autoBuy set to 1; otherwise
        // nothing stops a second order. The flag is cleared again when the download or order
        // ends, or when nothing is ordered.
        if (autoBuy == 1) {
            if (isDownloading) {
                return;
            } else {
                isDownloading = true;
            }
        }
        // Built with the cover and title from setData, or from the arguments if no catalog has
        // arrived yet.
        final ArrayList<EpisodeItem> selectedEpisodes = adapter.getSelectedEpisodes(coverUrl, comicTitle);

        // A VIP user on a catalog with hasGeneralAuth set to 1 skips both the member check and
        // ordering; the flag is cleared at once because no order step follows.
        if (comicCatalog != null && comicCatalog.hasGeneralAuth == 1 && UserUtils.isVip()) {
            startDownload(selectedEpisodes, false);
            isDownloading = false;
        } else {
            // For example, 5 picks with 2 member-only items give the multi-episode title with 2,
            // while a single pick that is member-only gets the single-episode title.
            int memberOnlyCount = countMemberOnlyEpisodes(selectedEpisodes);
            if (memberOnlyCount > 0) {
                String title;
                if (memberOnlyCount == 1 && selectedEpisodes.size() == 1) {
                    title = "本章节限会员抢先看";
                } else {
                    title = "下载含" + memberOnlyCount + "个会员抢先看章节";
                }

                final SingleButtonDialogFragment dialog = new SingleButtonDialogFragment();
                Bundle args = new Bundle();
                args.putString("title", title);
                args.putString("btn_title", getActivity().getString(R.string.open_vip));
                dialog.setArguments(args);
                // Opening VIP abandons this download, so the flag is cleared to allow a fresh tap
                // after returning.
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "downvip3", null);
                        isDownloading = false;
                        // 开通VIP
                        UserUtils.openVip(getActivity());
                    }
                });
                // Closing the dialog does not cancel the download; it orders only the picks that
                // are not member-only.
                dialog.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderNonMemberEpisodes(selectedEpisodes);
                        dialog.dismiss();
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "");
            } else {
                // The order flow starts only through NetUtils' network check, while the pingback
                // below is sent whatever that check finds.
                NetUtils.checkNetworkAndRun(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderController = OrderAndBuyController.create(getActivity(), mComicId,
                                comicCatalog, selectedEpisodes, orderCallback, OrderAndBuyController.SOURCE_TYPE_TWO);
                    }
                }, null);
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", null);
            }
        }
    }

    /**
     * Counts items whose memberOnlyStatus is 2; a null or empty list gives 0.
     */
    private int countMemberOnlyEpisodes(ArrayList<EpisodeItem> selectedEpisodes) {
        int count = 0;
        if (!CollectionUtils.isNullOrEmpty(selectedEpisodes)) {
            for (EpisodeItem item : selectedEpisodes) {
                if (item.memberOnlyStatus == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * With 3 picks of which 1 has status 2, only 2 go to the order flow; if every pick has status
     * 2, nothing is ordered and the flag is cleared so the button works again.
     */
    private void orderNonMemberEpisodes(List<EpisodeItem> itemList) {
        List<EpisodeItem> list = new ArrayList<>();
        for (EpisodeItem item : itemList) {
            if (item.memberOnlyStatus != 2) {
                list.add(item);
            }
        }
        if (list.size() > 0) {
            orderController = OrderAndBuyController.create(
                    getActivity(), mComicId, comicCatalog, list, orderCallback, OrderAndBuyController.SOURCE_TYPE_TWO);
        } else {
            isDownloading = false;
        }
    }

    /**
     * Flips the adapter's order and the header label together and sends a pingback for the new
     * direction.
     */
    @Override
    protected void onSelectAllChanged(boolean reversed) {
        if (adapter != null) {
            adapter.setReversed(reversed);
            episodesHeader.setOrderTv(getContext(),reversed);
            if (reversed) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dreverse", null);
            } else {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dorder", null);
            }
        }
    }

    //全选按钮点击
    private void onSelectAllClick() {
        // Does nothing when every episode is already downloaded, matching the greyed button set in
        // setData.
        if (adapter.isAllDownloaded()) {
            return;
        }
        // Acts as a toggle: a full selection is cleared, anything less becomes a full selection.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
            selectAllButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dselectall_02", null);
        } else {
            adapter.selectAll();
            selectAllButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dselectall_01", null);
        }
        updateDownloadButton(adapter.getSelectedCount());
    }

    @Override
    public void setData(ComicCatalog comicCatalog, Map<String, SelectSectionDownloadGridAdapter.Status> episodeStatusMap) {
        // A null catalog or a null episode list switches the loading view to load type 2 and
        // leaves the stored fields unchanged.
        if (comicCatalog != null && comicCatalog.episodeItemList != null) {
            this.comicCatalog = comicCatalog;
            comicStatus = comicCatalog.serializeStatus;
            coverUrl = comicCatalog.pic;
            comicTitle = comicCatalog.comicTitle;
            autoBuy = comicCatalog.autoBuy;
            isMemberFree = comicCatalog.isMonthlyMemberFreeRead;
            benefitType = comicCatalog.monthlyMemberBenefitType;

            // Status 1 shows as finished, 2 as serialising, and any other value as unknown.
            switch (comicStatus) {
                case 1:
                    mBookStatusTv.setText("已完结");
                    break;
                case 2:
                    mBookStatusTv.setText("连载中");
                    break;
                default:
                    mBookStatusTv.setText("未知状态");
                    break;
            }
            // For example, a list of 40 items shows the label with 40.
            mBookTotalSectionTv.setText("共" + comicCatalog.episodeItemList.size() + "话");

            // The status map lets the adapter mark episodes that are already downloaded or queued.
            adapter.setData(mComicId, comicCatalog.episodeItemList, episodeStatusMap);

            // The select-all button is greyed and unclickable when nothing is left to download.
            if (adapter.isAllDownloaded()) {
                selectAllButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
                selectAllButton.setClickable(false);
            } else {
                selectAllButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));
                selectAllButton.setClickable(true);
            }
            loadingView.hideLoading();
        } else {
            loadingView.setLoadType(2);
        }
    }

    @Override
    public void updateDownloadStatus(Map<String, SelectSectionDownloadGridAdapter.Status> episodeStatusMap) {
        // A null map or a missing adapter is ignored.
        if (episodeStatusMap != null && adapter != null) {
            adapter.updateDownloadStatus(episodeStatusMap);
        }
    }

    @Override
    public void onDownloadResult(int result, boolean isBuyResult) {
        // The flag is cleared first so the button works again even if the activity is gone.
        isDownloading = false;
        if (getActivity() != null) {
            dismissLoadingDialog2();
            // 1 shows a success toast that depends on whether a purchase happened and closes the
            // screen, -1 shows the failure toast, and any other value reports a partial queue and
            // asks the controller to refresh the statuses.
            switch (result) {
                case 1: // 成功
                    ToastUtils2.defaultToast(getActivity(),
                            isBuyResult ? R.string.download_selection_PurchaseSuccess_purchased : R.string.download_selection_PurchaseSuccess_notPurchased );
                    getActivity().onBackPressed();
                    break;
                case -1: // 失败
                    ToastUtils2.defaultToast(getActivity(), "下载失败");
                    break;
                default:
                    ToastUtils2.defaultToast(getActivity(), isBuyResult ? "购买成功,部分章节加载下载队列" : "部分章节加入下载队列");
                    downloadController.refreshStatus();
                    break;
            }
        }
    }

    /**
     * This, onDownloadPaused and onDownloadCancelled do nothing here.
     */
    public void onDownloadStarted() {
    }

    public void onDownloadPaused() {
    }

    public void onDownloadCancelled() {
    }

    @Override
    public void onDownloadFailed() {
        // Clears the flag and, if still attached, closes the loading dialog and shows the failure
        // toast.
        isDownloading = false;
        if (getActivity() != null) {
            dismissLoadingDialog2();
            ToastUtils2.defaultToast(getActivity(), "下载失败");
        }
    }

    @Override
    public void setCurrentEpisodeId(String episodeId) {
        // Passes the current episode id to the adapter.
        if (adapter != null) {
            adapter.setCurrentEpisodeId(episodeId);
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // Returns no presenter; this fragment gets its data through downloadController.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }

    /**
     * Closes any open loading dialog before showing a new one so that only one stays on screen,
     * then passes the catalog's monthly-free flag and hasGeneralAuth as 1 or 0 to the controller.
     */
    private void startDownload(List<EpisodeItem> selectedEpisodes, boolean isBuyResult) {
        dismissLoadingDialog2();
        showLoadingDialog();
        downloadController.download(selectedEpisodes, coverUrl, comicTitle, isBuyResult, comicCatalog.isMonthlyMemberFreeRead, hasGeneralAuth ? 1 : 0);
    }

    private void dismissLoadingDialog2() {
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
    }

    private void showLoadingDialog() {
        loadingDialog3 = new LoadingDialog(getActivity());
        loadingDialog3.show();
    }

    /**
     * Receives the order flow's outcome; on success it downloads the list the flow returns, which
     * can differ from the original selection.
     */
    private OrderAndBuyController.OrderCallback orderCallback = new OrderAndBuyController.OrderCallback() {
        @Override
        public void onOrderSucceeded(boolean isBuyResult, List<EpisodeItem> dataList, ComicCatalogPayBean payBean) {
            // After a purchase, posts a CatalogChangeEvent carrying the pay result so that other
            // screens listening on EventBus can update their catalog.
            if (isBuyResult) {
                EventBus.getDefault().post(new CatalogChangeEvent(mComicId,payBean));
                PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", mComicId, "paydone",null, null, null);
            }
            if (getActivity() != null) {
                // The task prompt opens only when the pay result reports a nonzero fuli or score.
                if (payBean != null && (payBean.fuli != 0 || payBean.score != 0)) {
                    // the task screen's every-day task prompt (type 1100) for the buy task
                    startActivity(new Intent(getActivity(), TaskCompletionActivity.class).putExtra("type", 1100)
                            .putExtra("task_type", TaskType.TASK_BUY.getTaskType()));
                }
                //漫画下载队列
                startDownload(dataList, isBuyResult);
            }
        }

        @Override
        public void onOrderFailed(boolean isBuyResult, OrderAndBuyController.Step step, List<EpisodeItem> dataList) {
            // Clears the flag on every failure; the pingback and the toast follow only when
            // isBuyResult is false, and the pingback only at the ConfirmOrderAndPay step.
            isDownloading = false;
            if (!isBuyResult) {
                //是订阅失败
                if (step == OrderAndBuyController.Step.ConfirmOrderAndPay) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", mComicId, "payfaildone",null, null, null);
                }
                if (getActivity() != null) {
                    ToastUtils2.defaultToast(getActivity(), R.string.download_selection_PurchaseFailed_isNotUserAction_hasNotDownload);
                }
            }
        }
    };
}
