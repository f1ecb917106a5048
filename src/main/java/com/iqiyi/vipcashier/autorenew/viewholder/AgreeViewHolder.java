package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;

/**
 * The agreement and help row (both locations set); it shows its layout as it is.
 */
public class AgreeViewHolder extends AutoRenewAdapter.BaseViewHolder {

    public AgreeViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
    }
}
