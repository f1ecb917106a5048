package com.iqiyi.acg.runtime.basewidget.dialog;

import android.os.Bundle;

/**
 * The setup of a queued dialog, kept by {@link AcgDialogManager} under the dialog's tag so that a
 * recreated dialog fragment can restore it.
 */
public class DialogParams {
    private boolean cancelable;
    private String tag;
    private String pageSource;
    private int priority;
    private boolean disableEnterAnim;
    private boolean disableExitAnim;
    private int enterAnimResId;
    private int exitAnimResId;
    private boolean disableBackPress;
    private boolean enableFullScreen;
    private Bundle arguments;

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDisableEnterAnim() {
        return disableEnterAnim;
    }

    public void setDisableEnterAnim(boolean disableEnterAnim) {
        this.disableEnterAnim = disableEnterAnim;
    }

    public boolean isDisableExitAnim() {
        return disableExitAnim;
    }

    public void setDisableExitAnim(boolean disableExitAnim) {
        this.disableExitAnim = disableExitAnim;
    }

    public int getEnterAnimResId() {
        return enterAnimResId;
    }

    public void setEnterAnimResId(int enterAnimResId) {
        this.enterAnimResId = enterAnimResId;
    }

    public int getExitAnimResId() {
        return exitAnimResId;
    }

    public void setExitAnimResId(int exitAnimResId) {
        this.exitAnimResId = exitAnimResId;
    }

    public boolean isDisableBackPress() {
        return disableBackPress;
    }

    public void setDisableBackPress(boolean disableBackPress) {
        this.disableBackPress = disableBackPress;
    }

    public boolean isEnableFullScreen() {
        return enableFullScreen;
    }

    public void setEnableFullScreen(boolean enableFullScreen) {
        this.enableFullScreen = enableFullScreen;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
