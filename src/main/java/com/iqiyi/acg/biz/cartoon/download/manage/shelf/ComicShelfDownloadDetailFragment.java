/*
 * Shows the download list for one comic inside the download manager: the user can pause or resume
 * the comic's tasks as a whole, tap single items to pause, resume or open them, and enter an edit
 * mode to select and delete items. DownloadManagePresenter loads the list and calls back into the
 * view methods here (showDownloadList, openEpisodeReader, the dialogs), while
 * OneBookDownloadListAdapter holds the items, the selection and the aggregate list status that
 * drive the status bar and the bottom edit bar. Work against ComicDownloadService and the database
 * runs on the RxJava io scheduler and reports back on the main thread. Per-item progress arrives
 * as EventBus NotifyDCUpdateEvent posts. Most helpers assume onViewCreated has already built the
 * adapter, the views and the presenter.
 */
package com.iqiyi.acg.biz.cartoon.download.manage.shelf;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.adapter.OneBookDownloadListAdapter;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabaseHelper;
import com.iqiyi.acg.biz.cartoon.download.ComicDownloadService;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.download.manage.ComicDownloadManageActivity;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadManagePresenter;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadManageView;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.ShowMobileDownloadConfigEvent;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.router.ComicRouter;
import com.iqiyi.acg.biz.cartoon.utils.JumpToOtherPageUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.view.DownloadGuideVipDialogFragment;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * Acts as both the adapter's item listener and the presenter's view, so taps on rows and results
 * from the presenter meet here; the clickable views pass this fragment to setOnClickListener, so
 * their taps reach onClick.
 */
