/*
 * A RecyclerView row with a label and a switch: tapping the row toggles the switch and reports the
 * new state to a ShieldClickListener, but only when the network is available.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class ShieldViewHolder extends RecyclerView.ViewHolder {
    protected TextView textView;
    protected ImageView switchView;
    private ShieldClickListener listener;
    /**
     * Mirrors the switch view's selected state; setSelected keeps the two in step.
     */
    private boolean selected;

    public ShieldViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            // Without a network, the tap only shows a toast and leaves the switch unchanged.
            if (!NetUtils.isNetworkAvailable()) {
                ToastHelper.showToastRes(v.getContext(), R.string.loadingview_network_failed_try_later);
                return;
            }
            // With no listener the tap is ignored; otherwise the state flips first, so the
            // listener gets the new value, for example true after tapping a switch that was off.
            if (listener != null) {
                setSelected(!selected);
                listener.onShieldClick(selected);
            }
        });
        textView = itemView.findViewById(R.id.sns_shield_tv);
        switchView = itemView.findViewById(R.id.sns_shield_switch);
    }

    public void setListener(ShieldClickListener listener) {
        this.listener = listener;
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        switchView.setSelected(selected);
    }

    public interface ShieldClickListener {
        void onShieldClick(boolean shieldState);
    }
}
