package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.webview.widget.WebProgressBar;

/**
 * The progress bar of QYWebviewCorePanel, coloured by the container's configuration.
 */
public class QYWebviewCoreProgress extends WebProgressBar {
    public QYWebviewCoreProgress(Context context) {
        super(context);
    }

    public QYWebviewCoreProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
