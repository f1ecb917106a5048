package com.iqiyi.lightning.reader.catalog;

import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.model.Volume;
import com.iqiyi.lightning.reader.CatalogAdapter;

import java.util.List;

/**
 * The reader's catalog drawer: the book's volumes and chapters in an expandable list, headed by
 * the book's serial status.
 */
public class CatalogHelper {
    private final ExpandableListView listView;
    private final CatalogAdapter adapter;
    private final TextView statusView;

    public CatalogHelper(ExpandableListView listView) {
        this.listView = listView;
        statusView = new TextView(listView.getContext());
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = listView.getResources().getDimensionPixelSize(R.dimen.light_reader_catalog_padding);
        statusView.setPadding(padding, padding, padding, padding);
        listView.addHeaderView(statusView, null, false);
        adapter = new CatalogAdapter(listView.getContext());
        listView.setAdapter(adapter);
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        listView.setOnChildClickListener(listener);
    }

    /** Full screen hides the status bar, so the list starts at the top; else below the bar. */
    public void setFullScreen(boolean fullScreen, boolean notched) {
        int top = fullScreen && !notched ? 0 : ScreenUtils.getStatusBarHeight(listView.getContext());
        listView.setPadding(listView.getPaddingLeft(), top, listView.getPaddingRight(), listView.getPaddingBottom());
    }

    public void scrollTo(int volumeIndex, int chapterIndex) {
        if (volumeIndex < 0 || volumeIndex >= adapter.getGroupCount()) {
            return;
        }
        listView.expandGroup(volumeIndex);
        listView.setSelectedChild(volumeIndex, chapterIndex, true);
        adapter.setReadPosition(volumeIndex, chapterIndex);
    }

    public void setData(long bookId, List<Volume> volumes, int memberRights, boolean monthly) {
        adapter.setData(volumes, memberRights, monthly, false);
    }

    /** "Serializing, up to chapter N" or "completed"; a negative order leaves the chapter out. */
    public void setSerializeInfo(boolean serializing, int latestOrder) {
        if (!serializing) {
            statusView.setText(R.string.lightning_completed);
        } else if (latestOrder < 0) {
            statusView.setText(R.string.lightning_serializing);
        } else {
            statusView.setText(listView.getResources().getString(R.string.light_reader_catalog_latest, latestOrder));
        }
    }
}
