/*
 * Shows the downloaded episodes of one title in a list and lets the user edit, multi-select and
 * delete them, pause or start all downloads, and open more downloads. The fragment is the
 * DownloadActivityView for a DownloadEpisodePresenter. onActivityCreated runs initPresenter,
 * initListView, initData and initViews in that order, so the presenter exists before initData
 * hands it the arguments. The "isSorted" flag is read before initViews uses it to choose between
 * the stop-all row and the download-more row. Row, avatar and checkbox events from
 * DownloadEpisodeAdapter are first offered to the adapter's checkbox toggle and otherwise
 * forwarded to the presenter. A local broadcast receiver asks the presenter to update when the
 * episode popup is dismissed.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.callback.DownloadCallback;
import com.iqiyi.acg.videocomponent.download.commonview.ConfirmDialogManager;
import com.iqiyi.acg.videocomponent.download.commonview.DownloadDialogLauncher;
import com.iqiyi.acg.videocomponent.download.contract.DownloadActivityView;
import com.iqiyi.acg.videocomponent.download.contract.DownloadListPresenter;
import com.iqiyi.acg.videocomponent.download.episode.presenter.DownloadEpisodePresenter;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter.DownloadEpisodeAdapter;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.List;

import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PhoneDownloadEpisodeFragment extends Fragment implements DownloadActivityView, View.OnClickListener {
    /**
     * Starts true and is set true again in every onResume. isEditMode reports this flag.
     */
    private boolean resumed = true;
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked, and so is the presenter, because the receiver is registered
            // in onCreateView, which can run before onActivityCreated creates the presenter.
            if (null != intent && "ACTION_EPISODE_POP_DISMISS".equals(intent.getAction()) && presenter != null) {
                presenter.updateCleanView();
            }
        }
    };
    private View rootView;
    private ListView listView;
    private Activity activity;
    private FrameLayout deleteMenuLayout;
    private TextView selectAllView;
    private LoadingDialog loadingDialog;
    private DownloadEpisodeAdapter adapter;
    private DownloadListPresenter presenter;
    private ImageButton backButton;
    private TextView deleteMenuView;
    private TextView editButton;
    private TextView titleView;
    private LinearLayout stopAllView;
    private TextView stopAllText;
    private LinearLayout downloadMoreLayout;
    private ImageView stopAllIcon;
    /**
     * Read from the "isSorted" argument in initData and false when absent. It decides which bottom
     * row is visible, is passed to the adapter, and skips the page pingback when true.
     */
    private boolean sorted;

    private PingbackSender loader;

    private void initListView() {
        listView = rootView.findViewById(R.id.phone_download_list);
    }

    private void initPresenter() {
        presenter = new DownloadEpisodePresenter(this);
    }

    private void initViews() {
        // The adapter gets four callbacks: item click, avatar click, delete-checkbox change, and a
        // fourth that calls presenter.deleteSelected, toggles that row's checkbox and returns
        // false. The sorted flag is read in initData, so it must have run before this line.
        adapter = new DownloadEpisodeAdapter(activity, v -> PhoneDownloadEpisodeFragment.this.onItemClick(v), v -> PhoneDownloadEpisodeFragment.this.onAvatarClick(v),
                (buttonView, isChecked) -> onDeleteCheckChanged(buttonView, isChecked), v -> {
            presenter.deleteSelected();
            adapter.toggleCheckBox((DownloadEpisodeAdapter.ViewHolder) v.getTag());
            return false;
        }, sorted);
        listView.setAdapter(adapter);
        deleteMenuLayout = rootView.findViewById(R.id.deleteMenuLayout);
        deleteMenuView = rootView.findViewById(R.id.menu_item_delete_video);
        deleteMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing. When every item is selected, a delete-all
                // confirmation appears first, and the presenter only gets the list from its
                // button. For example, 3 of 3 asks for confirmation, while 2 of 3 goes straight to
                // showCleanList.
                final List<DownloadObject> selected = adapter.getSelectedItems();
                if (selected == null || selected.isEmpty()) {
                    return;
                }

                if (selected.size() == adapter.getItems().size()) {
                    DownloadDialogLauncher.showDeleteAllConfirm(activity, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ConfirmDialogManager.getInstance().dismiss();
                            presenter.showCleanList(selected);
                        }
                    });
                } else {
                    presenter.showCleanList(selected);
                }
            }
        });
        selectAllView = rootView.findViewById(R.id.menu_item_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPageShow();
            }
        });
        editButton = rootView.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.iv_back_read_comment_horizontal);
        backButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.tv_title_read_comment_horizontal);
        loadingDialog = new LoadingDialog(activity);

        stopAllText = (TextView) rootView.findViewById(R.id.tv_stop_all);
        downloadMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_download_more);
        downloadMoreLayout.setOnClickListener(this);
        stopAllView = (LinearLayout) rootView.findViewById(R.id.ll_stop_all);
        stopAllView.setVisibility(sorted ? View.GONE : View.VISIBLE);
        stopAllIcon = (ImageView) rootView.findViewById(R.id.iv_stop_all);
        stopAllView.setOnClickListener(this);
        downloadMoreLayout.setVisibility(sorted ? View.VISIBLE : View.GONE);
        // The title comes from the "title" argument given to newInstance.
        String title = IntentExtras.getString(getArguments(), "title");
        titleView.setText(title);
    }

    private void onAvatarClick(View v) {
        DownloadEpisodeAdapter.ViewHolder holder;
        if (v.getId() == R.id.phone_download_item_avator) {
            // For the avatar view the holder is read from its parent's tag; any other view carries
            // the holder in its own tag.
            holder = (DownloadEpisodeAdapter.ViewHolder) ((View) v.getParent()).getTag();
        } else {
            holder = (DownloadEpisodeAdapter.ViewHolder) v.getTag();
        }
        // When toggleCheckBox returns true the click ends here. Otherwise the item and position go
        // to onItemLongClick.
        if (adapter.toggleCheckBox(holder)) {
            return;
        }
        int position = holder.getPosition();
        final DownloadObject item = holder.getItem2().getDownloadObj();
        presenter.onItemLongClick(item, position);
    }

    private void onItemClick(View v) {
        // Same rule as onAvatarClick: a true result from toggleCheckBox stops the click, and
        // otherwise the presenter gets the item and its position.
        if (adapter.toggleCheckBox((DownloadEpisodeAdapter.ViewHolder) v.getTag())) {
            return;
        }
        int position = ((DownloadEpisodeAdapter.ViewHolder) v.getTag()).getPosition();
        final DownloadObject item = ((DownloadEpisodeAdapter.ViewHolder) v.getTag()).getItem2().getDownloadObj();
        presenter.onItemClick(item, position);
    }

    private void initData() {
        // Relies on initPresenter having run, because presenter is null before it.
        presenter.initData(getArguments());
        sorted = IntentExtras.getBoolean(getArguments(), "isSorted", false);
    }

    public static Fragment newInstance(Bundle bundle) {
        // The bundle is read later for "title" and "isSorted".
        Fragment fragment = new PhoneDownloadEpisodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void dismissDialog() {
        // Shows the success text, and the work waits until the loading dialog closes. 200 ms later
        // it clears the loading state, reloads and leaves edit mode through
        // showConfirmDialog(false, ...).
        loadingDialog.loadSuccess(R.string.phone_download_delete_success);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setCleanLoading(false);
                        presenter.reload();
                        showConfirmDialog(false, true, null);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void dismissLoadingBar() {

    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View findViewByTag(String objectKey) {
        View view;
        Object tag;
        // Only attached children are checked: for visible positions 4 to 9 the loop reads children
        // 0 to 5. It returns the row whose download object key equals objectKey, or null when that
        // row is scrolled out.
        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
            view = listView.getChildAt(i);
            if (view != null && view.getTag() instanceof DownloadEpisodeAdapter.ViewHolder) {
                tag = view.getTag();
                if (tag == null) {
                    continue;
                }
                if (objectKey.equals(((DownloadEpisodeAdapter.ViewHolder) tag).getItem2().getDownloadObjectKey())) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setRefreshing(boolean refresh) {
        // The toast ("downloading over mobile data") runs before the isAdded check, so it can
        // appear even when the fragment is detached. A true refresh shows the start-all text and
        // icon; false shows the pause-all text and icon.
        if (com.velreren.baselib.net.NetworkTypeUtils.isMobileNetwork(activity) && !refresh) {
            ToastHelper.showToast(activity, "正在使用流量下载");
        }
        if (!isAdded()) {
            return;
        }
        stopAllText.setText(refresh ? "全部开始" : "全部暂停");
        Drawable drawable = getResources().getDrawable(refresh ? R.drawable.download_ic_startall
                : R.drawable.download_ic_stopall);
        stopAllIcon.setImageDrawable(drawable);
    }

    @Override
    public void onLoadComplete() {
        // With zero selected, the labels are reset and the method returns early, so selectAllView
        // keeps its selected state. A full selection shows "cancel select all", a partial one
        // shows "select all". Both set the count label, for example 4 selected gives "4" in
        // phone_download_remove_text.
        int selecteds = adapter.getSelectedCount();
        if (selecteds == 0) {
            deleteMenuView.setText(R.string.menu_phone_download_remove);
            selectAllView.setText("全选");
            deleteMenuView.setSelected(false);
            return;
        } else if (selecteds == adapter.getItems().size()) {
            selectAllView.setText("取消全选");
            selectAllView.setSelected(true);
        } else {
            selectAllView.setText("全选");
            selectAllView.setSelected(false);
        }
        deleteMenuView.setText(activity.getString(R.string.phone_download_remove_text, String.valueOf(selecteds)));
        deleteMenuView.setSelected(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initPresenter();
        initListView();
        initData();
        initViews();
        loader = new PingbackSender();
        // The pingback page record is only sent for the unsorted view.
        if (!sorted) {
            loader.recordRpageInfo(RPageRegistry.rpageValue, "loading", null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity. Back finishes the activity; edit, stop-all and
        // download-more each call one presenter method.
        if (v == backButton) {
            finishActivity();
        } else if (v == editButton) {
            presenter.showEmptyState();
        } else if (v == stopAllView) {
            presenter.onPageHide();
        } else if (v == downloadMoreLayout) {
            presenter.refreshSelection();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //防止多次new对象
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.phone_download_episode_ui, container, false);
        }
        // rootView is kept across view recreation, so it is detached from any earlier parent
        // before it is returned. A view that already has a parent cannot be added to a new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_EPISODE_POP_DISMISS");
        // Registered on every onCreateView and paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).registerReceiver(dismissReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroyView();
        }
        LocalBroadcastManager.getInstance(QyContext.getAppContext()).unregisterReceiver(dismissReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        resumed = true;
    }

    @Override
    public Activity getOwnerActivity() {
        return activity;
    }

    private void onDeleteCheckChanged(CompoundButton buttonView, boolean isChecked) {
        DownloadObjectExt item = ((DownloadEpisodeAdapter.ViewHolder) buttonView.getTag()).getItem2();
        // Only a real change updates the flag and the adapter's count, so repeated callbacks with
        // the same state do not count twice. The all-selected flag then compares the totals, for
        // example 5 of 5 gives true.
        if (item.isUnderDelete() != isChecked) {
            item.setUnderDelete(isChecked);
            adapter.adjustSelectedCount(isChecked);
        }

        boolean allSelected = adapter.getItems().size() == adapter.getSelectedCount();
        presenter.setSelectAllFlag(allSelected);
    }


    public boolean onKey(int keyCode, KeyEvent event) {
        // The presenter handles the key first. If it does not, the activity is finished and false
        // is returned.
        if (presenter.onKeyDown(keyCode, event)) {
            return true;
        }
        activity.finish();
        return false;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        adapter.selectAll(visible);
    }

    @Override
    public void showAnchoredView(int layoutPosition, View anchor) {
        adapter.handleAction(layoutPosition, anchor);
    }

    @Override
    public void setEditStatus(boolean show, boolean enableAll) {
        // Guarded because the adapter is only built in initViews.
        if (adapter != null) {
            adapter.setEditMode(show, enableAll);
        }
    }

    @Override
    public void showDeleteDialog(boolean refresh, boolean recache, DownloadCallback callback) {
        // Only switches the adapter's edit mode, with enableAll set to true.
        setEditStatus(refresh, true);
    }

    @Override
    public void hideEmptyView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showConfirmDialog(boolean refresh, boolean recache, DownloadCallback callback) {
        // A true refresh enters editing: download-more is disabled, the cancel label and delete
        // menu are shown, and the adapter switches to edit mode. False reverses all three, which
        // dismissDialog relies on.
        downloadMoreLayout.setEnabled(!refresh);
        showSelectAll(refresh, false);
        showDeleteDialog(refresh, false, callback);
    }

    @Override
    public void showObjectDetail(DownloadObject object) {

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showTipWithCount(String tips, int count) {

    }

    @Override
    public void showProgress(int progress) {

    }

    @Override
    public boolean isEditMode() {
        return resumed;
    }

    @Override
    public void setEditable(boolean enable) {

    }

    @Override
    public void updateCount(int allCount) {
        // The loading dialog is created on first use. allCount is used as a string resource id.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show(activity.getString(allCount));
    }

    @Override
    public void updateObjects(List<DownloadObject> downloadObjectList) {
        // The adapter is attached again before the new data is set and the list is redrawn.
        listView.setAdapter(adapter);
        adapter.setData(downloadObjectList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void showSelectAll(boolean visiable, boolean isAllSelect) {
        // True shows the "cancel" label and the delete menu. False shows the "edit" label and
        // hides the menu.
        if (visiable) {
            editButton.setText("取消");
            deleteMenuLayout.setVisibility(View.VISIBLE);
        } else {
            editButton.setText("编辑");
            deleteMenuLayout.setVisibility(View.GONE);
        }
    }
}
