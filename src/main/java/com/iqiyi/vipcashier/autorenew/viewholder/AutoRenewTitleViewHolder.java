package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;

/**
 * The title above the offered products; it shows its layout as it is.
 */
public class AutoRenewTitleViewHolder extends AutoRenewAdapter.BaseViewHolder {

    public AutoRenewTitleViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
    }
}