public class ComicShelfDownloadDetailFragment extends AcgBaseCompatMvpEditFragment
                implements OneBookDownloadListAdapter.ItemActionListener, DownloadManageView {
    View jumpBar;
    View leftJumpBar;
    View rightJumpBar;
    View editBar;
    TextView leftControlButton;
    TextView rightControlButton;
    View downloadStatusBar;
    TextView downloadStatusView;
    ImageView downloadStatusImage;
    TextView downloadStatusText;
    LoadingView loadingView;
    RecyclerView downloadRecyclerView;

    private OneBookDownloadListAdapter downloadListAdapter;
    private DownloadManagePresenter downloadPresenter;

    /**
     * Comic id read from the fragment arguments in onCreate; it filters EventBus updates and is
     * passed to every service call.
     */
    private String mComicId;
    /**
     * Last-read episode and page, filled asynchronously by loadEpisodeInfo and handed to the
     * adapter and to the reader.
     */
    private String mCurrentEpisodeId;
    private int mCurrentPageIndex;
    /**
     * The list's top margin while the status bar is visible, computed once from 50dp.
     */
    private int statusBarMarginTop;

    private LoadingDialog deleteProgressDialog;
    /**
     * Kept so a new delete can dispose the previous one and onDestroyView can stop a pending
     * callback.
     */
    private Disposable deleteDisposable;
    private LoadingDialog downloadProgressDialog;
    /**
     * Holds only the most recent pause or resume subscription.
     */
    private Disposable downloadDisposable;

    /**
     * Set by the presenter through setComicCatalog.
     */
    private ComicCatalog comicCatalog;
    /**
     * Whether every item is selected; flipped by toggleSelectAll and then recomputed from the real
     * count by updateSelectButtons.
     */
    private boolean allSelected = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, otherwise getArguments() returns
        // null and this line throws.
        mComicId = getArguments().getString("comicId");
        // Converted to pixels once so setStatusBarVisible can compare and assign it without
        // recomputing.
        statusBarMarginTop = DensityUtils.dip2px(getActivity(), 50.0F);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shelf_download_detail, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views of the status bar that shows whether the whole comic is downloading or paused and
        // offers the matching all-items action.
        downloadStatusBar = view.findViewById(R.id.download_status_bar);
        downloadStatusView = (TextView) view.findViewById(R.id.download_status);
        downloadStatusImage = (ImageView) view.findViewById(R.id.download_status_image);
        downloadStatusText = (TextView) view.findViewById(R.id.download_status_text);

        // 左下角是全选按钮
        editBar = view.findViewById(R.id.edit_bar);
        leftControlButton = (TextView) view.findViewById(R.id.btn_left_controlarea_bottom_editing_bookshelf);
        rightControlButton = (TextView) view.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);
        // Starts in the enabled colour; updateSelectButtons sets the real colour and clickability
        // when edit mode begins.
        rightControlButton.setTextColor(getResources().getColor(R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));

        jumpBar = view.findViewById(R.id.jump_bar);
        leftJumpBar = view.findViewById(R.id.btn_left_jump_bar);
        rightJumpBar = view.findViewById(R.id.btn_right_jump_bar);
        // The jump bar starts hidden, and updateEditBar keeps it GONE in both modes.
        jumpBar.setVisibility(View.GONE);

        loadingView = (LoadingView)view.findViewById(R.id.loadingview_onebook_download_bookshelf);
        downloadRecyclerView = (RecyclerView)view.findViewById(R.id.list_onebook_download_bookshelf);

        // Every clickable view here routes to onClick, which dispatches on the view id.
        view.findViewById(R.id.download_status_controller).setOnClickListener(this);
        leftJumpBar.setOnClickListener(this);
        rightJumpBar.setOnClickListener(this);
        leftControlButton.setOnClickListener(this);
        rightControlButton.setOnClickListener(this);

        loadingView.setLoadType(0);

        // The query is asynchronous, so the adapter below is built with whatever the two fields
        // hold right now (null and 0 on first creation); the real values reach it later through
        // setCurrentEpisode.
        loadEpisodeInfo();
        downloadListAdapter = new OneBookDownloadListAdapter(getActivity(), mCurrentEpisodeId, mCurrentPageIndex);
        downloadListAdapter.setItemListener(this);
        downloadRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        downloadRecyclerView.setAdapter(downloadListAdapter);
        ((SimpleItemAnimator)downloadRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Paired with unregister in onDestroyView. Registering per view keeps events from reaching
        // a fragment that has no views.
        // the base fragment registers it already in its onViewCreated
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHELF_DOWNLOAD, PingbackConstants.BLOCK_DOWNLOAD_LIST, null, null, null);
        // Created last; onResume calls initData and refreshStatus on it, so onResume depends on
        // this having run.
        downloadPresenter = new DownloadManagePresenter(mComicId, this);
    }

    /**
     * Shows the edit bar only in select mode and hides the status bar while editing; outside edit
     * mode it shows the status bar unconditionally, so setEditMode(false) follows it with
     * updateDownloadStatus to hide the bar again when nothing is running or paused.
     */
    private void updateEditBar() {
        boolean isSelectMode = isEditing();
        if (isSelectMode) {
            jumpBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
        } else {
            jumpBar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        }
        setStatusBarVisible(!isSelectMode);
    }

    /**
     * Maps the adapter's aggregate status to the status bar: ALL_START shows the running text with
     * the pause-all label, HAVE_PAUSE shows the paused text with the start-all label, and any
     * other status hides the bar; in the first two cases the bar shows only outside select mode.
     */
    private void updateDownloadStatus() {
        if (downloadListAdapter == null) {
            setStatusBarVisible(false);
            return;
        }
        OneBookDownloadListAdapter.ListStatus status = downloadListAdapter.getListStatus();
        switch (status) {
        case ALL_START:
            downloadStatusView.setText("漫画正在下载中");
            downloadStatusText.setText(R.string.pauseall_controlarea_bottom_editing_bookshelf);
            downloadStatusImage.setImageResource(R.drawable.icon_comic_download_all_stop);
            setStatusBarVisible(!downloadListAdapter.isSelectMode());
            break;
        case HAVE_PAUSE:
            downloadStatusView.setText("漫画下载已暂停");
            downloadStatusImage.setImageResource(R.drawable.icon_comic_download_all_start);
            downloadStatusText.setText(R.string.startall_controlarea_bottom_editing_bookshelf);
            setStatusBarVisible(!downloadListAdapter.isSelectMode());
            break;
        default:
            setStatusBarVisible(false);
            break;
        }
    }

    /**
     * Besides toggling the bar, shifts the list down by statusBarMarginTop so the bar does not
     * cover the first row. Layout params are written only when the margin actually changes, so
     * repeated calls cost no layout pass. The cast requires the list to sit in a FrameLayout.
     */
    private void setStatusBarVisible(boolean visible) {
        boolean statusBarVisible = downloadStatusBar.getVisibility() == View.VISIBLE;
        if (statusBarVisible != visible) {
            if (!visible) {
                downloadStatusBar.setVisibility(View.GONE);
            } else {
                downloadStatusBar.setVisibility(View.VISIBLE);
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) downloadRecyclerView.getLayoutParams();
        if (!visible) {
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                downloadRecyclerView.setLayoutParams(layoutParams);
            }
        } else {
            if (layoutParams.topMargin != statusBarMarginTop) {
                layoutParams.topMargin = statusBarMarginTop;
                downloadRecyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Rebuilds both edit-bar buttons from the selected count. With 5 items: 5 selected gives the
     * unselect-all label and allSelected true; 2 selected gives select-all and an enabled delete
     * button formatted with 2; 0 selected makes the delete button grey and unclickable. An empty
     * list greys the left button.
     */
    private void updateSelectButtons(int selectedCount) {
        leftControlButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        allSelected = false;
        int countNum = downloadListAdapter.getItemCount();
        if (countNum == 0) {
            leftControlButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
        } else if (countNum != selectedCount) {
            leftControlButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));
        } else {
            leftControlButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            allSelected = true;
            leftControlButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));
        }
        if (selectedCount == 0) {
            rightControlButton.setClickable(false);
            rightControlButton.setText(R.string.delete_unabled_controlarea_editing_bookshelf);
            rightControlButton.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
        } else {
            rightControlButton.setClickable(true);
            rightControlButton.setText(getString(R.string.delete_enabled_controlarea_editing_bookshelf, selectedCount));
            rightControlButton.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));
        }
    }

    /**
     * Entering edit mode with an empty list leaves the adapter out of select mode, so isEditing
     * stays false and only the bars are refreshed. Otherwise the adapter's mode is set first
     * because updateEditBar reads it through isEditing. Entering puts the buttons in the
     * zero-selected state; leaving restores the status bar from the list status. updateBottomBar
     * runs last to sync the base class's edit state.
     */
    private void setEditMode(boolean editMode) {
        if (editMode && downloadListAdapter.getItemCount() == 0) {
            updateBottomBar();
            updateEditBar();
            return;
        }
        downloadListAdapter.setSelectMode(editMode);
        updateEditBar();

        if (editMode) {
            resetSelection();
        } else {
            updateDownloadStatus();
        }
        updateBottomBar();
    }

    private void resetSelection() {
        allSelected = false;
        updateSelectButtons(0);
    }

    /**
     * False before onViewCreated has created the adapter.
     */
    public boolean isEditing() {
        return downloadListAdapter != null && downloadListAdapter.isSelectMode();
    }

    /** The title bar's edit button: enters or leaves edit mode. */
    @Override
    public void toggleEditStatus() {
        setEditMode(!isEditing());
    }

    @Override
    public void forceCancelEditIfCan() {
        // Does nothing when not in edit mode, so the host can call it at any time.
        if (isEditing()) {
            setEditMode(false);
        }
    }

    @Override
    public void moveTop() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list and statuses and re-queries the last-read position each time the page
        // returns to the foreground, so the adapter gets the position read most recently. The
        // status bar is refreshed only outside edit mode because editing keeps it hidden.
        downloadPresenter.initData();
        downloadPresenter.refreshStatus();
        loadEpisodeInfo();

        updateBottomBar();
        if (!isEditing()) {
            updateDownloadStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the base class into the same state updateBottomBar uses outside select mode.
        setCanceled();
    }

    @Override
    public void onDestroyView() {
        // Dialogs and in-flight Rx subscriptions are torn down here so their callbacks do not
        // touch views or the adapter after the view is gone; the presenter is destroyed and
        // EventBus unregistered for the same reason.
        super.onDestroyView();
        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
        deleteProgressDialog = null;
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        dismissProgress();
        downloadProgressDialog = null;
        if (downloadPresenter != null) {
            downloadPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_controlarea_bottom_editing_bookshelf:
                toggleSelectAll();
                break;
            case R.id.btn_right_controlarea_bottom_editing_bookshelf:
                // The right edit-bar button deletes the selected items through cancelEditing and
                // then leaves edit mode.
                cancelEditing();
                break;
            case R.id.download_status_controller:
                // The status bar's control switches the whole comic between downloading and
                // paused.
                onDownloadStatusClick();
                break;
            case R.id.btn_left_jump_bar:
                openComicDetail();
                break;
            case R.id.btn_right_jump_bar:
                openManageHome();
                break;
        }
    }

    private void openComicDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        // The target page is looked up by the route name, with the comic id under the "comicId"
        // key.
        ComicRouter.tryRoute(getActivity(), "comic_detail", bundle);
    }

    /**
     * The cast requires the host activity to be ComicDownloadManageActivity.
     */
    private void openManageHome() {
        ((ComicDownloadManageActivity)getActivity()).showShelfSelectionFragment();
    }

    /**
     * Returns silently when the download service is not running. When the list status is
     * HAVE_PAUSE (the bar then offers start-all) it resumes paused and failed items through
     * pauseSelected; otherwise it pauses the running items through startSelected.
     */
    private void onDownloadStatusClick() {
        if (ComicDownloadService.getInstance() == null) {
            return;
        }
        if (downloadListAdapter.getListStatus() == OneBookDownloadListAdapter.ListStatus.HAVE_PAUSE) {
            pauseSelected();
        } else {
            startSelected();
        }
    }

    /**
     * Resumes the paused and failed items on the io thread behind a blocking dialog, then marks
     * them resumed in the adapter on the main thread. An empty list does nothing and shows no
     * dialog. If the service is gone when the io work runs, the thrown exception is routed by
     * Completable.create to onError, which still dismisses the dialog.
     */
    private void pauseSelected() {
        final List<DownloadItem> pausedItems = downloadListAdapter.getPausedAndFailedItems();
        if (!CollectionUtils.isNullOrEmpty(pausedItems)) {
            showProgress();

            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    ComicDownloadService.getInstance().resumeTasks(mComicId, pausedItems);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so onDestroyView can dispose it and stop onComplete from
                            // touching a destroyed view.
                            downloadDisposable = d;
                        }

                        @Override
                        public void onComplete() {
                            if (downloadListAdapter != null) {
                                downloadListAdapter.resumePausedAndFailed();
                                updateDownloadStatus();
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Dismisses without nulling the field; showProgress then builds a fresh dialog next time
     * because the old one is no longer showing.
     */
    private void dismissProgress() {
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable, so the user waits until the io work completes or fails; a call while a
     * dialog is already showing does nothing.
     */
    private void showProgress() {
        if (downloadProgressDialog == null || !downloadProgressDialog.isShowing()) {
            downloadProgressDialog = new LoadingDialog(getContext());
            downloadProgressDialog.setCanceledOnTouchOutside(false);
            downloadProgressDialog.setCancelable(false);
            downloadProgressDialog.show();
        }
    }

    /**
     * Mirror of pauseSelected: pauses the items that are currently downloading, then calls
     * pauseAll on the adapter and refreshes the status bar.
     */
    private void startSelected() {
        final List<DownloadItem> downloadingItems = downloadListAdapter.getDownloadingItems();
        if (!CollectionUtils.isNullOrEmpty(downloadingItems)) {
            showProgress();

            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    ComicDownloadService.getInstance().pauseTasks(mComicId, downloadingItems);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            downloadDisposable = d;
                        }

                        @Override
                        public void onComplete() {
                            if (downloadListAdapter != null) {
                                downloadListAdapter.pauseAll();
                                updateDownloadStatus();
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                        }
                    });
        }
    }

    /**
     * Flips the flag and asks the adapter to select or deselect all, then updateSelectButtons
     * recomputes label and flag from the real count, replacing the label set here. Example: 4
     * items, none selected, gives flag true, selectAll(true), count 4, so the unselect-all label
     * shows. With 0 items the count check resets the flag to false.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        downloadListAdapter.selectAll(allSelected);
        if (allSelected) {
            leftControlButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            leftControlButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }
        updateSelectButtons(downloadListAdapter.getSelectedCount());
    }

    /**
     * Deletion is asynchronous; deleteSelected takes its snapshot of the selected items
     * synchronously, so leaving edit mode right after does not change what gets deleted.
     */
    private void cancelEditing() {
        deleteSelected();
        setEditMode(false);
    }

    /**
     * Unlike showProgress, this dialog keeps its default cancel behaviour.
     */
    private void showDeleteProgress() {
        if (deleteProgressDialog == null || !deleteProgressDialog.isShowing()) {
            deleteProgressDialog = new LoadingDialog(getActivity(), "删除中...");
            deleteProgressDialog.show();
        }
    }

    /**
     * The field is nulled so the next delete creates a new dialog; a toast is shown only on
     * failure.
     */
    private void dismissDeleteProgress(boolean success) {
        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
        deleteProgressDialog = null;
        if (!success) {
            ToastUtils2.defaultToast(getActivity(), "删除失败");
        }
    }

    /**
     * Disposes any running delete first so only the latest one reports back. The selection is read
     * on the main thread; removeTasks runs on io. With no service instance the stream ends with an
     * error, which shows the failure toast. The isDisposed check keeps a disposed stream from
     * emitting.
     */
    private void deleteSelected() {
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
        final List<DownloadItem> selectedItems = downloadListAdapter.getSelectedItems();
        Observable.create(new ObservableOnSubscribe<List<DownloadItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<DownloadItem>> emitter) throws Exception {
                        boolean success = false;
                        if (ComicDownloadService.getInstance() != null) {
                            ComicDownloadService.getInstance().removeTasks(mComicId, selectedItems);
                            success = true;
                        }
                        if (!emitter.isDisposed()) {
                            if (success) {
                                emitter.onNext(selectedItems);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("delete failed"));
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // onSubscribe runs on the subscribing main thread before the io work is
                    // scheduled, so the dialog appears at once and showing it from here is
                    // allowed.
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;
                        showDeleteProgress();
                    }

                    @Override
                    public void onNext(Object o) {
                        removeDeletedItems((List<DownloadItem>)o);
                    }

                    // updateBottomBar runs before removeItems, so it sees the count from before
                    // the removal; onComplete decides what happens when the list becomes empty.
                    public void removeDeletedItems(List<DownloadItem> items) {
                        if (downloadListAdapter != null) {
                            updateBottomBar();
                            downloadListAdapter.removeItems(items);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // When the delete emptied the list the page is left via the activity's
                        // back handling; otherwise the dialog is closed as a success.
                        if (downloadListAdapter != null && downloadListAdapter.getItemCount() <= 0) {
                            getActivity().onBackPressed();
                        } else {
                            dismissDeleteProgress(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDeleteProgress(false);
                    }
                });
    }

    /**
     * Delivered on the main thread; updates for other comics and events without an item are
     * ignored, and the status bar is recomputed because one item's state can change the aggregate
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadComic(NotifyDCUpdateEvent<DownloadItem> event) {
        if (event.updated != null && TextUtils.equals(event.updated.comicId, mComicId)) {
            downloadListAdapter.updateItem(event.updated, false);
            updateDownloadStatus();
        }
    }

    /**
     * Keeps the service's static active count raised by one while this fragment is visible and
     * lowers it when hidden.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        if (isVisible) {
            ComicDownloadService.incrementActiveCount();
        } else {
            ComicDownloadService.decrementActiveCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileDownloadConfig(ShowMobileDownloadConfigEvent event) {
        // Confirming starts the service's pending tasks; the cancel listener does nothing.
        NetUtils.showMobileNetworkDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDownloadService.getInstance().startUndoTasks();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reads the last-read record on the io thread. A null result emits nothing, so the fields keep
     * their previous values. Index 0 is the episode id and index 2, when present and non-null, the
     * page: a record {"e12", x, "7"} gives episode e12 and page 7, while a two-element record
     * gives page 0. Errors are ignored by the empty onError.
     */
    private void loadEpisodeInfo() {
        Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                        String[] result = ComicDatabaseHelper.getInstance().queryLastRead(mComicId);
                        if (result != null) {
                            emitter.onNext(result);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String[] o) {
                        updateEpisodeInfo(o);
                    }

                    public void updateEpisodeInfo(String[] result) {
                        if (result != null) {
                            mCurrentEpisodeId = result[0];
                            if (result.length > 2 && result[2] != null) {
                                mCurrentPageIndex = Integer.parseInt(result[2]);
                            } else {
                                mCurrentPageIndex = 0;
                            }
                        } else {
                            mCurrentEpisodeId = "-1";
                            mCurrentPageIndex = 0;
                        }
                        // The adapter can still be null when the query finishes before
                        // onViewCreated builds it; the values are then read when the adapter is
                        // constructed.
                        if (downloadListAdapter != null) {
                            downloadListAdapter.setCurrentEpisode(mCurrentEpisodeId, mCurrentPageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setComicCatalog(ComicCatalog comicCatalog) {
        // Only stored here.
        this.comicCatalog = comicCatalog;
    }

    /**
     * A null or empty list clears the adapter and leaves the page; otherwise the spinner is
     * hidden, the adapter filled, and both bars refreshed from the new items.
     */
    @Override
    public void showDownloadList(List<DownloadItem> downloadItems) {
        if (CollectionUtils.isNullOrEmpty(downloadItems)) {
            downloadListAdapter.setFinishedItems(new ArrayList<DownloadItem>());
            getActivity().onBackPressed();
        } else {
            loadingView.hideLoading();
            downloadListAdapter.setFinishedItems(downloadItems);
            updateDownloadStatus();
            updateBottomBar();
        }
    }

    /**
     * In select mode a tap toggles the row's selection and recounts the buttons. Otherwise the
     * numeric item.status picks the action: 1 or 2 pause the task, 3 or 4 resume it, 5 asks the
     * presenter to open the item; any other status does nothing.
     */
    @Override
    public void onItemClick(int position, DownloadItem item) {
        if (downloadListAdapter.isSelectMode()) {
            downloadListAdapter.toggleSelection(position);
            updateSelectButtons(downloadListAdapter.getSelectedCount());
        } else {
            switch (item.status) {
                case 1:
                case 2:
                    if (ComicDownloadService.getInstance() != null) {
                        ComicDownloadService.getInstance().pauseTask(item, true);
                    }
                    break;
                case 3:
                case 4:
                    if (ComicDownloadService.getInstance() != null) {
                        ComicDownloadService.getInstance().resumeTask(item);
                    }
                    break;
                case 5:
                    downloadPresenter.openDownloadedItem(item);
                    break;
            }
        }
    }

    @Override
    public void showPaidEpisodeDialog() {
        // Builds a two-button dialog: cancel only dismisses it, while the login button sends a
        // pingback and starts login.
        final CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setMessage("这是付费章节，登录后阅读~");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PingbackSender.sendCustomizedPingback(PingbackConstants.RPAGE_PAID_EPISODE, "", "", "",
                        "tologin", null, null, PingbackConstants.BLOCK_LOGIN_DIALOG);
                UserUtils.userLogin(v.getContext());
            }
        });
    }

    @Override
    public void showVipGuideDialog(DownloadItem item) {
        // Passes the last-read page and episode along with the item.
        DownloadGuideVipDialogFragment.showGuideOpenVipDialog(getFragmentManager(), item, mCurrentPageIndex, mCurrentEpisodeId);
    }

    @Override
    public void openEpisodeReader(DownloadItem item) {
        // Only the last-read episode reopens at its saved page; any other episode opens without a
        // page. item.episodeId must not be null because equals is called on it.
        if (item.episodeId.equals(mCurrentEpisodeId)) {
            JumpToOtherPageUtils.Jump2Reader(getActivity(), item.comicId, item.episodeId, mCurrentPageIndex, false);
        } else {
            JumpToOtherPageUtils.Jump2Reader(getActivity(), item.comicId, item.episodeId);
        }
    }

    @Override
    public void onItemLongClick(int position, DownloadItem item) {
        // A long press outside edit mode first enters it, then falls through to onItemClick so the
        // pressed row becomes selected; in edit mode it acts like a tap.
        if (!isEditing()) {
            setEditMode(!downloadListAdapter.isSelectMode());
        }
        onItemClick(position, item);
    }

    public void onDownloadListEmpty() {

    }

    public void onSelectAllToggle() {
        // Flips edit mode like toggleEditStatus does.
        setEditMode(!downloadListAdapter.isSelectMode());
    }

    public void onCancelEdit() {
        setEditMode(false);
    }

    @Override
    public boolean onBackPressed() {
        boolean directlyBack = false;
        // Returns true only when it left edit mode on a non-empty list; in every other case it
        // returns false.
        if (downloadListAdapter != null && downloadListAdapter.getItemCount() > 0 && downloadListAdapter.isSelectMode()) {
            directlyBack = true;
            setEditMode(false);
        }
        return directlyBack;
    }

    private void updateBottomBar() {
        // Maps adapter state to the base class's edit state: edit is disabled with no adapter or
        // no items, editing in select mode, canceled otherwise.
        if (downloadListAdapter == null || downloadListAdapter.getItemCount() <= 0) {
            this.disableEdit();
        } else {
            if (downloadListAdapter.isSelectMode()) {
                this.setEditing();
            } else {
                setCanceled();
            }
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        // The presenter lives in downloadPresenter and is managed by this fragment's own lifecycle
        // methods instead.
        return null;
    }
}
