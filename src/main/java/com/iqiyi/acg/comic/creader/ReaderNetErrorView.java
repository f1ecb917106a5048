/*
 * A network-error panel for the reader, inflated from reader_error_network in the three-argument
 * constructor that the others chain to, with the reload text view looked up once. Callers show or
 * hide the whole panel with setContentVisible and set up the reload view with setReload.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;

public class ReaderNetErrorView extends LinearLayout {

    private TextView reloadButton;

    public ReaderNetErrorView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_error_network, this, true);

        reloadButton = findViewById(R.id.reader_error_network_tv_reload);
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setContentVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener is set even when the button is hidden, and passing null clears any listener set
     * before.
     */
    public void setReload(boolean reload, OnClickListener listener) {
        if (reload) {
            reloadButton.setVisibility(VISIBLE);
        } else {
            reloadButton.setVisibility(GONE);
        }
        reloadButton.setOnClickListener(listener);
    }
}
