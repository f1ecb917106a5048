/*
 * Binds a list of PackageItem entries to reusable rows that show each item's tvOrder value and a
 * selection icon. setPackageItems only swaps the list reference, so the caller must tell the
 * owning list view to refresh. getCount and getItem both treat a null list as empty. getView
 * styles each row from the item's isSelect flag. Both branches set the background, text colour and
 * icon visibility, so a recycled row never keeps the look of the item it showed before.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.util.ThemeReader;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.util.ViewUtils;

import java.util.List;

public class PreRequestAdapter extends BaseAdapter {
    private Context context;
    private List<PreRequestData.PackageItem> packageItems;

    public PreRequestAdapter(Context context) {
        this.context = context;
    }

    public void setPackageItems(List<PreRequestData.PackageItem> packageItems) {
        this.packageItems = packageItems;
    }

    @Override
    public int getCount() {
        return this.packageItems != null ? this.packageItems.size() : 0;
    }

    @Override
    public PreRequestData.PackageItem getItem(int position) {
        // A position at or past the end gives null instead of an exception; a negative position is
        // not checked and goes straight to List.get.
        if (packageItems != null && position < packageItems.size()) {
            return packageItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.p_pre_request_item, null);
        }
        PreRequestData.PackageItem item = getItem(position);
        if (item == null) {
            // When no item exists for the position, the view is returned as inflated or recycled,
            // with no styling applied.
            return convertView;
        }

        TextView mSelectItem = convertView.findViewById(R.id.pre_select_item);
        // Concatenating with an empty string turns tvOrder into text, whatever its declared type.
        mSelectItem.setText(item.tvOrder + "");
        ImageView mSelect = convertView.findViewById(R.id.pre_select_img);
        // The icon is applied on every bind; only its visibility below depends on the selection
        // state.
        ViewUtils.applySelectAllIcon(context, mSelect, true);

        if (item.isSelect) {
            ThemeViews.setBackgroundDimensRes(mSelectItem,1,R.color.p_color_e6b958,
                    R.color.p_color_bf8f4d,R.color.p_color_fffcf7,R.color.p_color_1acd9d5a,4);
            ThemeViews.setTextColorRes(mSelectItem,R.color.p_color_a67128,R.color.p_color_d9a45b);
            mSelect.setVisibility(View.VISIBLE);
        } else {
            ThemeViews.setBackgroundDimensRes(mSelectItem,1,R.color.p_color_dbdbdb,
                    R.color.p_color_45474d,R.color.p_color_ffffff,R.color.p_color_00ffffff,4);
            // Unselected rows take the theme's base text colour, looked up by key, instead of a
            // fixed resource pair.
            mSelectItem.setTextColor(ThemeReader.getInstance().getBaseColor("vip_base_text_color1"));
            mSelect.setVisibility(View.GONE);
        }
        return convertView;
    }
}
