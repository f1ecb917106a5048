package com.iqiyi.webview.event;

import com.iqiyi.webview.api.listener.Event2;
import com.iqiyi.webview.api.listener.LaunchAppResolvedEventListener;
import com.iqiyi.webview.api.listener.LaunchAppResultEventListener;
import com.iqiyi.webview.api.listener.Message2;
import com.iqiyi.webview.api.listener.PageLoadFinishedEvent;
import com.iqiyi.webview.api.listener.PageLoadFinishedEventListener;
import com.iqiyi.webview.api.listener.Task2;
import com.iqiyi.webview.api.listener.ViewClickEventListener;

/**
 * Hands a web panel's events to the one listener of each kind that its owner set.
 */
public class WebViewEventDispatcher {
    public static class ViewClickEvent implements Task2 {
    }

    public static class LaunchAppResolvedEvent implements Event2 {
        private boolean resolved;

        public void setResolved(boolean resolved) {
            this.resolved = resolved;
        }

        public boolean isResolved() {
            return resolved;
        }
    }

    public static class LaunchAppResultEvent implements Message2 {
        private boolean success;

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    private ViewClickEventListener viewClickEventListener;
    private PageLoadFinishedEventListener pageLoadFinishedEventListener;
    private LaunchAppResolvedEventListener launchAppResolvedEventListener;
    private LaunchAppResultEventListener launchAppResultEventListener;

    public void setViewClickEventListener(ViewClickEventListener listener) {
        viewClickEventListener = listener;
    }

    public void setPageLoadFinishedEventListener(PageLoadFinishedEventListener listener) {
        pageLoadFinishedEventListener = listener;
    }

    public void setLaunchAppResolvedEventListener(LaunchAppResolvedEventListener listener) {
        launchAppResolvedEventListener = listener;
    }

    public void setLaunchAppResultEventListener(LaunchAppResultEventListener listener) {
        launchAppResultEventListener = listener;
    }

    /** true when the listener has taken the click over. */
    public boolean dispatchViewClickEvent(ViewClickEvent event) {
        return viewClickEventListener != null && viewClickEventListener.accept(event);
    }

    public void dispatchPageLoadFinishedEvent(PageLoadFinishedEvent event) {
        if (pageLoadFinishedEventListener != null) {
            pageLoadFinishedEventListener.onResult(event);
        }
    }

    public void dispatchLaunchAppResolvedEvent(LaunchAppResolvedEvent event) {
        if (launchAppResolvedEventListener != null) {
            launchAppResolvedEventListener.onEvent(event);
        }
    }

    public void dispatchLaunchAppResultEvent(LaunchAppResultEvent event) {
        if (launchAppResultEventListener != null) {
            launchAppResultEventListener.onMessage(event);
        }
    }
}
