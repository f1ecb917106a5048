package com.iqiyi.webview.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.widget.IWebWidget;
import com.iqiyi.webview.widget.WebProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the web panels: a layout that builds its content (web view, header, empty page,
 * progress bar) in buildContentView, and holds the widgets that work through its bridge.
 */
public class WebContainerView extends RelativeLayout {
    private static boolean sDataDirectorySuffixSet;
    private final List<IWebWidget> mWidgets = new ArrayList<>();

    public WebContainerView(Context context) {
        super(context);
    }

    /** Builds the children of the panel; the panels fill it in. */
    protected void buildContentView() {
    }

    /** The panel's bridge; null until it has one. */
    public Bridge getBridge() {
        return null;
    }

    public WebProgressBar getProgressBar() {
        return null;
    }

    /** Adds a widget and hands it the bridge. */
    public void addWidget(IWebWidget widget) {
        if (widget == null || mWidgets.contains(widget)) {
            return;
        }
        mWidgets.add(widget);
        widget.init(getBridge());
    }

    public List<IWebWidget> getWidgets() {
        return mWidgets;
    }

    /**
     * A web view in a process other than the app's main one needs its own data directory: the
     * suffix is that process's name, set once, before the first web view of the process.
     */
    protected void initDataDirectorySuffix(Activity activity) {
        if (sDataDirectorySuffixSet || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        sDataDirectorySuffixSet = true;
        String process = Application.getProcessName();
        if (TextUtils.isEmpty(process) || process.equals(activity.getPackageName())) {
            return;
        }
        try {
            WebView.setDataDirectorySuffix(process.substring(process.lastIndexOf(':') + 1));
        } catch (IllegalStateException e) {
            // a web view of this process already exists and has its directory
        }
    }
}
