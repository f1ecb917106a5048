package com.velreren.zt.live.widgets;

import android.view.View;

/** Hands a view's clicks on to another listener (a row's part answering as the row does). */
public class ClickForwarder implements View.OnClickListener {
    private View.OnClickListener listener;

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
