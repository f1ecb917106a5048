/*
 * Shows the reader's network error screen. Each constructor stores the context, inflates
 * reader_error_network into this layout and caches the reload button and the middle text.
 * setReload then toggles the button, attaches the caller's click listener and sets the message.
 */
package com.iqiyi.acg.biz.cartoon.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

/**
 * 阅读器网络异常view
 *
 */
public class ReaderNetErrorView extends RelativeLayout{

    private TextView reloadButton;
    private TextView middleText;

    private Context context;

    public ReaderNetErrorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ReaderNetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflation reads the stored context field, so every constructor assigns it before calling
     * this.
     */
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.reader_error_network, this, true);
        reloadButton = findViewById(R.id.reader_error_network_tv_reload);
        middleText = findViewById(R.id.reader_error_network_tv_middle);
    }

    /**
     * 设置重新加载按钮的点击监听，提示文案固定为读取错误
     */
    public void setReload(boolean showReloadButton, String middle,OnClickListener listener) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout;
        // the listener below is attached whether or not the button is shown.
        reloadButton.setVisibility(showReloadButton ? View.VISIBLE : View.GONE);
        reloadButton.setOnClickListener(listener);
        middleText.setText(R.string.read_error);
    }
}
