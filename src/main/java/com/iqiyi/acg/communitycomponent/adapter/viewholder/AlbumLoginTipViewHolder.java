/*
 * Row shown in the album list to prompt login, with a fixed tip text and a login button. Each tap
 * forwards to the LoginClickListener held at that moment, so the listener can be set or replaced
 * after construction, and taps before that do nothing.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.LoginClickListener;

public class AlbumLoginTipViewHolder extends RecyclerView.ViewHolder {

    private ImageView loginButton;
    private TextView tipText;
    private LoginClickListener loginListener;

    public AlbumLoginTipViewHolder(View itemView) {
        super(itemView);
        loginButton = itemView.findViewById(R.id.iv_login_btn);
        tipText = itemView.findViewById(R.id.login_tip_text);

        tipText.setText("登录后，关注的专辑会显示在这里哦~");

        loginButton.setOnClickListener(v -> {
            if (loginListener != null) {
                loginListener.onLoginClick();
            }
        });
    }

    public void setLoginListener(LoginClickListener loginListener) {
        this.loginListener = loginListener;
    }

}
