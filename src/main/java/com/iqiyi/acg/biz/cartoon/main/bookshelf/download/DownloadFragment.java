/*
 * Shows the downloaded comics on the bookshelf with a loading view, a disk-usage bar, an empty
 * state and an edit bar for bulk selection and deletion. DownloadPresenter loads data and calls
 * back onDataLoaded and onDataRefreshed, which feed the adapter and toggle between the list and
 * the empty state. The adapter reports taps, long presses and selection changes back through the
 * listener methods implemented here. setEditing keeps the adapter mode, disk-usage bar and edit
 * bar in step, and refreshViewState then picks the editing, normal or disabled state. EventBus
 * events received between onViewCreated and onDestroyView trigger list refreshes and the
 * mobile-data download dialog.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.download;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.FlatComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.download.ComicDownloadService;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.download.manage.ComicDownloadManageActivity;
import com.iqiyi.acg.biz.cartoon.model.BookShelfDownloadItemData;
import com.iqiyi.acg.biz.cartoon.model.DownloadRecommendData;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCChangeEvent;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.ShowMobileDownloadConfigEvent;
import com.iqiyi.acg.biz.cartoon.view.DiskUsageView;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class DownloadFragment extends AcgBaseCompatMvpEditFragment implements
        BookShelfDownloadRecyclerAdapter.DownloadActionListener, DownloadView {

    LoadingView loadingView;
    RecyclerView recyclerView;
    DiskUsageView diskUsageView;

    View editBar;
    FrameLayout selectButton;
    TextView selectTitle;
    FrameLayout deleteButton;
    TextView deleteTitle;

    private DownloadPresenter presenter;
    private BookShelfDownloadRecyclerAdapter adapter;
    private EmptyStateView emptyStateView;
    LoadingDialog loadingDialog;
    /**
     * Set from onHiddenChanged and checked before sending the show pingback, so a hidden fragment
     * does not report a page view.
     */
    private boolean isShown;

    public DownloadFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DownloadPresenter(this);
        // The adapter is created once per fragment instance and reattached to each new
        // RecyclerView in onViewCreated, so it outlives view recreation.
        adapter = new BookShelfDownloadRecyclerAdapter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.list_download_bookshelf);
        emptyStateView = new EmptyStateView(view.findViewById(R.id.emptyview_download_bookshelf));
        diskUsageView = (DiskUsageView) view.findViewById(R.id.progressbar_diskusage_download_bookshelf);
        editBar = view.findViewById(R.id.edit_bar);
        selectButton = (FrameLayout) view.findViewById(R.id.select);
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        deleteButton = (FrameLayout) view.findViewById(R.id.delete);
        deleteTitle = (TextView) view.findViewById(R.id.delete_title);
        loadingView = (LoadingView)view.findViewById(R.id.loadingview_download_bookshelf);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Registration here pairs with unregister in onDestroyView, so subscribers only run while
        // the views they touch exist.
        EventBus.getDefault().register(this);
        // Change animations are turned off on the following line, so the range change issued when
        // edit mode flips rebinds rows in place without a cross-fade.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        editBar.setVisibility(View.GONE);
        loadingView.setLoadType(0);
        // Editing stays disabled until a load or refresh calls refreshViewState with a non-empty
        // list.
        disableEdit();
        presenter.onCreate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pingback is sent only when the page becomes visible to the user and is not hidden.
        if (isVisibleToUser && isShown) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_SHOW,
                    PingbackConstants.PAGE_DOWNLOAD, null, null, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShown = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onUserInSiteChanged(boolean userInSite) {
        super.onUserInSiteChanged(userInSite);
        if(userInSite) {
            // Increments and decrements are paired with the user entering and leaving, so each
            // arrival is matched by one departure.
            ComicDownloadService.incrementActiveCount();
        } else {
            ComicDownloadService.decrementActiveCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileDownloadConfig(ShowMobileDownloadConfigEvent event) {
        // The first listener resumes pending download tasks; the second does nothing, so
        // dismissing the dialog leaves them pending.
        NetUtils.showMobileDownloadDialog(getActivity(), new View.OnClickListener() {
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

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeDownloadComics(NotifyDCChangeEvent event) {
        // Runs on a background thread, and the presenter is expected to report the result through
        // onDataRefreshed.
        presenter.refreshDownloadComics();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateDownloadComics(NotifyDCUpdateEvent<DownloadItem> event) {
        // Refreshes only when the update concerns a comic already in the list; an event with no
        // updated item is ignored.
        if (event.updated != null && adapter.contains(event.updated.comicId)) {
            presenter.refreshDownloadComics();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Selected ids are collected before setEditing(false) runs, because leaving edit
                // mode clears the adapter's selection.
                List<String> selectdIds = CollectionUtils.transform(adapter.getSelectedItems(), new CollectionUtils.FilterPredicate<BookShelfDownloadItemData, String>() {
                    @Override
                    public String apply(BookShelfDownloadItemData itemData) {
                        return itemData.comicId;
                    }
                });
                presenter.deleteComics(selectdIds);
                setEditing(false);
                break;
            case R.id.select:
                adapter.toggleSelectAll();
                break;
        }
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void onDataLoaded(List<BookShelfDownloadItemData> comics) {
        loadingView.hideLoading();
        adapter.appendData(comics);
        if (comics.size() > 0) {
            emptyStateView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyStateView.show();
        }
        refreshViewState();
    }

    @Override
    public void onDataRefreshed(List<BookShelfDownloadItemData> comics) {
        // Compared before setData replaces the list, so the view scrolls only when the list grows;
        // 5 to 6 items scrolls, while 6 to 6 or 6 to 4 does not.
        boolean needScrollToTop = comics.size() > adapter.getDataSize();
        adapter.setData(comics);
        if (comics.size() > 0) {
            emptyStateView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyStateView.show();
        }
        if (needScrollToTop) {
            recyclerView.scrollToPosition(0);
        }
        refreshViewState();
    }

    @Override
    public void showDeleteProgress() {
        // A dialog that is already showing is reused, so repeated calls do not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(getActivity(), "删除中...");
            loadingDialog.show();
        }
    }

    @Override
    public void hideDeleteProgress(boolean isSuccess) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even if nothing was showing, so the next showDeleteProgress builds a fresh
        // dialog.
        loadingDialog = null;
        if (!isSuccess) {
            ToastUtils2.defaultToast(getActivity(), "删除失败");
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void toggleEditMode() {
        if (adapter != null) {
            setEditing(!adapter.isEditMode());
        }
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            setEditing(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to leave edit mode while items exist; otherwise false lets the
        // host handle it.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (adapter.isEditMode()) {
                setEditing(false);
                return true;
            }
        }
        return false;
    }

    private void setEditing(boolean isEditing) {
        // A null diskUsageView means the views are not created yet. Entering edit mode with no
        // items is ignored, but leaving is always allowed.
        if (diskUsageView == null || (isEditing && adapter.getDataSize() == 0)) {
            return;
        }
        // setEditMode does nothing when the mode is unchanged, but the bars and the view state
        // below are still reapplied.
        adapter.setEditMode(isEditing);
        diskUsageView.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        editBar.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        refreshViewState();
    }

    /**
     * With items present, the adapter's mode chooses the editing or normal state; an empty list
     * disables editing altogether.
     */
    private void refreshViewState() {
        if (adapter != null && adapter.getDataSize() > 0) {
            if (adapter.isEditMode()) {
                showEditingState();
            } else {
                showNormalState();
            }
        } else {
            disableEdit();
        }
    }

    /**
     * The bundle carries the title, id and cover so the manage screen can open on this single
     * comic.
     */
    @Override
    public void onItemClick(int position, final BookShelfDownloadItemData item) {
        Bundle bundle = new Bundle();
        bundle.putString("comicName", item.title);
        bundle.putString("comicId", item.comicId);
        bundle.putString("coverUrl", item.book_cover);
        bundle.putBoolean("toOneBook", true);
        ComicDownloadManageActivity.start(getActivity(), bundle);
    }

    @Override
    public void onItemLongClick(int position, BookShelfDownloadItemData item) {
        // A long press enters edit mode; setEditing ignores it when the list is empty.
        setEditing(true);
    }

    @Override
    public void onItemSelectChanged(int position, BookShelfDownloadItemData item, boolean isSelected) {

    }

    @Override
    public void onSelectionChanged(Set<BookShelfDownloadItemData> selected) {
        // The label offers "unselect all" only when every item is selected; for example, 3 of 3
        // selected switches it, while 2 of 3 keeps "select all". Delete is enabled with at least
        // one selection.
        int selectedCount = selected.size();
        if (selectedCount != adapter.getDataSize()) {
            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }

        deleteTitle.setEnabled(selectedCount > 0);
        deleteButton.setEnabled(selectedCount > 0);
    }

    @Override
    public void onRecommendClick(DownloadRecommendData.RecommendComicsBean item, int index) {
        String eventBlock = null;
        // Slots 0 to 2 map to their own event blocks; any other index leaves eventBlock null,
        // which skips the pingback but still opens the detail page.
        switch (index) {
            case 0:
                eventBlock = "downcommend_01";
                break;
            case 1:
                eventBlock = "downcommend_02";
                break;
            case 2:
                eventBlock = "downcommend_03";
        }
        if (!TextUtils.isEmpty(eventBlock)) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK,
                    PingbackConstants.PAGE_DOWNLOAD, "200100", eventBlock, "" + item.comicId);
        }
        Bundle bundle = new Bundle();
        // String concatenation turns comicId into text whatever its declared type is.
        bundle.putString("comicId", "" + item.comicId);
        FlatComicDetailActivity.start(getActivity(), bundle);
    }

    /**
     * Wraps the empty-state root so callers only toggle its visibility.
     */
    public class EmptyStateView {
        View rootView;
        public EmptyStateView(View rootView) {
            this.rootView = rootView;
        }

        void show() {
            rootView.setVisibility(View.VISIBLE);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }
    }
}
