/*
 * Empty-state row for the auto-renew list: each bind loads the Lottie animation that matches the
 * current theme, restarts it and colours the message, ignoring the position and the data.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class BlankViewHolder extends AutoRenewAdapter.BaseViewHolder {
    public LottieAnimationView noArIcon;
    public TextView noArMsg;

    public  BlankViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
        noArIcon = view.findViewById(R.id.p_no_ar_icon);
        noArMsg = view.findViewById(R.id.p_no_ar_msg);
    }

    @Override
    public void bindData(int i, AutoRenewData autoRenewData) {
        // Night mode is read from the item view's context, and the asset is reloaded on every
        // bind, so a rebind restarts the animation.
        if (ThemeViews.isNightMode(itemView.getContext())) {
            noArIcon.setAnimation("p_no_content_dark.json");
        } else {
            noArIcon.setAnimation("p_no_content_light.json");
        }
        noArIcon.playAnimation();
        ThemeViews.setTextColorRes(noArMsg, R.color.p_color_8e939e, R.color.p_color_686b70);
    }
}
