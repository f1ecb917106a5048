/*
 * Binds one download row: title, cover, a control icon whose drawable level encodes the state, a
 * read or resume label, and a progress line. bind refreshes all of these, bindDownload only
 * progress and control, and setEditState only the selection UI. The holder keeps the bound item
 * and position so that edit-mode click listeners report whatever row is bound at click time.
 * setListener must run before bind, because bindControl and bindRead capture the listener in
 * effect at bind time.
 */
package com.iqiyi.acg.comic.cdownload.manage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownload.manage.ComicDownloadItem2;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.disk.DiskUsageMonitor;
import com.iqiyi.commonwidget.card.CommonItemCoverView;

public class AcgComicDownloadManageViewHolder extends RecyclerView.ViewHolder {
    private TextView gotoReaderView;
    private View extraContainer;
    private CommonItemCoverView coverView;
    private ImageView controllerIcon;

    private ItemActionListener listener;
    private ComicDownloadItem2 item;
    private int position;
    /**
     * editMode and selected mirror the last state applied, so views are touched only when that
     * state changes.
     */
    private boolean editMode = false;
    private boolean selected = false;
    private TextView titleView;
    private View selectIndicator;
    private View selectPlaceholder;
    private TextView progressView;

    public AcgComicDownloadManageViewHolder(View itemView) {
        super(itemView);

        selectIndicator = itemView.findViewById(R.id.view_comic_download_manage_select_indicator);
        selectPlaceholder = itemView.findViewById(R.id.view_comic_download_manage_item_select_placeholder);
        coverView = itemView.findViewById(R.id.view_comic_download_manage_item_cover);
        controllerIcon = itemView.findViewById(R.id.view_comic_download_manage_item_controller);
        titleView = itemView.findViewById(R.id.view_comic_download_manage_item_title);
        progressView = itemView.findViewById(R.id.view_comic_download_manage_item_progress);
        gotoReaderView = itemView.findViewById(R.id.view_comic_download_manage_item_goto_reader);
        extraContainer = itemView.findViewById(R.id.view_comic_download_manage_item_extra_container);
    }

    public void bind(ComicDownloadItem2 info, int position) {
        this.position = position;
        this.item = info;
        titleView.setText(info.getTitle());
        coverView.setCoverImageUrl(info.getCoverUrl());
        bindControl(position, info, controllerIcon, coverView, listener);
        // disableEnter is false here, so the read label is always shown and clickable.
        bindRead(position, info, gotoReaderView, extraContainer, listener, false);
        bindProgress(info, progressView);
    }

    /**
     * Lighter refresh for the "download" payload; the title, cover and read label are left as they
     * are.
     */
    public void bindDownload(ComicDownloadItem2 info, int position) {
        bindProgress(info, progressView);
        bindControl(position, info, controllerIcon, coverView, listener);
    }

    public void setEditState(boolean editMode, boolean selected) {
        // XOR is true only on an actual mode change, so listeners are not recreated on every bind.
        if (this.editMode ^ editMode) {
            this.editMode = editMode;

            // 选择指示器
            selectIndicator.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectPlaceholder.setVisibility(editMode ? View.VISIBLE : View.GONE);
            if (editMode) {
                // These listeners read the item and position fields at click time. If the holder
                // is rebound to another row, clicks report that row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickSelect(item, position);
                        }
                    }
                });
                selectPlaceholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickSelect(item, position);
                        }
                    }
                });
            } else {
                // Leaving edit mode removes only the select listeners. The cover's control click
                // and the read container's click remain.
                itemView.setOnClickListener(null);
                selectPlaceholder.setOnClickListener(null);
            }
        }

        // 选择状态
        setSelectedState(selected);
    }

    public void setSelectedState(boolean selected) {
        if (this.selected ^ selected) {
            this.selected = selected;
            selectIndicator.setSelected(selected);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private void bindControl(final int position, final ComicDownloadItem2 info, ImageView iconView,
                             View container, final ItemActionListener listener) {
        // Level 1 means error, 2 paused and 3 downloading. Level 0, with the icon hidden, covers
        // completed or any other status. The branch order does not matter, since error and paused
        // both require active to be false.
        int level = 0;
        if (info.isError()) {
            level = 1;
            iconView.setVisibility(View.VISIBLE);
        } else if (info.isPaused()) {
            level = 2;
            iconView.setVisibility(View.VISIBLE);
        } else if (info.isDownloading()) {
            level = 3;
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        iconView.setImageLevel(level);
        // The whole cover acts as the control button, even when the icon is hidden.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickControl(info, position);
                }
            }
        });
    }

    private void bindRead(final int position, final ComicDownloadItem2 info, TextView text, View container,
                          final ItemActionListener listener, boolean disableEnter) {
        if (disableEnter) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            AcgHistoryItemData history = info.getHistory();

            // With history the label reads "续看" + chapter title + "话". Otherwise it uses the
            // entity's episode order, and failing that "开始1话". For example, a history chapter
            // title of "12" gives "续看12话".
            String readText = history != null ? ("续看" + history.currentChapterTitle + "话")
                    : info.getEntity() != null ? ("开始" + info.getEntity().episodeOrder + "话")
                    : "开始1话";
            text.setText(readText);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickRead(info, position);
                    }
                }
            });
        }
    }

    private void bindProgress(ComicDownloadItem2 info, TextView text) {
        String progressText;
        if (info.isCompleted()) {
            // For a completed comic with 20 chapters, this gives "下载完成(20话),共" followed by the
            // first two strings returned by formatSize.
            String sizeText = "(" + info.getTotalChapters() + "话),";
            String[] sizeArray = DiskUsageMonitor.formatSize(info.getTotalSize());
            sizeText += "共" + sizeArray[0] + sizeArray[1];
            progressText = "下载完成" + sizeText;
        } else {
            String status;
            if (info.isDownloading()) {
                status = "下载中";
            } else if (info.isError()) {
                status = "下载出错";
            } else {
                status = "已暂停";
            }
            // For example, 3 of 10 chapters while downloading gives "下载中(3/10话)", and the same
            // counts while paused give "已暂停(3/10话)".
            progressText = status + "(" + info.getDownloadedChapters() + "/" + info.getTotalChapters() + "话" + ")";
        }

        // The text is enabled only while downloading or on error, and selected tells those two
        // apart. When disabled, the selected flag keeps its previous value.
        boolean enabled = info.isDownloading() || info.isError();
        text.setEnabled(enabled);
        if (enabled) {
            text.setSelected(info.isDownloading());
        }
        text.setText(progressText);
    }
}
