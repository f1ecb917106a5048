/*
 * Backs the recommend dialog's grid with one text label per reason, taken from a
 * semicolon-separated string. setItemsFromString must be called before the grid is bound. getView
 * inflates or reuses an item view whose root is the TextView and fills it with the label at that
 * position.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendDialogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 until options are set.
     */
    private List<String> items = new ArrayList<>();
    ViewHolder holder;

    public RecommendDialogAdapter(Context context){
        this.context = context;
    }

    /**
     * Null or empty input leaves the current list unchanged. For "a;b;c" the list holds three
     * labels. Trailing empty pieces are dropped by split, so "a;b;" gives two. The resulting list
     * has a fixed size.
     */
    public void setItemsFromString(String optionString){
        if(TextUtils.isEmpty(optionString)) {
            return;
        }
        items = Arrays.asList(optionString.split(";"));
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.home_recommend_dialog_item, parent, false);
            // The item layout's root must be a TextView, or this cast fails.
            holder.label = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item;
        if (items == null || items.isEmpty()) {
            return convertView;
        }else {
            item = items.get(position);
            holder.label.setText(item);
        }

        return convertView;
    }

    @Override
    public String getItem(int position) {
        // A position out of range gives an empty string instead of throwing.
        if(position < 0 || position >= getCount())
            return "";
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView label;
    }

}
