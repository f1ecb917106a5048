/*
 * Shows a login prompt in the list and passes taps on it to a LoginClickListener set from outside.
 * Taps made before setListener is called are dropped.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.LoginClickListener;

public class LoginTipViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout loginView;
    private LoginClickListener listener;

    public LoginTipViewHolder(View itemView) {
        super(itemView);
        // tv_login is assigned to a FrameLayout field, so the layout must declare that id on a
        // FrameLayout or a subclass of it.
        loginView = itemView.findViewById(R.id.tv_login);
        loginView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginClick();
            }
        });
    }

    public void setListener(LoginClickListener listener) {
        this.listener = listener;
    }
}
