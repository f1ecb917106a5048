package com.iqiyi.commoncashier.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.basepay.util.WebUtil;

/**
 * Binds a market row's button: a tap opens the row's link and tells the listener which row.
 */
public class MarketAdLoader {

    public interface OnMarketClickListener {
        void onClick(String marketKey);
    }

    private final Activity activity;

    public MarketAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void bindMarket(final PayResultAdSpaceItemModel item, View button, final OnMarketClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.bizData)) {
                    WebUtil.openUrl(activity, item.bizData);
                }
                if (listener != null) {
                    listener.onClick(item.title);
                }
            }
        });
    }
}
