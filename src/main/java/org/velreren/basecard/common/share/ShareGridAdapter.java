/*
 * Shows a list of ShareEntity items in a GridView of share targets, one icon-over-label cell per
 * entry. setDataSource stores the list and sets the grid to at most four columns. getCount,
 * getItem and getView read that same list rather than the ArrayAdapter's own storage.
 * notifyDatasetChanged redraws the grid after the list changes.
 */
package org.velreren.basecard.common.share;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ShareGridAdapter extends ArrayAdapter<ShareEntity> implements IShareAdapter
{
    protected List<ShareEntity> mDataSource;
    protected Context mContext;
    protected ResourcesToolForPlugin mResourceTool;
    protected GridView mGridView;

    public ShareGridAdapter(Context context, int resource, GridView gridView) {
        super(context, resource);
        mContext = ContextUtils.getOriginalContext(context);
        mResourceTool = ContextUtils.getHostResourceTool(context);
        mGridView = gridView;
    }

    @Override @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        if (result == null) {
            // The layout, label and icon are all looked up by name through the host resource tool,
            // so an entity's name and icon are resource key strings, not ids.
            result = LayoutInflater.from(mContext).inflate(mResourceTool.getResourceIdForLayout("layout_share_item"), null);
        }
        ShareEntity shareEntity = mDataSource.get(position);
        TextView textView = (TextView)result.findViewById(R.id.card_share_item);
        // With an empty name the label is not set, so a recycled view keeps the text of the item
        // it showed before.
        if (!TextUtils.isEmpty(shareEntity.getName())) {
            textView.setText(mResourceTool.getResourceIdForString(shareEntity.getName()));
        }
        // The icon goes in the top slot, above the label text.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, mResourceTool.getResourceIdForDrawable(shareEntity.getIcon()), 0, 0);
        return result;
    }

    @Override
    public void setDataSource(List<ShareEntity> data) {
        mDataSource = data;
        if(CollectionUtils.valid(mDataSource)) {
            // The column count is min(size, 4): 3 items give 3 columns, and 7 items give 4 columns
            // in two rows. A list that CollectionUtils.valid rejects leaves the count unchanged.
            if (mDataSource.size() < 4) {
                if(mGridView != null) {
                    mGridView.setNumColumns(mDataSource.size());
                }
            } else if (mGridView != null) {
                mGridView.setNumColumns(4);
            }
        }
    }

    @Override
    public List<ShareEntity> getDataSource() {
        return mDataSource;
    }

    @Override
    public void notifyDatasetChanged() {
        // Bridges the interface's method name to ArrayAdapter's notifyDataSetChanged.
        notifyDataSetChanged();
    }


    @Nullable
    @Override
    public ShareEntity getItem(int position) {
        // Returns null instead of the item whenever CollectionUtils.moreThanSize rejects the
        // position.
        return CollectionUtils.moreThanSize(mDataSource, position) ? mDataSource.get(position) : null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells before setDataSource is called.
        return mDataSource == null ? 0 : mDataSource.size();
    }
}
