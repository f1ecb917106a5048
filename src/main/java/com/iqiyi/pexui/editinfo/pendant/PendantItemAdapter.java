/*
 * Shows the pendant catalogue as selectable cells, tracks the selected cell and downloads pendant
 * archives into a private "pendant" directory on demand. The list is shared with the page that
 * created it, and the page adds entries and flips selected flags on it directly. Tapping a pendant
 * not yet on disk starts its download. Selection reaches the listener with the local file path
 * only once that file exists. Entry 0 stands for no pendant and never needs a file.
 */
package com.iqiyi.pexui.editinfo.pendant;

import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.download.FileDownloadCallback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.iqiyi.psdk.base.PsdkHelper;

import java.io.File;
import java.util.List;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.CircleLoadingView;

import psdk.v.PDV;

/**
 * 头像挂件列表adapter
 */
public class PendantItemAdapter extends RecyclerView.Adapter {
    /**
     * Receives the list position, the entry and the local path of its pendant file; the path is
     * empty when the zip URL is empty.
     */
    interface PendantSelectListener {
        void onPendantSelected(int pos, PendantItem item, String pendantPath);
    }

    /**
     * Starts at 0, matching the initially selected placeholder. It is also reset from the selected
     * flag whenever a selected row is bound, which is how flags set directly on the list become
     * the adapter's selection.
     */
    private int selectedPosition;
    private AccountBaseActivity context;
    /**
     * The same list instance the page fills, so the page has to call a notify method after
     * changing it.
     */
    private List<PendantItem> pendants;
    private PendantSelectListener listener;

    public PendantItemAdapter(AccountBaseActivity context, List<PendantItem> pendants,
        PendantSelectListener listener) {
        this.context = context;
        this.pendants = pendants;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PendantViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return pendants.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PendantViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.we, parent, false);

        return new PendantViewHolder(view);
    }

    public void bindHolder(final PendantViewHolder holder, final int position) {
        final PendantItem pendantItem = pendants.get(position);

        // 选中样式
        boolean isSelected = pendantItem.isSelected();
        holder.itemView.setSelected(isSelected);
        if (isSelected) {
            selectedPosition = position;
            holder.itemView.setBackgroundResource(R.drawable.psdk_pendant_choose);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Entry 0 has no sample image and shows the fixed no-pendant icon.
        if (position == 0) {
            holder.previewImage.setImageResource(R.drawable.psdk_no_pendant);
        } else {
            holder.previewImage.setImageURI(Uri.parse(pendantItem.getSampleUrl()));
        }

        // Rows are recycled, so the loading view is reset on every bind.
        holder.loadingView.setVisibility(View.GONE);
        // 第一项只用留白，所以只检查后面的头像挂件下载的情况
        if (position != 0 && !isPendantDownloaded(pendantItem.getZipUrl())) {
            holder.bottomImage.setVisibility(View.VISIBLE);
            holder.bottomImage.setImageResource(R.drawable.psdk_to_load_pendant);
            holder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible loading view means this row's download is already running, so
                    // repeated taps are ignored.
                    if (holder.loadingView.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    // 正在下载中
                    holder.bottomImage.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    downloadPendant(getPendantPath(pendantItem.getZipUrl()), pendantItem.getZipUrl(),
                        new FileDownloadCallback() {
                            @Override
                            public void onSuccess(String filePath) {
                                holder.loadingView.setVisibility(View.GONE);
                                // Selecting after the download lets selectPendant find the file
                                // and pass it to the listener.
                                selectPendant(position, pendantItem);
                            }

                            @Override
                            public void onFailed(String error) {
                                holder.loadingView.setVisibility(View.GONE);
                                holder.bottomImage.setVisibility(View.VISIBLE);
                                holder.bottomImage.setImageResource(R.drawable.psdk_to_load_pendant);
                            }
                        });
                }
            });
        } else {
            // 挂件已经下载
            holder.bottomImage.setVisibility(View.GONE);
            holder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPendant(position, pendantItem);
                }
            });
        }
    }

    public void selectPendant(int position, PendantItem item) {
        // Deselects the previous entry, selects the new one and redraws both rows. Tapping the
        // current position skips this but still notifies the listener.
        if (selectedPosition != position) {
            pendants.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            pendants.get(selectedPosition).setSelected(true);
            notifyItemChanged(selectedPosition);
        }

        // A pendant that is not downloaded is highlighted but not reported, so the preview keeps
        // its previous image.
        if (position == 0 || isPendantDownloaded(item.getZipUrl())) {
            // 去掉挂件时，以原头像合成，挂件已下载好时，显示合成的图
            if (listener != null) {
                listener.onPendantSelected(position, item, getPendantPath(item.getZipUrl()));
            }
        }
    }

    private boolean isPendantDownloaded(String url) {
        if (StringUtils2.isEmpty(url)) {
            return false;
        }

        String pendantFilePath = new StringBuilder(getPendantDir())
            .append(File.separator).append(getFileName(url)).toString();
        File file = new File(pendantFilePath);
        return (file.exists() && file.isFile());
    }

    /**
     * Takes the text from the last separator up to the last dot, keeping the separator; for
     * ".../p/abc.zip" it returns "/abc".
     */
    private String getFileName(final String url) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        }

        int start = url.lastIndexOf(File.separator);
        int end = url.lastIndexOf(".");
        return url.substring(start, end);
    }

    private String getPendantDir() {
        return StorageCheckor.getInternalStorageFilesDir(context, "pendant").getAbsolutePath();
    }

    /**
     * Builds the same path that isPendantDownloaded checks and that downloads are written to, so a
     * finished download is recognised by the next check.
     */
    public String getPendantPath(String url) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        }

        return getPendantDir() + File.separator + getFileName(url);
    }

    /**
     * With no network, a toast is shown and the callback's onFailed is called.
     */
    private void downloadPendant(String filePath, String url, FileDownloadCallback callback) {
        // An empty URL returns without invoking the callback.
        if (StringUtils2.isEmpty(url)) {
            return;
        }

        if ("-1".equals(NetworkTypeUtils.getNetworkTypeCode(context))) {
            ToastHelper.showToast(context, R.string.an6);
            callback.onFailed(context.getString(R.string.an6));
        } else {
            // Downloads into filePath under the zip's base name.
            PsdkHelper.getInstance().downloadFile(url, getFileName(url), filePath, callback);
        }
    }

    static class PendantViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        PDV previewImage;
        PDV bottomImage;
        CircleLoadingView loadingView;

        private PendantViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            previewImage = itemView.findViewById(R.id.psdk_pendant_preview_img);
            bottomImage = itemView.findViewById(R.id.psdk_pendant_bottom_img);
            loadingView = itemView.findViewById(R.id.loading_view);

            // The loading indicator takes its colour from the current theme config.
            ThemeConfig s = ThemeManager.getInstance().getConfig();
            loadingView.setLoadingColor(StringUtils2.parseColor(s.loadingColor));
        }
    }
}
