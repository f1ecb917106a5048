/*
 * Lists downloaded items that can be cleaned, lets the user tick them one by one or all at once,
 * and deletes the ticked ones. The dialog is the CleanDownloadView for an OfflineCleanPresenter
 * and feeds an OfflineCleanAdapter. onCreate builds the layout, attaches the adapter and asks the
 * presenter to load objects, which arrive through showCleanList. Row checkbox and click events are
 * forwarded to the presenter. The overridden view methods redraw the delete button, the select-all
 * row and the size total. Deletion runs through the presenter with this dialog's handler, and
 * messages on that handler close the loading dialog and, for one code, the dialog itself.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.commonview.CleanStorageDialogController;
import com.iqiyi.acg.videocomponent.download.contract.CleanDownloadView;
import com.iqiyi.acg.videocomponent.download.episode.presenter.OfflineCleanPresenter;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter.OfflineCleanAdapter;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import org.velreren.basecore.widget.tips.LoadingDialog;

public class CleanDownloadDialog extends Dialog implements CleanDownloadView, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private OfflineCleanPresenter controller;
    private View rootView;
    private ListView listView;
    private Activity activity;
    private OfflineCleanAdapter adapter;
    private TextView selectAllTitle;
    private TextView deleteButton;
    private TextView closeButton;
    private TextView cleanSize;
    private TextView cleanTips;
    private ImageView checkBox;
    private LoadingDialog loadingDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    if (null != loadingDialog) {
                        loadingDialog.loadSuccess((String) msg.obj, true);
                    }
                    dismiss();
                    break;
                case 1000:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only through setSelectedCount and returned by getCleanCount. It is kept apart from the
     * adapter's selection, which getSelectedCleanCount counts, so the two numbers can differ.
     */
    private int selectedCount;

    /**
     * The presenter and adapter are created here, before onCreate builds any views. The dialog
     * passes itself to the adapter both as checked-change listener and as click listener, so row
     * events reach onCheckedChanged and onClick below.
     */
    public CleanDownloadDialog(Activity activity, CleanStorageDialogController.FROM_TYPE type) {
        super(activity, R.style.addialog);
        this.activity = activity;
        controller = new OfflineCleanPresenter(activity, this, type);
        adapter = new OfflineCleanAdapter(activity, this, this);
    }

    /**
     * With a null or empty selection the dialog simply closes and no task starts. Otherwise the
     * loading dialog is shown before the task starts, so the handler messages always find it.
     */
    private void deleteSelected() {
        final List<DownloadCleanObject> selected = adapter.getSelectedObjects();
        if (selected == null || selected.isEmpty()) {
            dismiss();
            return;
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show(activity.getResources().getString(R.string.phone_download_deleting));
        controller.startDeleteTask(handler, selected);
    }

    private void initViews() {
        // Must run before showEmptyState and refreshSelection, which use the views found here.
        // Touching outside does not cancel the dialog, so it closes only through the close button,
        // an empty delete, or handler code 1002.
        rootView = com.velreren.baselib.utils.a21Aux.UiHelper.inflate(activity, R.layout.phone_download_offline_clean_ui, null);
        closeButton = rootView.findViewById(R.id.clean_ui_tv_close);
        listView = rootView.findViewById(R.id.clean_ui_listview);
        checkBox = rootView.findViewById(R.id.clean_ui_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggleSelectAll();
            }
        });
        selectAllTitle = rootView.findViewById(R.id.clean_ui_tv_checkbox_title);
        cleanTips = rootView.findViewById(R.id.clean_ui_tv_clean_tips);
        cleanSize = rootView.findViewById(R.id.clean_ui_tv_clean_size);
        deleteButton = rootView.findViewById(R.id.clean_ui_tv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Wires the close button to dismiss and attaches the adapter. The tip and size rows are hidden
     * until refreshCleanList finds a selection.
     */
    private void showEmptyState() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        cleanTips.setVisibility(View.GONE);
        cleanSize.setVisibility(View.GONE);

    }

    @Override
    public void updateCleanView() {
        int selectCount = getSelectedCleanCount();
        if (selectCount == 0) {
            deleteButton.setTextColor(Color.LTGRAY);
            deleteButton.setGravity(Gravity.CENTER);
            deleteButton.setText(R.string.menu_phone_download_remove);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setTextColor(0xFFFF3B30);
            deleteButton.setBackgroundResource(android.R.color.white);
            deleteButton.setText(activity.getString(R.string.phone_download_remove_text, String.valueOf(selectCount)));
            deleteButton.setEnabled(true);
        }
        deleteButton.setBackgroundResource(R.drawable.phone_download_clean_ui_delete_button_selector);
    }

    public void refreshSelection() {
        controller.loadDownloadObjects();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row checkbox's tag holds its DownloadCleanObject, which is forwarded together with
        // the new checked state.
        DownloadCleanObject cleanObject = (DownloadCleanObject) buttonView.getTag();
        controller.onItemSelected(cleanObject, isChecked);
    }

    @Override
    public void onClick(View v) {
        // The clicked row's tag is its ViewHolder. The presenter's all-selected flag is cleared
        // first, then the adapter toggles the row, and the resulting checked state is reported.
        OfflineCleanAdapter.ViewHolder viewHolder = (OfflineCleanAdapter.ViewHolder) v.getTag();
        controller.setAllSelected(false);
        boolean currentChecked = adapter.toggleChecked(viewHolder);
        controller.onSelectAllChanged(currentChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
        showEmptyState();
        refreshSelection();
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;

    }

    @Override
    public int getSelectedCleanCount() {
        // A null list from the adapter counts as zero.
        return adapter.getSelectedObjects() != null ? adapter.getSelectedObjects().size() : 0;
    }

    @Override
    public void setCleanAll(boolean isCleanAll) {
        // True shows the unselect-all text and the selected checkbox image. False shows the
        // select-all text padded with four spaces and the normal image.
        if (isCleanAll) {
            selectAllTitle.setText(activity.getString(R.string.phone_bottom_unselect_all_text));
            checkBox.setBackgroundResource(R.drawable.phone_download_checkbox_selected);
        } else {
            selectAllTitle.setText(activity.getString(R.string.phone_bottom_select_all_text) + "    ");
            checkBox.setBackgroundResource(R.drawable.phone_download_checkbox_normal);
        }
    }

    @Override
    public int getCleanCount() {
        return selectedCount;
    }

    // Items never played are selected by default.
    private void showDeleteFailure(List<DownloadCleanObject> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        int failCount = 0;
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).getDownloadObject().playRc == 0) {
                failCount++;
                objects.get(i).setDefaultSelect(true);
            }
        }
        if (failCount > 0) {
            adapter.markExpiredForDelete();
        }

    }

    @Override
    public void setCleanLoading(boolean isLoading) {
        adapter.selectAll(isLoading);
    }

    @Override
    public void showCleanList(List<DownloadCleanObject> downloadObjects) {
        adapter.setObjects(downloadObjects);
        showDeleteFailure(downloadObjects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshCleanList() {
        if (getSelectedCleanCount() == 0) {
            cleanTips.setVisibility(View.GONE);
            cleanSize.setVisibility(View.GONE);
        } else {
            cleanTips.setVisibility(View.VISIBLE);
            cleanSize.setVisibility(View.VISIBLE);
            long cleanSizeBytes = controller.calculateCleanSize(adapter.getSelectedObjects());
            cleanSize.setText(StringUtils.byte2XB(cleanSizeBytes));
        }
    }

}
