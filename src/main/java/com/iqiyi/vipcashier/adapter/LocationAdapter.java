/*
 * Supplies a list widget with one row per location. Each row shows a remote icon and a text label
 * in the cashier's overlay gray. When the location has a url, tapping the row dispatches a jump
 * action to it. setLocations only swaps the list reference, and the count, item and row methods
 * read that list again on every call.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private Context context;
    private List<Location> locations;

    public LocationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows until setLocations gives it
        // one.
        if (locations == null) {
            return 0;
        }
        return locations.size();
    }

    @Override
    public Location getItem(int i) {
        // A missing list or a position past its end yields null instead of throwing, and getView
        // then returns the row without filling it.
        if (null != locations && i < locations.size()) {
            return locations.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as it is, so every field and listener set below must be set
            // again on each call.
            view = View.inflate(context, R.layout.p_vip_privilege_unit, null);
        }
        final Location location = getItem(i);
        if (null == location) {
            return view;
        }
        ImageView img_privilege = (ImageView) view.findViewById(R.id.picon);
        TextView txt_privilege = (TextView) view.findViewById(R.id.ptitle);
        // The icon source goes into the view's tag just before the loader call, which is given
        // only the view.
        img_privilege.setTag(location.icon);
        ImageLoader2.loadImage(img_privilege);
        txt_privilege.setText(location.text);
        txt_privilege.setTextColor(CashierThemeConfig.colorOverlayGray);
        // A row whose url is empty has any click listener from a recycled use cleared here.
        if (!StringUtils2.isEmpty(location.url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpAction bean = new JumpAction();
                    bean.url = location.url;
                    ActionDispatcher.dispatch(context, 6, bean);
                }
            });
        } else {
            view.setOnClickListener(null);
        }
        return view;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
