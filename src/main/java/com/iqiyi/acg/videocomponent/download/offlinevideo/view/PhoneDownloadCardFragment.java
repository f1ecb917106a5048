/*
 * Shows the phone's download cards in a list, passes taps, long presses and checkbox changes to a
 * PhoneDownloadVideoPresenter, and implements DownloadManageView so that presenter can push list,
 * selection, edit-mode and delete results back into the views. Setup runs once in
 * onActivityCreated, in this order: store the activity, create the presenter, bind views, build
 * the adapter, then hand the arguments to the presenter. The adapter holds the cards and their
 * selection, and several callbacks read counts from it. The loading dialog is shared by the delete
 * flow: updateCount shows it, showSelectedCount reports failure, and dismissDialog reports success
 * and resets edit state.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.callback.DownloadCallback;
import com.iqiyi.acg.videocomponent.download.commonview.ConfirmDialogManager;
import com.iqiyi.acg.videocomponent.download.commonview.DownloadDialogLauncher;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.contract.DownloadManagePresenter;
import com.iqiyi.acg.videocomponent.download.contract.DownloadManageView;
import com.iqiyi.acg.videocomponent.download.episode.presenter.PhoneDownloadVideoPresenter;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter.DownloadCardAdapter;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PhoneDownloadCardFragment extends Fragment implements DownloadManageView, View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageButton backButton;
    private ListView downloadList;
    private ImageView emptyImage;
    private View emptyView;
    private View footerView;
    private View whiteLine;
    private TextView deleteButton;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView sdcardText;
    private TextView titleText;
    private ProgressBar progressBar;
    private FrameLayout deleteMenuLayout;
    private View rootView;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private DownloadManagePresenter presenter;
    private DownloadCardAdapter adapter;

    /**
     * The bundle becomes the fragment arguments, which initData reads for "fromType" and then
     * passes whole to the presenter.
     */
    public static Fragment newInstance(Bundle arguments) {
        Fragment fragment = new PhoneDownloadCardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Returns only the cards the adapter marks as selected, not every card; the delete button
     * handler relies on this.
     */
    @Override
    public List<DownloadCard> getCards() {
        return adapter.getSelectedCards();
    }

    /**
     * rootView must already be inflated by onCreateView, because every view here is looked up from
     * it.
     */
    public void initViews() {
        editButton = rootView.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);

        backButton = rootView.findViewById(R.id.iv_back_read_comment_horizontal);
        backButton.setOnClickListener(this);

        titleText = rootView.findViewById(R.id.tv_title_read_comment_horizontal);
        titleText.setText("我的下载");

        deleteButton = rootView.findViewById(R.id.menu_item_delete_video);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<DownloadCard> downloadCards = getCards();
                // A null or empty selection makes the delete button do nothing.
                if (downloadCards == null || downloadCards.isEmpty()) {
                    return;
                }
                // Deleting every card asks for confirmation first
                if (downloadCards.size() == adapter.getDownloadCards().size()) {
                    DownloadDialogLauncher.showDeleteAllConfirm(activity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog comes from the ConfirmDialogManager singleton, so
                                    // it is dismissed there before loading starts.
                                    ConfirmDialogManager.getInstance().dismiss();
                                    presenter.loadData();
                                }
                            });
                }else {
                    presenter.loadData();
                }
            }
        });

        selectAllButton = rootView.findViewById(R.id.menu_item_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom select-all button only forwards to presenter.confirmDelete; labels
                // change later through setCheckAll and showSelectAll.
                presenter.confirmDelete();
            }
        });


        downloadList = rootView.findViewById(R.id.phone_download_list);
        sdcardText = rootView.findViewById(R.id.phoneDownloadSdcard);
        progressBar = rootView.findViewById(R.id.phoneDownloadProgressBarNew);
        deleteMenuLayout = rootView.findViewById(R.id.deleteMenuLayout);
        emptyView = rootView.findViewById(R.id.phone_download_no_item);
        emptyImage = rootView.findViewById(R.id.phone_download_no_item_img);
        whiteLine = rootView.findViewById(R.id.whiteline);
        footerView = rootView.findViewById(R.id.lab_footer);
    }

    public void initAdapter() {
        // The fragment is passed as the long-click and checked-change listener, while plain item
        // taps go through handleItemClick; initViews must run first, since downloadList is set
        // there.
        adapter = new DownloadCardAdapter(activity, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(v);
            }
        }, this, this);
        downloadList.setAdapter(adapter);

        // Created here for the delete flow; updateCount recreates it if it is still null.
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void updateCards(List<DownloadCard> cards) {
        // Calls that arrive before initAdapter are ignored; otherwise the adapter is reattached to
        // the list before the cards are replaced and redrawn.
        if (adapter != null) {
            downloadList.setAdapter(adapter);
            adapter.updateCards(cards);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void dismissDialog() {
        // Shows the success message, then resets edit state only once the dialog is dismissed.
        loadingDialog.loadSuccess(R.string.phone_download_delete_success);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a 200 ms delay the presenter leaves edit mode, cancels the edit, clears
                // all selection and runs onDestroyView2, in that order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setEditMode(false);
                        presenter.cancelEdit();
                        presenter.setAllSelected(false,false);
                        presenter.onDestroyView2();
                    }
                }, 200);
            }
        });
    }

    @Override
    public void dismissLoading() {
        // The list footer serves as the loading indicator; showLoading makes it visible again.
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void setEditable(boolean isEditable) {
        adapter.updateSelectedCount(isEditable);
    }

    @Override
    public View getAnchorView() {
        View anchorView = null;
        // getChildAt(0) is the first visible row, not adapter position 0, so a scrolled list can
        // hold the matching card off-screen and return null.
        if (downloadList.getCount() > 0) {
            anchorView = downloadList.getChildAt(0);
        }
        // A view is returned only when its tag is an adapter ViewHolder whose card key equals the
        // fixed in-progress key string; otherwise, and for an empty list, the result is null.
        if (anchorView != null && anchorView.getTag() instanceof DownloadCardAdapter.ViewHolder && anchorView != null && anchorView.getTag() != null
                && "正在缓存".equals(((DownloadCardAdapter.ViewHolder) anchorView.getTag()).getCard().getKey())) {
            return anchorView;
        }
        return null;
    }

    public void initData() {

        Bundle bundle = getArguments();
        int fromType = IntentExtras.getInt(bundle, "fromType", 0);
        // Only fromType 1 sends a click pingback with the notification page, seat and block
        // fields; any other value, including the default 0, skips it.
        if (fromType == 1) {
            ClickPingbackStatistics cps = new ClickPingbackStatistics();
            cps.rpage = "notification";
            cps.rseat = "lxglrk_push_r";
            cps.block = "notification_download";
            cps.t = String.valueOf(20);
            MessageDelivery.getInstance().deliver(QyContext.getAppContext(), cps);
        }

        // Runs last, so any callback the presenter makes during init finds the views and adapter
        // ready.
        presenter.initData(bundle);
    }

    @Override
    public int getMode() {
        // The number of selected cards doubles as the mode: refreshView treats 0 as "nothing
        // selected".
        return this.adapter.getSelectedCount();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // The presenter gets this fragment as its view before any views exist, so it must not call
        // back until initData.
        presenter = new PhoneDownloadVideoPresenter(this);

        initViews();
        initAdapter();
        initData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag must hold its DownloadCard, set by the adapter; the cast fails
        // otherwise.
        DownloadCard card = (DownloadCard) buttonView.getTag();
        presenter.setCardSelected(card, isChecked);
    }

    private void showExpiredDialog() {
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(getContext());
        confirmDialog.setMessage("大大，您的FUN/黄金会员已过期，暂时无法下载");
        // The renew button routes to "my_fun" and then closes the dialog; the other button only
        // closes it.
        confirmDialog.setPositiveButton("续费", v -> {
            Router.route(getContext(), "my_fun", null);
            confirmDialog.dismiss();
        });
        confirmDialog.setNegativeButton("我知道了", v -> confirmDialog.dismiss());
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the stored edit and back buttons; any other view
        // is treated as a list item.
        if (v == editButton) {
            presenter.refreshList();
        } else if (v == backButton) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // A true result means the tap only toggled selection in delete mode, so nothing else
            // happens.
            if (adapter.toggleItemChecked(v)) {
                DebugLog.v("PhoneDownloadCardFragment", "in delete mode，can not enter into episode activity");
                return;
            }


            // A user with neither hasMonthlyMember nor isHuangjinVip gets the expired dialog and
            // the card is not acted on.
            if (!UserInfoModule.hasMonthlyMember()
                    && !UserInfoModule.isHuangjinVip()) {
                showExpiredDialog();
                return;
            }

            // The tapped view's tag must be the DownloadCard itself, unlike handleItemClick, where
            // tags hold ViewHolders.
            DownloadCard card = (DownloadCard) v.getTag();
            // Expire state 2 stops here; handleItemClick handles that state before it ever calls
            // onClick.
            if (card.getExpireState() == 2) {
                return;
            }

            // The new mark is cleared on the card and its red dot updated by key before the
            // presenter gets the card.
            card.setShouldShowNewMark(false);
            DownloadModuleHelper.updateRedDotStatus2(card.getKey());
            presenter.deleteCard(card);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation; if it is still attached to an old
        // parent it is detached, since a view that already has a parent cannot be added to
        // another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.phone_download_card_ui, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if the fragment is destroyed before onActivityCreated.
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onLongClick(View v) {
        presenter.resumeAll();
        adapter.toggleItemChecked(v);
        // Returning false leaves the long press unconsumed, so the view's click listener can still
        // run when the press ends.
        return false;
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
    }

    @Override
    public void refreshView() {
        // Skips updates once the fragment is detached and has no context.
        if (getContext() == null) {
            return;
        }
        int mode = getMode();
        // With 0 selected the default labels return; with 3 selected the delete text is formatted
        // with "3" and the button is shown selected.
        if (mode == 0) {
            deleteButton.setText(R.string.menu_phone_download_remove);
            selectAllButton.setText("全选");
            deleteButton.setSelected(false);
        } else {
            deleteButton.setText(activity.getString(R.string.phone_download_remove_text, String.valueOf(mode)));
            deleteButton.setSelected(true);
        }
    }

    @Override
    public void showLoading() {
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showToastWithDuration(activity, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getActivity2() {
        return activity;
    }

    @Override
    public int getSelectedCount() {
        return adapter.getDownloadCards().size();
    }

    private void handleItemClick(View v) {
        DownloadCardAdapter.ViewHolder holder;
        // A tap on the avatar carries no holder itself, so the holder is read from the avatar's
        // parent row.
        if (v.getId() == R.id.phone_download_item_avator) {
            holder = (DownloadCardAdapter.ViewHolder) ((View) v.getParent()).getTag();
        } else {
            holder = (DownloadCardAdapter.ViewHolder) v.getTag();
        }

        // The holder is resolved before toggling; in delete mode the tap only changes selection.
        if (adapter.toggleItemChecked(v))
            return;

        if (holder.getCard().getExpireState() == 2) {
            // Expired cards are removed by deleting the first object of downloadExtList, which
            // must not be empty; get(0) throws otherwise.
            DownloadObject downloadObject = holder.getCard().downloadExtList.get(0).getDownloadObj();
            presenter.deleteObject(downloadObject);
            return;
        } else {
            // Non-expired cards go through onClick with the item layout, whose tag must be the
            // DownloadCard.
            onClick(holder.getItemLayout());
        }
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        if (checkAll) {
            selectAllButton.setText(activity.getString(R.string.phone_bottom_unselect_all_text));
            selectAllButton.setSelected(true);
        } else {
            selectAllButton.setText(activity.getString(R.string.phone_bottom_select_all_text));
            selectAllButton.setSelected(false);
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        boolean ret = false;
        if (presenter != null) {
            // With no presenter, or when the presenter does not handle the key, ret stays false
            // and the activity is finished.
            ret = presenter.onKeyDown(keyCode, event);
        }

        if (!ret) {
            activity.finish();
        }

        return ret;
    }

    @Override
    public void showSelectedCount(int errorType) {
        // Error type 0 shows the storage-card tip, 1 and 2 share the retry tip, and any other
        // value shows the generic failure tip.
        if (errorType == 0) {
            loadingDialog.loadFail(R.string.phone_download_delete_failed_sdcard_tips);
        } else if (errorType == 1) {
            loadingDialog.loadFail(R.string.phone_download_delete_failed_retry_tips);
        } else if (errorType == 2) {
            loadingDialog.loadFail(R.string.phone_download_delete_failed_retry_tips);
        } else {
            loadingDialog.loadFail(R.string.phone_download_delete_failed_normal_tips);
        }
    }

    @Override
    public void setEditStatus(boolean isEdit, boolean isClick) {
        adapter.enterOrExitDeleteMode(isEdit, isClick);
    }

    @Override
    public void showPopupMenu(DownloadObject mDownloadObject, View v, int x, int y) {
        adapter.updateDownloadObject(mDownloadObject, v);
    }

    @Override
    public void hideEmptyView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadingVisible(boolean selected) {
        adapter.selectAll(selected);
    }

    @Override
    public void showTipWithCount(String tip, int progress) {
        sdcardText.setVisibility(View.VISIBLE);
        sdcardText.setText(tip);

        // Progress is on a fixed scale of 0 to 100, so 45 fills 45% of the bar.
        progressBar.setMax(100);
        progressBar.setProgress(progress);

        sdcardText.invalidate();
        progressBar.invalidate();
    }

    @Override
    public void showDeleteDialog(boolean show, boolean disableClearDropDownWindow, DownloadCallback downloadCallback) {
        // Showing the delete menu and entering the adapter's delete mode always happen together,
        // with isClick passed as true.
        if (show) {
            deleteMenuLayout.setVisibility(View.VISIBLE);
        } else {
            deleteMenuLayout.setVisibility(View.GONE);
        }

        setEditStatus(show, true);
    }

    @Override
    public void updateCount(int unresolved_playlist_delete_already) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // The argument is a string resource id, resolved through the activity before the dialog
        // shows it.
        loadingDialog.show(activity.getString(unresolved_playlist_delete_already));
    }

    @Override
    public void showSelectAll(boolean noCard, boolean editable) {
        // The select-all label and the presenter's select-all flag are reset together whenever
        // this runs.
        selectAllButton.setText(activity.getResources().getString(R.string.phone_download_common_select_all));

        presenter.setSelectAll(false);

        whiteLine.setVisibility(editable ? View.VISIBLE : View.GONE);
        editButton.setText(editable ? "取消" : "编辑");

        // Emptiness comes from the adapter's full card list; with no cards the empty view and its
        // image are shown.
        boolean isVisible = adapter.getDownloadCards().size() > 0 ? true : false ;
        emptyView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        if (!isVisible) {
            emptyImage.setImageResource(R.drawable.common_general_empty_image);
        }

        // Ends by refreshing the delete button labels for the current selection count.
        refreshView();
    }
}
