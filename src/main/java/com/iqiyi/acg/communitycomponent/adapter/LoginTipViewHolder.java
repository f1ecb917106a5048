/*
 * Shows a row with a login prompt. The click handler is installed once in the constructor and
 * reads the current listener field at click time.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.communitycomponent.R;

/**
 * Describe : 未登录关注动态登录入口提示
 */
public class LoginTipViewHolder extends RecyclerView.ViewHolder {
    private LoginTipListener loginTipListener;
    private FrameLayout loginTipLayout;

    public LoginTipViewHolder(View itemView) {
        super(itemView);
        loginTipLayout = (FrameLayout) itemView.findViewById(R.id.tv_login);
        loginTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setLoginTipListener is called, or after it is given null, do
                // nothing.
                if (loginTipListener != null) {
                    loginTipListener.onLoginTipClick();
                }
            }
        });
    }

    public void setLoginTipListener(LoginTipListener loginTipListener) {
        this.loginTipListener = loginTipListener;
    }

    public interface LoginTipListener {
        void onLoginTipClick();
    }
}
