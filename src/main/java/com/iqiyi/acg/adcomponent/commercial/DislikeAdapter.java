/*
 * Feeds the child options of one Nfc group into a GridView as single TextView cells, each half the
 * screen width less a fixed margin. The dialog creates it, calls setData once and attaches it to
 * the grid, which then calls getCount, getItem and getView. All three index data.child directly,
 * so non-null data with a non-null child array must be set before the grid asks for items.
 */
package com.iqiyi.acg.adcomponent.commercial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class DislikeAdapter extends BaseAdapter {
    private Context context;
    private AdServerData.Nfc data;

    /**
     * Holds the holder of whichever row getView bound last and is reassigned on every call.
     */
    ViewHolder viewHolder;

    public DislikeAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and any earlier data stays in place.
     */
    public void setData(AdServerData.Nfc data) {
        if (data == null) {
            return;
        }
        this.data = data;
    }

    @Override
    public int getCount() {
        // Requires data and data.child to be non-null, because there is no empty fallback here.
        return data.child.length;
    }

    @Override
    public AdServerData.NfcChild getItem(int position) {
        return this.data.child[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.dislike_dialig_item, parent, false);

            // The inflated layout's root is the TextView itself, so the holder stores the root
            // view directly.
            viewHolder.textView = (TextView) convertView;
            convertView.setTag(viewHolder);

            // The width is set only when a row is first inflated, and recycled rows keep the width
            // they already have.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = computeItemWidth();
            convertView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (data != null && data.child != null && data.child.length > 0) {
            String name = data.child[position].name;
            viewHolder.textView.setText(name);
        }

        return convertView;
    }

    public static int computeItemWidth() {
        // The width is the screen width minus 96dp, split in two. For example, a 1080px screen at
        // density 3 gives (1080 - 288) / 2 = 396px.
        int width = (DisplayUtils.getScreenWidth(AppGlobals.appContext) - DisplayUtils.dip2px(AppGlobals.appContext, 96)) / 2;
        return width;
    }

    private static class ViewHolder {
        TextView textView;
    }
}
