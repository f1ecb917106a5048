package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;

/**
 * The tab row above two or more auto-renewed VIPs; it shows its layout as it is.
 */
public class AutoRenewTabViewHolder extends AutoRenewAdapter.BaseViewHolder {

    public AutoRenewTabViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
    }
}
