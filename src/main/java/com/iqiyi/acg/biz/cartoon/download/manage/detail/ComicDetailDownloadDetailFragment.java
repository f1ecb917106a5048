/*
 * Shows the downloaded and downloading episodes of one comic, whose id comes from the fragment
 * arguments, and lets the user pause or resume them, open them, or select and delete them.
 * DownloadManagePresenter loads the data and calls back through the DownloadManageView methods,
 * and OneBookDownloadListAdapter holds the rows and reports taps through ItemActionListener. Task
 * changes go to ComicDownloadService on an RxJava io thread, and the UI updates on the main thread
 * once they finish. EventBus events keep rows in step with the service. Edit mode replaces the top
 * status bar with a bottom select-all and delete bar.
 */
package com.iqiyi.acg.biz.cartoon.download.manage.detail;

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
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.OneBookDownloadListAdapter;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabaseHelper;
import com.iqiyi.acg.biz.cartoon.download.ComicDownloadService;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadManagePresenter;
import com.iqiyi.acg.biz.cartoon.download.manage.DownloadManageView;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.ShowMobileDownloadConfigEvent;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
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

public class ComicDetailDownloadDetailFragment extends AcgBaseCompatMvpEditFragment implements
        OneBookDownloadListAdapter.ItemActionListener, DownloadManageView {

    /**
     * Comic whose downloads are listed; also filters incoming update events and is passed to every
     * service and database call.
     */
    private String mComicId;
    /**
     * Receives this fragment as its view in onCreate, so its results come back through the
     * DownloadManageView methods below.
     */
    private DownloadManagePresenter presenter;

    /**
     * Built in onViewCreated, so any method that runs before then sees null, which is why several
     * methods check it first.
     */
    private OneBookDownloadListAdapter adapter;

    /**-----StatusBar-----*/
    //统计信息，下载状态
    View statusBar;
    /**
     * Text, icon and label of the status bar, rewritten by updateStatusBar to match the adapter's
     * ListStatus.
     */
    TextView downloadStatus;
    ImageView downloadStatusImage;
    TextView downloadStatusLabel;

    /**-----EditBar-----*/
    View editBar;
    /**
     * Bottom edit-bar buttons: left toggles select-all, right deletes the selection; both are
     * relabelled by updateSelectionButtons.
     */
    TextView leftButton;
    TextView rightButton;

    /**----操作状态-----*/
    private boolean allSelected = false;
    /**
     * Non-null only while a delete is running; onDeleteFinished clears it again.
     */
    private LoadingDialog deleteDialog;

    /**
     * Last-read episode and page from the database, or "-1" and 0 when none is recorded; the
     * adapter and the reader jump both use them.
     */
    private String mCurrentEpisodeId;
    private int mCurrentPageIndex;

    /**
     * 50dp in pixels; the list's top margin is set to this while the status bar shows, so the bar
     * does not cover the first row.
     */
    private int statusBarHeight;
    LoadingView loadingView;
    RecyclerView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments with a "comicId" entry; without arguments getArguments() returns null
        // and this line throws.
        mComicId = getArguments().getString("comicId");
        presenter = new DownloadManagePresenter(mComicId, this);
        statusBarHeight = DensityUtils.dip2px(getActivity(), 50.0F);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_download_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化StatusBar
        statusBar = view.findViewById(R.id.download_status_bar);
        downloadStatus = view.findViewById(R.id.download_status);
        downloadStatusImage = view.findViewById(R.id.download_status_image);
        downloadStatusLabel = view.findViewById(R.id.download_status_text);

        //初始化EditBar
        editBar = view.findViewById(R.id.edit_bar);
        leftButton = view.findViewById(R.id.btn_left_controlarea_bottom_editing_bookshelf);
        rightButton = view.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);
        rightButton.setTextColor(getResources().getColor(R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));

        loadingView = view.findViewById(R.id.loadingview_onebook_download_bookshelf);
        listView = view.findViewById(R.id.list_onebook_download_bookshelf);

        view.findViewById(R.id.download_status_controller).setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        loadingView.setLoadType(0);

        // loadLastRead is asynchronous, so on first creation the adapter is built with the fields
        // still at null and 0 and is updated later by onEpisodeLoaded.
        loadLastRead();
        adapter = new OneBookDownloadListAdapter(getActivity(), mCurrentEpisodeId, mCurrentPageIndex);
        adapter.setItemListener(this);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Registered here and unregistered in onDestroyView, so events only arrive while the views
        // exist.
        // the base fragment registers it already in its onViewCreated
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Reports a page-show pingback for the download detail page each time the view is created.
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW_TYPE, PingbackConstants.DOWNLOAD_DETAIL_RPAGE,
                null,
                null,
                null);
        // Starts loading the list; the rows arrive later through showDownloadList.
        presenter.initData();
    }

    /**
     * Shows the edit bar and hides the status bar in edit mode, and the reverse outside it.
     */
    private void updateEditBar() {
        boolean isEditing = isEditing();
        if(isEditing) {
            editBar.setVisibility(View.VISIBLE);
        } else {
            editBar.setVisibility(View.GONE);
        }

        setStatusBarVisible(!isEditing);
    }

    /**
     * With no adapter the bar is hidden. When every task is running it offers to stop all; when
     * any is paused it offers to start all. Any other status hides it, as does select mode.
     */
    private void updateStatusBar() {
        if(adapter == null) {
            setStatusBarVisible(false);
            return;
        }
        OneBookDownloadListAdapter.ListStatus status = adapter.getListStatus();
        switch (status) {
            case ALL_START:
                downloadStatus.setText("漫画正在下载中");
                downloadStatusLabel.setText(R.string.pauseall_controlarea_bottom_editing_bookshelf);
                downloadStatusImage.setImageResource(R.drawable.icon_comic_download_all_stop);
                setStatusBarVisible(!adapter.isSelectMode());
                break;

            case HAVE_PAUSE:
                downloadStatus.setText("漫画下载已暂停");
                downloadStatusImage.setImageResource(R.drawable.icon_comic_download_all_start);
                downloadStatusLabel.setText(R.string.startall_controlarea_bottom_editing_bookshelf);
                setStatusBarVisible(!adapter.isSelectMode());
                break;

            default:
                setStatusBarVisible(false);
        }
    }

    /**
     * Keeps the status bar's visibility and the list's top margin in step, touching the views only
     * when a value actually changes.
     */
    private void setStatusBarVisible(boolean visible) {
        // == binds tighter than ^, so this asks whether the current state differs from the
        // requested one: GONE and asked to show gives false ^ true, so the bar becomes VISIBLE.
        if(statusBar.getVisibility() == View.VISIBLE ^ visible) {
            if(!visible) {
                statusBar.setVisibility(View.GONE);
            } else {
                statusBar.setVisibility(View.VISIBLE);
            }
        }

        //列表顶部留出状态栏的高度
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // Margin 0 when hidden and statusBarHeight when shown, so the list starts right under the
        // bar.
        if(!visible) {
            if(lp.topMargin != 0) {
                lp.topMargin = 0;
                listView.setLayoutParams(lp);
            }
        } else {
            if(lp.topMargin != statusBarHeight) {
                lp.topMargin = statusBarHeight;
                listView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Resets the select-all label first and then picks the state. With 5 rows and 5 selected,
     * allSelected becomes true and the label offers unselect-all. With 5 rows and 2 selected it
     * offers select-all. With no rows the button is greyed out.
     */
    private void updateSelectionButtons(int selectCount) {
        leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        allSelected = false;
        if(adapter.getItemCount() == 0) {
            leftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));

        } else if(adapter.getItemCount() != selectCount) { //如果不都被选中，则
            leftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));

        } else {
            allSelected = true;
            leftButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            leftButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_normal_controlarea_bottom_editing_bookshelf));
        }

        // Delete is not clickable with nothing selected; otherwise its label carries the selected
        // count.
        if(selectCount == 0) {
            rightButton.setClickable(false);
            rightButton.setText(R.string.delete_unabled_controlarea_editing_bookshelf);
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
        } else {
            rightButton.setClickable(true);
            rightButton.setText(getString(R.string.delete_enabled_controlarea_editing_bookshelf, selectCount));
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));
        }
    }

    /**
     * Central switch for edit mode, used by the title bar, long press, back press and delete.
     */
    private void setEditMode(boolean editMode) {
        // With no rows the adapter is never put into select mode, so isEditing stays false, the
        // edit bar is hidden and the base bottom bar is disabled.
        if(editMode && adapter.getItemCount() == 0) {
            refreshBottomBar();
            updateEditBar();
            return;
        }
        adapter.setSelectMode(editMode);
        updateEditBar();
        if(editMode) {
            // Entering edit mode starts with nothing selected. Leaving it brings the status bar
            // back for the current list status.
            clearSelection();
        } else {
            updateStatusBar();
        }
        refreshBottomBar();
    }

    private void clearSelection() {
        allSelected = false;
        updateSelectionButtons(0);
    }

    /**
     * False until the adapter exists.
     */
    public boolean isEditing() {
        return adapter != null && adapter.isSelectMode();
    }

    /** The title bar's edit button: enters or leaves edit mode. */
    @Override
    public void toggleEditStatus() {
        // Each call flips between edit and normal mode through setEditMode.
        setEditMode(!isEditing());
    }

    @Override
    public void forceCancelEditIfCan() {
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
        // The last-read record may have changed while away, for example after reading an episode.
        // The adapter first gets the old values here and then the new ones when the query returns.
        loadLastRead();
        if(adapter != null) {
            adapter.setCurrentEpisode(mCurrentEpisodeId, mCurrentPageIndex);
        }
        presenter.initData();
        presenter.refreshStatus();
        refreshBottomBar();
        if(!isEditing()) {
            updateStatusBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the base class's bottom bar into its canceled state whenever the fragment leaves
        // the foreground.
        setCanceled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialogs and drops their references so they do not outlive the view. It
        // then disposes any running delete and stops the presenter.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        dismissOperationDialog();
        deleteDialog = null;
        operationDialog = null;
        
        if(deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }
        if(presenter != null) {
            presenter.destroy();
        }
        // Unregisters unconditionally, which matches the registration done when the view is
        // created.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_status_controller:
                onStatusControllerClick();
                break;

            case R.id.btn_left_controlarea_bottom_editing_bookshelf:
                toggleSelectAll();
                break;

            case R.id.btn_right_controlarea_bottom_editing_bookshelf:
                deleteSelected();
                break;
        }
    }

    /**
     * Nothing happens when the download service has no instance. With ListStatus.HAVE_PAUSE it
     * runs pauseSelected, which resumes the paused and failed items; otherwise it runs
     * resumeSelected, which pauses the running items.
     */
    private void onStatusControllerClick() {
        if(ComicDownloadService.getInstance() == null) {
            return;
        }

        // The branches match the bar labels: HAVE_PAUSE shows start-all, so this branch restarts
        // tasks.
        if(adapter.getListStatus() == OneBookDownloadListAdapter.ListStatus.HAVE_PAUSE) {
            pauseSelected();
        } else {
            resumeSelected();
        }
    }

    /**
     * Asks the service to resume every paused or failed item of this comic, and then marks the
     * same rows as resumed in the adapter.
     */
    private void pauseSelected() {
        final List<DownloadItem> pausedAndFailedItems = adapter.getPausedAndFailedItems();
        if(CollectionUtils.isNullOrEmpty(pausedAndFailedItems)) {
            return;
        }
        // A modal dialog covers the screen until the service call ends; both onComplete and
        // onError dismiss it.
        showOperationDialog("");
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                // Runs on an io thread with the list captured on the main thread. An exception
                // here reaches onError, which only closes the dialog and leaves the rows
                // unchanged.
                ComicDownloadService.getInstance().resumeTasks(mComicId, pausedAndFailedItems);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The view may have been destroyed during the call, so the adapter is
                        // checked before the rows and status bar are updated.
                        if(adapter != null) {
                            adapter.resumePausedAndFailed();
                            updateStatusBar();
                        }
                        dismissOperationDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissOperationDialog();
                    }
                });
    }

    private LoadingDialog operationDialog;
    private void dismissOperationDialog() {
        if(operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
    }

    /**
     * Reuses a dialog that is already showing, so a second tap cannot stack dialogs. The dialog
     * cannot be cancelled by touch or back while the service call runs.
     */
    private void showOperationDialog(String text) {
        if(operationDialog != null && operationDialog.isShowing()) {
            return;
        }
        operationDialog = new LoadingDialog(getContext(), text);
        operationDialog.setCanceledOnTouchOutside(false);
        operationDialog.setCancelable(false);
        operationDialog.show();
    }

    /**
     * Asks the service to pause every running item, then marks all rows paused in the adapter. It
     * does nothing when no item is running.
     */
    private void resumeSelected() {
        final List<DownloadItem> downloadingItems = adapter.getDownloadingItems();
        if(CollectionUtils.isNullOrEmpty(downloadingItems)) {
            return;
        }
        showOperationDialog("");
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                // Service calls run off the main thread, and the adapter is updated only after the
                // call returns.
                ComicDownloadService.getInstance().pauseTasks(mComicId, downloadingItems);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        if(adapter != null) {
                            adapter.pauseAll();
                            updateStatusBar();
                        }
                        dismissOperationDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissOperationDialog();
                    }
                });

    }

    /**
     * Flips the select-all flag and applies it to the adapter. The label set here is then replaced
     * by updateSelectionButtons, which works from the real selected count.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        adapter.selectAll(allSelected);
        if (allSelected) {
            leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            leftButton.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }
        updateSelectionButtons(adapter.getSelectedCount());
    }

    /**
     * Starts the asynchronous delete and leaves edit mode at once, without waiting for the delete
     * to finish.
     */
    private void deleteSelected() {
        deleteSelectedTasks();
        setEditMode(false);
    }

    private void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new LoadingDialog(getActivity(), "删除中...");
        deleteDialog.show();
    }

    /**
     * Closes the delete dialog and shows a toast only when the delete failed.
     */
    private void onDeleteFinished(boolean deleteSuccess) {
        if(deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        if(!deleteSuccess) {
            ToastUtils2.defaultToast(getActivity(), "删除失败");
        }
    }

    private Disposable deleteDisposable;
    /**
     * Removes the selected tasks through the service on an io thread, then takes the rows out of
     * the adapter on the main thread.
     */
    private void deleteSelectedTasks() {
        // Only one delete runs at a time; starting another disposes the previous subscription.
        if(deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
        }

        // The selection is read on the main thread before the switch to io, so rows tapped later
        // are not included.
        final List<DownloadItem> items = adapter.getSelectedItems();
        Observable.create(new ObservableOnSubscribe<List<DownloadItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadItem>> emitter) throws Exception {
                boolean deleteSuccess = false;
                // Without a service instance nothing is removed and the stream ends with an error,
                // which shows the failure toast.
                if(ComicDownloadService.getInstance() != null) {
                    ComicDownloadService.getInstance().removeTasks(mComicId, items);
                    deleteSuccess = true;
                }
                // After disposal nothing is emitted, so a destroyed view gets no callbacks.
                if(!emitter.isDisposed()) {
                    if(deleteSuccess) {
                        emitter.onNext(items);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("delete failed"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<List<DownloadItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the subscription for disposal on the next delete or in onDestroyView, and
                // shows the progress dialog as the stream starts.
                deleteDisposable = d;
                showDeleteDialog();
            }

            @Override
            public void onNext(List<DownloadItem> items) {
                onDeleted(items);
            }

            @Override
            public void onError(Throwable e) {
                onDeleteFinished(false);
            }

            @Override
            public void onComplete() {
                // Once the last row has been deleted the screen closes through the activity's back
                // handling; otherwise the dialog is closed normally.
                if(adapter != null && adapter.getItemCount() <= 0) {
                    getActivity().onBackPressed();
                } else {
                    onDeleteFinished(true);
                }
            }

            // Refreshes the bottom bar and then removes exactly the rows the service was asked to
            // delete.
            public void onDeleted(List<DownloadItem> deletedItems) {
                if (adapter != null) {
                    refreshBottomBar();
                    adapter.removeItems(deletedItems);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadComic(NotifyDCUpdateEvent<DownloadItem> event) {
        // Events for other comics, or with no item, are ignored; a matching item updates its row
        // and the status bar.
        if(event.updated != null && TextUtils.equals(event.updated.comicId, mComicId)) {
            adapter.updateItem(event.updated, false);
            updateStatusBar();
        }
    }

    /**
     * Increments the service's active count when the fragment comes to the front and decrements it
     * when it leaves, so the two calls stay paired.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean inFront) {
        super.onFragmentVisibilityChanged(inFront);
        if(inFront) {
            ComicDownloadService.incrementActiveCount();
        } else {
            ComicDownloadService.decrementActiveCount();
        }
    }


    /**
     * When the service asks for mobile-network confirmation, the confirm button starts its pending
     * tasks and the other button does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileDownloadConfig(ShowMobileDownloadConfigEvent event) {
        NetUtils.showMobileDownloadDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDownloadService.getInstance().startUndoTasks();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    /**
     * Reads the last-read record from the database on an io thread; the result is applied on the
     * main thread.
     */
    private void loadLastRead(){
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                // A null result emits nothing, so the fields keep their previous values rather
                // than falling back to "-1".
                String[] episode = ComicDatabaseHelper.getInstance().queryLastRead(mComicId);
                if (episode != null)
                    emitter.onNext(episode);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String[] episode) {
                        onEpisodeLoaded(episode);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onEpisodeLoaded(String[] episode) {
                        if (episode != null) {
                            mCurrentEpisodeId = episode[0];
                            // Index 0 holds the episode id and index 2 the page. A record such as
                            // {"e1", x, "12"} gives page 12, and a record with only two entries
                            // gives page 0.
                            if(episode.length > 2 && episode[2] != null) {
                                mCurrentPageIndex = Integer.parseInt(episode[2]);
                            } else {
                                mCurrentPageIndex = 0;
                            }
                        } else {
                            // This fallback only runs when a null array is passed in directly,
                            // because the null check in subscribe stops nulls from reaching
                            // onNext.
                            mCurrentEpisodeId = "-1";
                            mCurrentPageIndex = 0;
                        }
                        if(adapter != null) {
                            adapter.setCurrentEpisode(mCurrentEpisodeId, mCurrentPageIndex);
                        }
                    }
                });
    }


    //---------实现 DownloadManageView----------
    @Override
    public void setComicCatalog(ComicCatalog catalog) {
    }

    @Override
    public void showPaidEpisodeDialog() {
        final CartoonDialogDefault loginDialog = new CartoonDialogDefault(getActivity());
        loginDialog.setMessage("这是付费章节，登录后阅读~");
        loginDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        // The login button closes the dialog, sends the to-login click pingback and then starts
        // the login flow.
        loginDialog.setPositiveButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
                PingbackSender.sendCustomizedPingback(PingbackConstants.CLICK_TYPE,
                        "",
                        "",
                        "",
                        "tologin",
                        null,
                        null,
                        PingbackConstants.TO_LOGIN_EXTRA);
                UserUtils.userLogin(view.getContext());
            }
        });
    }


    @Override
    public void showDownloadList(List<DownloadItem> items) {
        // An empty or null list clears the adapter and leaves the screen, since there is nothing
        // left to manage; the activity is checked because the callback can arrive after detach.
        if (CollectionUtils.isNullOrEmpty(items)) {
            adapter.setFinishedItems(new ArrayList<DownloadItem>());
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            loadingView.hide();
            adapter.setFinishedItems(items);
            updateStatusBar();
            refreshBottomBar();
        }
    }

    @Override
    public void showVipGuideDialog(DownloadItem item) {
        DownloadGuideVipDialogFragment.showGuideOpenVipDialog(
                getFragmentManager(), item, mCurrentPageIndex, mCurrentEpisodeId);
    }

    @Override
    public void openEpisodeReader(DownloadItem item) {
        // Opening the last-read episode passes the saved page so reading continues there; any
        // other episode opens with the reader's default position.
        if(item.episodeId.equals(mCurrentEpisodeId)){
            JumpToOtherPageUtils.Jump2Reader(getActivity(), item.comicId, item.episodeId, mCurrentPageIndex, false);
        } else {
            JumpToOtherPageUtils.Jump2Reader(getActivity(), item.comicId, item.episodeId);
        }
    }
    //---------OneBookDownloadListAdapter.ItemActionListener----------
    @Override
    public void onItemClick(int pos, DownloadItem item) {
        // In select mode a tap only toggles that row's selection and refreshes the delete count.
        if(adapter.isSelectMode()) {
            adapter.toggleSelection(pos);
            updateSelectionButtons(adapter.getSelectedCount());
            return;
        }

        // Status 1 or 2 pauses the item, 3 or 4 resumes it, and 5 opens it through the presenter.
        // Any other status is ignored, and the service calls are skipped when it has no instance.
        switch (item.status) {
            case 1:
            case 2:
                if(ComicDownloadService.getInstance() != null) {
                    ComicDownloadService.getInstance().pauseTask(item, true);
                }
                break;
            case 3:
            case 4:
                if(ComicDownloadService.getInstance() != null) {
                    ComicDownloadService.getInstance().resumeTask(item);
                }
                break;
            case 5:
                presenter.openDownloadedItem(item);
                break;
        }
    }

    @Override
    public void onItemLongClick(int pos, DownloadItem selectTask) {
        // Enters edit mode if needed, then treats the press as a tap. Because entering clears the
        // selection, the pressed row becomes the first one selected.
        if(!isEditing()) {
            setEditMode(!adapter.isSelectMode());
        }
        onItemClick(pos, selectTask);
    }

    public void onLoadFailed() {

    }

    /**
     * Same flip as toggleEditStatus, but it reads the adapter directly, so it needs the view to
     * have been created.
     */
    public void onEditToggle() {
        setEditMode(!adapter.isSelectMode());
    }

    public void onEditCancel() {
        setEditMode(false);
    }

    /**
     * The back press is consumed only to leave edit mode on a non-empty list; otherwise false lets
     * the activity handle it.
     */
    @Override
    public boolean onBackPressed() {
        boolean beConsumed = false;
        if(adapter != null && adapter.getItemCount() > 0 && adapter.isSelectMode()) {
            setEditMode(false);
            beConsumed = true;
        }
        return beConsumed;
    }

    /**
     * Picks the base class's bottom-bar state from the list: disabled when there are no rows,
     * editing in select mode, and canceled otherwise.
     */
    private void refreshBottomBar() {
        if(adapter == null || adapter.getItemCount() <= 0) {
            disableEdit();
        } else if(adapter.isSelectMode()) {
            setEditing();
        } else {
            setCanceled();
        }
    }
}
