/*
 * Fills a grid of privilege strings from a ListPrivilegeModel, laid out in model.colums columns.
 * The cell count comes from model.totalCount, and cell index i maps to row i / colums and column i
 * % colums. getView gives its own styling to the header row, to the column equal to
 * model.selectedIndex, and to the right-most cells of the first and last rows. setModel must
 * receive a non-null model before the grid is shown, since every other method reads the model's
 * fields.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.ListPrivilegeModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class PrivilegeGridAdapter extends BaseAdapter  {

    private Context context;

    private ListPrivilegeModel model;
    private List<List<String>> gridData;

    public PrivilegeGridAdapter(Context context) {
        this.context = context;
    }

    public void setModel(ListPrivilegeModel model) {
        this.model = model;
        // The grid data is taken straight from the model; a null dataList makes getCount report
        // zero cells.
        this.gridData = model.dataList;
    }

    @Override
    public int getCount() {

        if(this.gridData == null) {
            return 0;
        }

        // The total comes from the model, not from the sizes of the nested lists, so totalCount
        // must not exceed the cells those lists hold.
        return model.totalCount;
    }

    @Override
    public String getItem(int i) {

        // The outer list is indexed by the cell's column position and the inner one by its row.
        // With colums 3, index 5 reads gridData.get(2).get(1), which getRow and getColumn place at
        // row 1, column 2.
        int row = i % model.colums;
        int colum = i / model.colums;

       return this.gridData.get(row).get(colum);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getRow(int updateIndex) {

        int row = updateIndex / model.colums;
        return row;
    }

    public int getColumn(int updateIndex) {
        int colum = updateIndex % model.colums;
        return colum;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if(convertView == null) {
            convertView = View.inflate(context,R.layout.p_vip_list_privilege_unit,null);
        }
        TextView title = convertView.findViewById(R.id.title);
        String t = this.getItem(i);

        title.setText(t);

        int row = getRow(i);
        int column = getColumn(i);

        if(row == 0) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The header row gets a two-colour gradient and other rows reset to plain white, so a
            // recycled cell loses header styling.
            TextImageHelper.setGradientBackground(title,Color.parseColor("#EDEFF3"), Color.parseColor("#F7F9FC"),0);
        }else {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setBackgroundColor(CashierThemeConfig.colorWhite);
        }

        // A cell in the selected column takes the theme's selected colours, replacing the
        // background set just above.
        if(column == this.model.selectedIndex) {
            title.setTextColor(CashierThemeConfig.ThemeStyle.selectedTextColor);
            title.setBackgroundColor(CashierThemeConfig.ThemeStyle.selectedBgColor);
        } else {
           title.setTextColor(Color.parseColor("#CC000000"));
        }

        // The right-most header cell is rebuilt with a 6 in one corner argument, keeping the
        // selected or header colours; with colums 4, index 3 gives row 0, column 3.
        if(row == 0) {
            if(column == this.model.colums - 1) {

                if(column == this.model.selectedIndex) {
                    TextImageHelper.setGradientBackground(title, CashierThemeConfig.ThemeStyle.selectedBgColor, CashierThemeConfig.ThemeStyle.selectedBgColor, 0, 6, 0, 0);
                }else {
                    TextImageHelper.setGradientBackground(title,Color.parseColor("#EDEFF3"), Color.parseColor("#F7F9FC"),0,6,0,0);
                }
            }
        }

        // The right-most cell of the last row is treated the same way with the 6 in a different
        // corner argument; with rows 3 and colums 4, index 11 gives row 2, column 3.
        if(row == this.model.rows -1) {
            if(column == this.model.colums - 1) {

                if(column == this.model.selectedIndex) {
                    TextImageHelper.setGradientBackground(title, CashierThemeConfig.ThemeStyle.selectedBgColor, CashierThemeConfig.ThemeStyle.selectedBgColor, 0, 0, 6, 0);
                }else {
                    TextImageHelper.setGradientBackground(title, CashierThemeConfig.colorWhite, CashierThemeConfig.colorWhite, 0, 0, 6, 0);
                }
            }
        }
       return convertView;
    }
}
