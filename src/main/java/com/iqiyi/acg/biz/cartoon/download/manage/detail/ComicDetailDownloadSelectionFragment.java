/*
 * Shows a comic's episodes in a grid so the user can pick which ones to download, and then queues
 * the picks, buying them first when needed. Taps go through the grid adapter, which keeps the
 * selection and each episode's download status. The download button asks for storage permission,
 * then calls startDownload. That method either queues the picks at once, shows a VIP prompt when
 * member-only episodes are among them, or starts an OrderAndBuyController purchase whose callback
 * queues the bought episodes. A DownloadController is built with this fragment as its
 * DownloadSelectionView: setData and updateDownloadStatus fill the grid, and onDownloadResult
 * reports how queuing went. The isBuying flag and the catalog saved by setData are shared across
 * these steps.
 */
package com.iqiyi.acg.biz.cartoon.download.manage.detail;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.iqiyi.acg.biz.cartoon.download.manage.ComicDownloadManageActivity;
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
import com.iqiyi.acg.runtime.baseutils.RxPermissions;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.utils.TaskType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class ComicDetailDownloadSelectionFragment extends AbsComicDownloadSelectionFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadSelectionView {
    /**
     * Comic id read from the arguments; it is passed to the controller, the adapter, each order
     * and each CatalogChangeEvent.
     */
    private String mComicId;
    private FrameLayout downloadBar;
    GridViewWithHeaderAndFooter gridView;
    private SelectSectionDownloadGridAdapter sectionAdapter;
    TextView leftButton;
    TextView rightButton;
    TextView mBookStatusTv;
    TextView mBookTotalSectionTv;
    TextView mChangeOrderTv;
    View editBar;
    EpisodesGridHeader header;
    LoadingView loadingView;
    private String comicTitle;
    private String coverUrl;
    /**
     * Starts at 2 (serializing) when the arguments lack it, and is replaced by the catalog's
     * serializeStatus in setData.
     */
    private int comicStatus;
    /**
     * Copied from the catalog in setData; only the value 1 turns on the re-entry guard in
     * startDownload.
     */
    private int autoBuy;
    private int isMemberFree;
    private int benefitType;//包月VIP的类型
    /**
     * True while a purchase flow is running; it is set in startDownload and buyNonMemberEpisodes,
     * and cleared by both order callbacks.
     */
    private boolean isBuying = false;
    /**
     * Taken from the arguments, not the catalog; it sets the adapter's VIP mark and is sent to the
     * controller as 1 or 0 on each download.
     */
    private boolean hasGeneralAuth = false;//是否拥有全本权限
    private DownloadController downloadPresenter;
    /**
     * Subscription of the current storage permission request; while it is live, further taps on
     * the download button are ignored.
     */
    private Disposable disposable;
    /**
     * Last catalog from setData that had an episode list; it stays null until then, and
     * downloadEpisodes reads it.
     */
    private ComicCatalog comicCatalog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads comic id, cover, title, status and full-book authorisation from the arguments
        // before the adapter and controller are built from them.
        Bundle bundle = getArguments();
        mComicId = bundle.getString("comicId");
        coverUrl = bundle.getString("coverUrl");
        comicTitle = bundle.getString("comicTitle");
        comicStatus = bundle.getInt("comicStatus", 2);
        hasGeneralAuth = bundle.getBoolean("hasGeneralAuth", false);
        sectionAdapter = new SelectSectionDownloadGridAdapter(LayoutInflater.from(getContext()));
        sectionAdapter.setShowVipMark(hasGeneralAuth);
        // The controller gets this fragment as its view, so the DownloadSelectionView methods
        // below are its callbacks.
        downloadPresenter = new DownloadController(mComicId, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_download_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadBar = (FrameLayout) view.findViewById(R.id.manage_download_bar);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_selectsection_download_bookshelf);
        leftButton = (TextView) view.findViewById(R.id.btn_left_controlarea_bottom_editing_bookshelf);
        rightButton = (TextView) view.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);
        editBar = view.findViewById(R.id.edit_bar);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView_selectsection_download_bookshelf);
        downloadBar.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_SHOW, PingbackConstants.PAGE_DOWNLOAD_SELECTION, null, null, null);
        // The header is added to the grid before initViews sets the adapter.
        header = new EpisodesGridHeader(getActivity(), gridView);
        gridView.addHeaderView(header.getView());
        mBookStatusTv = header.getBookStatusTv();
        mBookTotalSectionTv = header.getBookTotalSectionTv();
        mChangeOrderTv = header.getChangeOrderTv();
        // On a network error, retrying only runs initViews again; fresh data comes from initData
        // in onResume.
        loadingView.setNetErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViews();
            }
        });
        initViews();
        // The grid starts in reverse order, and the header label is set to match.
        sectionAdapter.setReversed(true);//默认倒序
        header.setOrderTv(getContext(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so returning from the VIP page or a purchase screen
        // shows fresh catalog and status.
        downloadPresenter.initData();
        refreshOnResume();
        // A pending order, if any, gets the chance to resume a login it asked for while the
        // fragment was paused.
        if (orderController != null) {
            orderController.consumeLoginRequest();
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    /**
     * Can run more than once, from onViewCreated and from the retry listener; each run resets the
     * load type, the listeners, the adapter and both button labels.
     */
    private void initViews() {
        loadingView.setLoadType(0);
        mChangeOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });
        gridView.setAdapter(sectionAdapter);
        gridView.setOnItemClickListener(this);
        leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        editBar.setVisibility(View.VISIBLE);
        updateDownloadButton(sectionAdapter.getSelectedCount());
    }

    /**
     * With zero picks the right button shows a plain "下载" in the disabled colour and ignores taps;
     * otherwise the count is put into the enabled label, e.g. 3 picks gives the string formatted
     * with 3.
     */
    private void updateDownloadButton(int count) {
        if (count == 0) {
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
            rightButton.setText("下载");
            rightButton.setClickable(false);
        } else {
            rightButton.setText(getString(R.string.download_enabled_controlarea_editing_bookshelf, count));
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));
            rightButton.setClickable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        downloadPresenter.destroy();
        sectionAdapter.onDestroy();
        // Cancels a permission request still in flight, so its callbacks cannot run after the
        // fragment is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (sectionAdapter != null) {

            // The bars are refreshed only when the adapter reports that the selection changed; if
            // toggleSelection returns false, the tap leaves everything as it was.
            if (sectionAdapter.toggleSelection(position, (SelectSectionDownloadGridAdapter.ViewHolder) view.getTag())) {

                if (sectionAdapter.isAllSelected()) {
                    leftButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
                } else {
                    leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
                }
                updateDownloadButton(sectionAdapter.getSelectedCount());
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null view is treated as a back press.
        if (v == null) {
            getActivity().onBackPressed();
            return;
        }
        switch (v.getId()) {
            case R.id.manage_download_bar://进入下载管理
                openDownloadManage();
                break;

            case R.id.btn_left_controlarea_bottom_editing_bookshelf://全选或全不选
                onSelectAllClick();
                break;
            case R.id.btn_right_controlarea_bottom_editing_bookshelf://点击下载
                // A new permission request starts only when none is pending.
                if (disposable == null || disposable.isDisposed()) {
                    new RxPermissions(getActivity())
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            // Each emitted value is taken as a Boolean grant result; true starts
                            // the download, false shows a toast pointing to the app settings.
                            onPermissionResult((Boolean) o);
                        }

                        public void onPermissionResult(Boolean allow) {
                            if (allow) {
                                startDownload();
                            } else {
                                ToastUtils2.defaultToast(getActivity(), "请到设置-应用-权限中开启存储权限");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The subscription is disposed and cleared on error and on completion,
                            // so the next tap can start a new request.
                            disposable.dispose();
                            disposable = null;
                        }

                        @Override
                        public void onComplete() {
                            disposable.dispose();
                            disposable = null;
                        }
                    });

                }
                break;
            default:
        }
    }

    private void openDownloadManage() {
        ((ComicDownloadManageActivity) getActivity()).showDetailDownloadFragment();
    }

    private void startDownload() {
        // With auto-buy on, a second call while isBuying is set returns without doing anything.
        // The flag is cleared once the flow ends or an order reports its result.
        if (autoBuy == 1) {
            if (isBuying) { //正在购买中
                return;
            } else {
                isBuying = true;
            }
        }
        // The picks are copied into episode items together with the current cover and title.
        final ArrayList<EpisodeItem> selectedList = sectionAdapter.getSelectedEpisodes(coverUrl, comicTitle);
        //如果是会员不用算拆分数
        if (comicCatalog != null && comicCatalog.hasGeneralAuth == 1 && UserUtils.isVip()) {
            // A VIP user on a catalog with full-book authorisation gets every pick queued with
            // purchase false, and no member count or order is needed.
            downloadEpisodes(selectedList, false);
            isBuying = false;
            return;
        }

        //计算选择的漫画中须购买会员的个数
        int needBuyMemberCount = countMemberOnlyEpisodes(selectedList);
        // Example: 4 picks with 1 member-only gives the title "下载含1个会员抢先看章节"; a single pick that
        // is member-only gives "本章节限会员抢先看".
        if (needBuyMemberCount > 0) {  //如果选择的漫画中存在须购买会员的
            final boolean isOnlyOneNeedBuyMember = needBuyMemberCount == 1 && selectedList.size() == 1; //选择的漫画为单个会员章节
            String title;
            if (isOnlyOneNeedBuyMember) {
                title = "本章节限会员抢先看";
            } else {
                title = "下载含" + needBuyMemberCount + "个会员抢先看" + "章节";
            }
            final SingleButtonDialogFragment vipDialog = new SingleButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("btn_title", getActivity().getString(R.string.open_vip));
            vipDialog.setArguments(bundle);
            vipDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "downvip3", null);
                    UserUtils.openVipPage(getActivity());
                }
            });

            // Closing the dialog does not cancel the download: it goes on to buy the picks that
            // are not member-only.
            vipDialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyNonMemberEpisodes(selectedList);
                    vipDialog.dismiss();
                }
            });
            vipDialog.show(getActivity().getSupportFragmentManager(), "");
            // isBuying is cleared as soon as the dialog is shown, so the auto-buy guard does not
            // cover the time the dialog stays open.
            isBuying = false;
        } else {
            isBuying = false;
            // The order is created, and isBuying set again, only inside the listener handed to
            // NetUtils.checkNetworkAndRun; the click pingback below is sent either way.
            NetUtils.checkNetworkAndRun(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBuying = true;
                    orderController = OrderAndBuyController.create(getActivity(), mComicId, comicCatalog,
                            selectedList, orderListener, OrderAndBuyController.SOURCE_TYPE_TWO);
                }
            }, null);
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", null);
        }
    }

    /**
     * Counts the episodes whose memberOnlyStatus is 2; a null or empty list gives 0.
     */
    private int countMemberOnlyEpisodes(ArrayList<EpisodeItem> episodeList) {
        int result = 0;
        if (!CollectionUtils.isNullOrEmpty(episodeList)) {
            for (EpisodeItem episodeItem : episodeList) {
                if (episodeItem.memberOnlyStatus == 2) result++;
            }
        }
        return result;
    }

    /**
     * Keeps only the picks whose memberOnlyStatus is not 2; e.g. 5 picks with 2 member-only leave
     * 3 to order, and when all are member-only no order is made.
     */
    private void buyNonMemberEpisodes(List<EpisodeItem> selectedList) {
        List<EpisodeItem> buyList = new ArrayList<>(); //需要购买的非会员漫画列表
        for (EpisodeItem episodeItem : selectedList) {
            if (episodeItem.memberOnlyStatus != 2)
                buyList.add(episodeItem);
        }
        if (buyList.size() > 0) { //如果存在非会员的漫画，则需要进行购买
            isBuying = true;
            orderController = OrderAndBuyController.create(getActivity(), mComicId, comicCatalog,
                    buyList, orderListener, OrderAndBuyController.SOURCE_TYPE_TWO);
        }
    }

    /**
     * Current order; onResume passes its login request on, and each new order replaces it.
     */
    private OrderAndBuyController orderController = null;
    private OrderAndBuyController.OrderCallback orderListener = new OrderAndBuyController.OrderCallback() {
        @Override
        public void onOrderSucceeded(boolean hasPaid, List<EpisodeItem> toBuyEpisodes, ComicCatalogPayBean comicCatalogPayBean) {
            isBuying = false;
            // Only a paid order posts the catalog change and the paid pingback; an order that
            // needed no payment skips them.
            if (hasPaid) {
                EventBus.getDefault().post(new CatalogChangeEvent(mComicId, comicCatalogPayBean));
                PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", mComicId, "paydone", null, null, null);
            }
            if (getActivity() != null) {
                if (comicCatalogPayBean != null && (comicCatalogPayBean.fuli != 0 || comicCatalogPayBean.score != 0)) {
                    // 表示有提示
                    // the task screen's every-day task prompt (type 1100) for the buy task
                    startActivity(new Intent(getActivity(), TaskCompletionActivity.class).putExtra("type", 1100)
                            .putExtra("task_type", TaskType.TASK_BUY.getTaskType()));
                }
                // The episodes from the order are queued with hasPaid as the purchase flag; this
                // is skipped when the fragment is no longer attached.
                downloadEpisodes(toBuyEpisodes, hasPaid);
            }
        }

        @Override
        public void onOrderFailed(boolean isUserAction, OrderAndBuyController.Step step, List<EpisodeItem> canDownloadEpisodes) {
            isBuying = false;
            // Failures the user caused themselves pass without a toast; other failures show a
            // toast, and also a pingback when they happen at ConfirmOrderAndPay.
            if (!isUserAction) {
                if (step == OrderAndBuyController.Step.ConfirmOrderAndPay) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "ddown", mComicId, "payfaildone", null, null, null);
                }
                if (getActivity() != null) {
                    ToastUtils2.defaultToast(getActivity(), R.string.download_selection_PurchaseFailed_isNotUserAction_hasNotDownload);
                }
            }
        }
    };

    //全选或全不选
    private void onSelectAllClick() {
        // Does nothing once every episode is downloaded; otherwise it flips between clearing the
        // selection and selecting all, and sets the label and pingback to match.
        if (sectionAdapter.isAllDownloaded()) {
            return;
        }
        if (sectionAdapter.isAllSelected()) {
            sectionAdapter.clearSelection();
            leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dselectall_02", null);
        } else {
            sectionAdapter.selectAll();
            leftButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dselectall_01", null);
        }
        updateDownloadButton(sectionAdapter.getSelectedCount());
    }

    //更新选集
    @Override
    public void setData(ComicCatalog comicCatalog, Map<String, SelectSectionDownloadGridAdapter.Status> statusMap) {
        //有下载中的更新管理入口
        if (statusMap != null) {
            // A null status map leaves the download-management bar as it was; otherwise the bar is
            // shown only while some episode is DOWNLOADING.
            downloadBar.setVisibility(statusMap.values().contains(SelectSectionDownloadGridAdapter.Status.DOWNLOADING) ? View.VISIBLE : View.GONE);
        }
        // The catalog is kept only when it has an episode list; otherwise the loading view gets
        // load type 2 and the old fields stay.
        if (comicCatalog != null && comicCatalog.episodeItemList != null) {
            this.comicCatalog = comicCatalog;
            comicStatus = comicCatalog.serializeStatus;
            coverUrl = comicCatalog.pic;
            comicTitle = comicCatalog.comicTitle;
            autoBuy = comicCatalog.autoBuy;
            isMemberFree = comicCatalog.isMonthlyMemberFreeRead;
            benefitType = comicCatalog.monthlyMemberBenefitType;
            // Status 1 shows "已完结", 2 shows "连载中", and any other value shows "未知状态".
            switch (comicStatus) {//更新漫画状态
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
            // Shows the episode count, e.g. 12 episodes give "共12话".
            mBookTotalSectionTv.setText("共" + comicCatalog.episodeItemList.size() + "话");
            sectionAdapter.setData(mComicId, comicCatalog.episodeItemList, statusMap);
            // When every episode is already downloaded, the select-all button is greyed out and
            // ignores taps.
            if (sectionAdapter.isAllDownloaded()) {
                leftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
                leftButton.setClickable(false);
            } else {
                leftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));
                leftButton.setClickable(true);
            }
            loadingView.finishLoading();
        } else {
            loadingView.setLoadType(2);
        }
    }

    @Override
    public void updateDownloadStatus(Map<String, SelectSectionDownloadGridAdapter.Status> statusMap) {
        // Ignored unless the map, the adapter and the bar all exist; otherwise it updates bar
        // visibility and the status of each episode.
        if (statusMap != null && sectionAdapter != null && downloadBar != null) {
            downloadBar.setVisibility(statusMap.values().contains(SelectSectionDownloadGridAdapter.Status.DOWNLOADING) ? View.VISIBLE : View.GONE);
            sectionAdapter.updateDownloadStatus(statusMap);
        }
    }

    //加入下载队列的结果
    @Override
    public void onDownloadResult(int result, boolean purchase) {
        // Ignored once the fragment is detached; otherwise the loading dialog is closed before any
        // message.
        if (getActivity() != null) {
            dismissLoading();
            // -1 is a failure; 1 means all queued, shows a toast chosen by purchase and leaves the
            // page; any other value means part was queued, and the status is reloaded so the grid
            // shows which ones.
            switch (result) {
                case -1:
                    ToastUtils2.defaultToast(getActivity(), "下载失败");
                    break;
                case 1:
                    ToastUtils2.defaultToast(getActivity(), purchase ? R.string.download_selection_PurchaseSuccess_purchased : R.string.download_selection_PurchaseSuccess_notPurchased);
                    getActivity().onBackPressed();
                    break;
                default:
                    ToastUtils2.defaultToast(getActivity(), purchase ? "购买成功,部分章节加载下载队列" : "部分章节加入下载队列");
                    downloadPresenter.refreshStatus();
                    break;
            }
        }
    }

    @Override
    public void onDownloadFailed() {
        // Closes the loading dialog and shows a failure toast, only while attached.
        if (getActivity() != null) {
            dismissLoading();
            ToastUtils2.defaultToast(getActivity(), "下载失败");
        }
    }

    @Override
    public void setCurrentEpisodeId(String currEpisodeId) {
        // Marks the current episode in the adapter, once the adapter exists.
        if (sectionAdapter != null) {
            sectionAdapter.setCurrentEpisodeId(currEpisodeId);
        }
    }

    public void onLoadStart() {

    }

    public void onLoadEnd() {

    }

    public void onLoadRetry() {

    }

    //显示加载框并触发下载
    private void downloadEpisodes(List<EpisodeItem> episodeList, boolean purchase) {
        // Any open dialog is closed before a new one is shown, so loadingDialog2 always points to
        // the dialog on screen; comicCatalog must be set here, because its isMonthlyMemberFreeRead
        // is read.
        dismissLoading();
        showLoading();
        downloadPresenter.download(episodeList, coverUrl, comicTitle, purchase, comicCatalog.isMonthlyMemberFreeRead, hasGeneralAuth ? 1 : 0);//触发下载
    }

    /**
     * Replaced on each showLoading; dismissLoading closes only the dialog it currently holds.
     */
    private LoadingDialog loadingDialog2;

    private void dismissLoading() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    private void showLoading() {
        loadingDialog2 = new LoadingDialog(getActivity());
        loadingDialog2.show();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press and takes no action of its own.
        return false;
    }

    @Override
    protected void onSelectAllChanged(boolean reverse) {
        // Despite the name, this sets the grid order and the header label to the given direction,
        // and sends the "dreverse" or "dorder" pingback.
        if (sectionAdapter != null) {
            sectionAdapter.setReversed(reverse);
            header.setOrderTv(getContext(), reverse);
            if (reverse)
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dreverse", null);
            else
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.PAGE_DOWNLOAD_SELECTION, "800100", "dorder", null);
        }
    }
}
