/*
 * Lists the privilege names of a ListPrivilegeModel in a single column. The first entry is styled
 * as a bold header with top padding and a gradient. The row at model.rows - 1 gets a white
 * background with a 6 in its last corner argument. setModel takes the names straight from the
 * model, so it must receive a non-null model.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ListPrivilegeModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class PrivilegeListAdapter extends BaseAdapter {
    private Context context;
    private List<String> nameList;
    private ListPrivilegeModel model;

    public PrivilegeListAdapter(Context context) {
        this.context = context;
    }

    public void setModel(ListPrivilegeModel model) {
        this.model = model;
        this.nameList = model.nameList;
    }

    @Override
    public int getCount() {
        // A null nameList counts as an empty list.
        return this.nameList != null ? this.nameList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // There is no range or null check; the list view only asks for positions below getCount.
        return this.nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.p_vip_list_privilege_unit, null);
        }
        TextView title = convertView.findViewById(R.id.title);
        String t = this.getItem(position);

        title.setText(t);
        title.setTextColor(CashierThemeConfig.colorOverlayGray);

        // Typeface, padding and background are set on both branches, so a recycled view never
        // carries header styling into a normal row.
        if (position == 0) {

            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The 14dp top padding is converted to pixels for the current context.
            title.setPadding(0, StringUtils2.dip2px(context, 14), 0, 0);
            TextImageHelper.setGradientBackground(title, Color.parseColor("#EDEFF3"), Color.parseColor("#F7F9FC"), 0);
        } else {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setPadding(0, 0, 0, 0);
            title.setBackgroundColor(CashierThemeConfig.colorWhite);
        }

        if(position == 0) {
            // This replaces the header gradient set just above with the same colours plus a 6 in
            // the first corner argument.
            TextImageHelper.setGradientBackground(title,Color.parseColor("#EDEFF3"), Color.parseColor("#F7F9FC"),6,0,0,0);
        }else if (position == this.model.rows - 1) {
            TextImageHelper.setGradientBackground(title, CashierThemeConfig.colorWhite, CashierThemeConfig.colorWhite, 0, 0, 0, 6);
        }

        return convertView;
    }

}
