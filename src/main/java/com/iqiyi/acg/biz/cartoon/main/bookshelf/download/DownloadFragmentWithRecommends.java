/*
 * Shows the bookshelf's downloaded comics in a vertical list, and puts a panel with three
 * recommendation slots in the list's place when it has no items. A DownloadPresenter, created with
 * this fragment as its view, loads the data and calls back onSetItems or onAppendItems. Those
 * callbacks swap between the list and the recommendations, then sync the bottom edit bar. EventBus
 * change and update events ask the presenter to refresh. Edit mode is held by the adapter, and
 * setEditMode switches the footer between the disk usage bar and the edit bar with its two
 * buttons. Showing or hiding the fragment also moves a shared active count on
 * ComicDownloadService.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.download;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.download.ComicDownloadService;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.model.BookShelfDownloadItemData;
import com.iqiyi.acg.biz.cartoon.model.DownloadRecommendData;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCChangeEvent;
import com.iqiyi.acg.biz.cartoon.model.NotifyDCUpdateEvent;
import com.iqiyi.acg.biz.cartoon.model.ShowMobileDownloadConfigEvent;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.view.DiskUsageView;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class DownloadFragmentWithRecommends extends AcgBaseCompatMvpEditFragment implements BookShelfDownloadRecyclerAdapter.DownloadActionListener, DownloadView {
    /**
     * Set only by onHiddenChanged, as the inverse of hidden. It starts false, so
     * setUserVisibleHint sends its pingback only after onHiddenChanged has reported the fragment
     * as shown at least once.
     */
    private boolean visible;
    /**
     * Created in onCreate, before any view exists; the null checks on it below guard calls that
     * can arrive before onCreate.
     */
    private BookShelfDownloadRecyclerAdapter adapter;
    private DownloadPresenter presenter;

    RecyclerView recyclerView;
    LoadingView loadingView;
    DiskUsageView diskUsageView;
    LoadingDialog loadingDialog;

    View editBar;
    TextView leftButton;
    View centerDivider;
    TextView rightButton;

    private RecommendHolder recommendHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its DownloadView. Its onCreate, onResume and
        // onDestroy hooks are driven from this fragment's matching lifecycle callbacks.
        presenter = new DownloadPresenter(this);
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
        recyclerView = (RecyclerView) view.findViewById(R.id.list_download_bookshelf);
        // The empty-state container is wrapped in a holder, so show and hide toggle the whole
        // recommendation block at once.
        recommendHolder = new RecommendHolder(view.findViewById(R.id.emptyview_download_bookshelf));
        diskUsageView = (DiskUsageView) view.findViewById(R.id.progressbar_diskusage_download_bookshelf);
        editBar = view.findViewById(R.id.edit_bar);
        leftButton = (TextView) view.findViewById(R.id.btn_left_controlarea_bottom_editing_bookshelf);
        rightButton = (TextView) view.findViewById(R.id.btn_right_controlarea_bottom_editing_bookshelf);
        centerDivider = view.findViewById(R.id.centerdivider_controlarea_bottom_editing_bookshelf);
        loadingView = (LoadingView) view.findViewById(R.id.loadingview_download_bookshelf);
        // Both buttons route to this fragment's onClick, which dispatches on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Registered here and unregistered in onDestroyView, so events arrive only while the views
        // the subscribers touch exist.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        // The footer starts with the edit bar hidden and the edit entry unavailable until the
        // first data arrives. presenter.onCreate runs last, so its callbacks find every view
        // already wired.
        editBar.setVisibility(View.GONE);
        loadingView.setLoadType(0);
        showEditUnavailable();
        presenter.onCreate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can be called before onCreate; the adapter check skips the pingback
        // in that case.
        if (adapter != null) {
            if (isVisibleToUser && visible) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_BOOKSHELF_DOWNLOAD,
                        PingbackConstants.BLOCK_DOWNLOAD_RECOMMEND,
                        null, null, null);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (adapter != null) {
            }
        }
        // A non-null diskUsageView means onViewCreated has run. A fragment shown again after being
        // hidden gets no lifecycle onResume, so it is called directly here to re-run
        // presenter.onResume.
        if (!hidden && diskUsageView != null) {
            this.onResume();
        }
        // Updated after the resume call, and read by setUserVisibleHint.
        visible = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the fragment's own destroy.
        presenter.onDestroy();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Increments when shown and decrements when hidden. The calls must stay paired, or the
        // service's count drifts.
        if (visible) {
            ComicDownloadService.incrementActiveCount();
        } else {
            ComicDownloadService.decrementActiveCount();
        }
    }

    /**
     * Runs on the main thread because it opens a dialog. Confirming in the dialog calls
     * startUndoTasks on the download service.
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
            public void onClick(View v) {

            }
        });
    }

    /**
     * With BACKGROUND mode, an event posted from the main thread is delivered on a background
     * thread. presenter.refreshData is then called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeDownloadComics(NotifyDCChangeEvent event) {
        presenter.refreshData();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateDownloadComics(NotifyDCUpdateEvent<DownloadItem> event) {
        // Only an update for a comic already in the adapter triggers a refresh. A null updated
        // item or an unknown comicId is ignored.
        if (event.updated != null && adapter.contains(event.updated.comicId)) {
            presenter.refreshData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_controlarea_bottom_editing_bookshelf:
                toggleSelectAll();
                break;
            case R.id.btn_right_controlarea_bottom_editing_bookshelf:
                deleteSelected();
                break;
        }
    }

    private void toggleSelectAll() {
        if (adapter.getSelectedItems().size() == adapter.getDataSize()) {
        }
    }

    private void deleteSelected() {
    }

    /**
     * With zero selected, the button is unclickable and shows the disabled label. Otherwise the
     * count is formatted into the enabled label; for example, 3 selected substitutes 3 into that
     * string.
     */
    private void updateDeleteButton(int selectedSize) {
        if (selectedSize == 0) {
            rightButton.setClickable(false);
            rightButton.setText(R.string.delete_unabled_controlarea_editing_bookshelf);
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_unabled_controlarea_bottom_editing_bookshelf));
        } else {
            rightButton.setClickable(true);
            rightButton.setText(getString(R.string.delete_enabled_controlarea_editing_bookshelf, selectedSize));
            rightButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor_enabled_controlarea_bottom_editing_bookshelf));
        }
    }

    /**
     * Every switch resets the left label and the delete button to zero selected. The adapter's
     * mode is set first because updateBottomBar reads it through isEditMode.
     */
    private void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        leftButton.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        updateDeleteButton(0);
        if (editMode) {
            // In edit mode the edit bar takes the disk usage bar's place; leaving edit mode swaps
            // them back.
            diskUsageView.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
        } else {
            diskUsageView.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
        }
        updateBottomBar();
    }

    @Override
    public void onAppendItems(List<BookShelfDownloadItemData> list) {
        loadingView.stopLoading();
        adapter.appendData(list);
        // A list that is still empty after the append is hidden, and the recommendations are shown in its place.
        if (adapter.getDataSize() > 0) {
            recommendHolder.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            recommendHolder.show();
        }
        updateBottomBar();
    }

    // Edit entry state follows whether there is data and whether the list is being edited
    private void updateBottomBar() {
        if (adapter != null && adapter.getDataSize() > 0) {
            if (adapter.isEditMode()) {
                showEditing();
            } else {
                showEditAvailable();
            }
        } else {
            showEditUnavailable();
        }
    }

    @Override
    public void onSetItems(List<BookShelfDownloadItemData> list) {
        // Computed before setData replaces the old data, by comparing the new size with the old.
        // For example, 5 items replacing 3 gives true and the list jumps to the top, while 3
        // replacing 5 keeps the scroll position.
        boolean up = list.size() > adapter.getDataSize();
        adapter.setData(list);
        // The same list-or-recommendations choice as in onAppendItems, but decided from the
        // incoming list's size.
        if (list.size() > 0) {
            recommendHolder.hide();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            recommendHolder.show();
        }
        if (up) recyclerView.scrollToPosition(0);
        updateBottomBar();
    }

    @Override
    public void onItemClick(int position, BookShelfDownloadItemData item) {
    }

    @Override
    public void onItemLongClick(int position, BookShelfDownloadItemData item) {
    }

    @Override
    public void onItemSelectChanged(int position, BookShelfDownloadItemData item, boolean selected) {
    }

    @Override
    public void onSelectionChanged(Set<BookShelfDownloadItemData> selectedItems) {
    }

    @Override
    public void showDeleteLoading() {
        // A dialog that is already showing is kept rather than stacked with a second; a null or
        // dismissed one is replaced by a new one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(getActivity(), "删除中...");
            loadingDialog.show();
        }
    }

    @Override
    public void onDeleteResult(boolean success) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared so the next showDeleteLoading builds a fresh dialog. A toast appears only on
        // failure; success ends silently.
        loadingDialog = null;
        if (!success) {
            ToastUtils2.defaultToast(getActivity(), "删除失败");
        }
    }

    @Override
    public void onRecommendClick(DownloadRecommendData.RecommendComicsBean item, int position) {

    }

    @Override
    public void scrollToTop() {
        // The null check covers calls made before onViewCreated has found the list.
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void toggleEditMode() {
        // Does nothing before onCreate; otherwise it flips the adapter's current mode through
        // setEditMode.
        if (adapter != null) setEditMode(!adapter.isEditMode());
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) setEditMode(false);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when there are items and edit mode is on. It then leaves edit mode
        // and returns true, so the caller stops handling the key.
        if (adapter != null && adapter.getItemCount() > 0 && adapter.isEditMode()) {
            setEditMode(false);
            return true;
        }
        return false;
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    /**
     * Holds the empty-state views. The three arrays are parallel: index i in itemViews, covers and
     * titles refers to the same recommendation slot, and each array has three entries.
     */
    public class RecommendHolder {
        View rootView;
        View recommendText;
        View titleSplit;
        View layout;
        SimpleDraweeView[] covers;
        View[] itemViews;
        TextView[] titles;

        public RecommendHolder(View rootView) {
            this.rootView = rootView;
            this.recommendText = rootView.findViewById(R.id.comicRecommendText);
            this.titleSplit = rootView.findViewById(R.id.comicRecommendTitleSplit);
            this.layout = rootView.findViewById(R.id.comicRecommendLayout);

            this.itemViews = new View[]{
                    rootView.findViewById(R.id.comicRecommend1),
                    rootView.findViewById(R.id.comicRecommend2),
                    rootView.findViewById(R.id.comicRecommend3),
            };
            this.covers = new SimpleDraweeView[]{
                    (SimpleDraweeView) rootView.findViewById(R.id.comicRecommendCover1),
                    (SimpleDraweeView) rootView.findViewById(R.id.comicRecommendCover2),
                    (SimpleDraweeView) rootView.findViewById(R.id.comicRecommendCover3),
            };
            this.titles = new TextView[]{
                    (TextView) rootView.findViewById(R.id.comicRecommendTitle1),
                    (TextView) rootView.findViewById(R.id.comicRecommendTitle2),
                    (TextView) rootView.findViewById(R.id.comicRecommendTitle3),
            };
        }

        /**
         * Shows or hides the whole root, which covers the recommendation views held in the slot
         * arrays.
         */
        void show() {
            rootView.setVisibility(View.VISIBLE);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }
    }

}
