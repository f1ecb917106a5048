/*
 * Shows the Location entries of a MenuModel as menu rows, each with an icon, a title and a click
 * handler. setMenuModel stores a non-empty list and refreshes the view. On click, a row sends a
 * pingback chosen by the entry's menuType. It then hands the entry's url to ActionDispatcher, with
 * jump type 5 for menuType 0 and 7 for every other type.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.MenuModel;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class TitleMenuAdapter extends BaseAdapter {
    private Context context;
    private List<Location> locations;

    public TitleMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as zero rows.
        return locations != null && locations.size() > 0 ? locations.size() : 0;
    }

    @Override
    public Location getItem(int position) {
        // An empty or null list gives null; a position past the end of a non-empty list is not
        // checked.
        return locations != null && locations.size() > 0 ? locations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when a view is first inflated; a recycled view keeps
            // whichever layout it was built with.
            if (ActivityUtils.useOldLayout) {
                convertView = View.inflate(context, R.layout.p_vip_title_menu_item_old, null);
            } else {
                convertView = View.inflate(context, R.layout.p_vip_title_menu_item, null);
            }
        }

        Location item = getItem(position);
        if (item == null) {
            return convertView;
        }

        LinearLayout panelLayout = convertView.findViewById(R.id.panel);
        ImageView panelImg = convertView.findViewById(R.id.panel_img);
        TextView panelTitle = convertView.findViewById(R.id.panel_title);

        // The title colour is reset on each bind from the theme config.
        panelTitle.setTextColor(CashierThemeConfig.colorTransparentDark);

        // The icon value is placed in the image view's tag before loadImage, which is given only
        // the view.
        panelImg.setTag(item.icon);
        ImageLoader2.loadImage(panelImg);
        panelTitle.setText(item.text);
        // The whole row carries its Location as a tag.
        convertView.setTag(item);
        // The handler is set again on each bind, so a recycled row dispatches for its current
        // entry and not the one it showed before.
        bindClickListener(panelLayout, item);
        return convertView;
    }

    public void setMenuModel(MenuModel model) {
        // A null model or an empty list is ignored, leaving the current rows and adapter state
        // untouched.
        if (model != null && model.list != null && model.list.size() > 0) {
            locations = model.list;
            notifyDataSetChanged();
        }
    }

    private void bindClickListener(LinearLayout panelLayout, Location location) {
        if (panelLayout == null || location == null) {
            return;
        }

        panelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh action is built on each click from the url the Location holds at that
                // moment.
                JumpAction action = new JumpAction();
                action.url = location.url;

                int jumpType = 5;
                // menuType 0 sends a show pingback and keeps jump type 5.
                if (location.menuType == 0) {
                    PingbackReporter.sendOnlineServiceShow("","");
                } else {
                    if (location.menuType == 1) {
                        PingbackReporter.sendAutoRenewManagerClick("","");
                    } else if (location.menuType == 3) {
                        PingbackReporter.sendPhonePaymentClick();
                    } else if (location.menuType == 4) {
                        PingbackReporter.sendOnlineServiceClick();
                    } else if (location.menuType == 5) {
                        PingbackReporter.sendServiceEntryClick();
                    }
                    // Every other menuType dispatches with jump type 7, including values such as 2
                    // that have no pingback branch.
                    jumpType = 7;
                }
                ActionDispatcher.dispatch(context, jumpType, action);
            }
        });
    }
}
