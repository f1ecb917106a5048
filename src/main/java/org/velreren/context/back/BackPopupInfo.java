package org.velreren.context.back;

import android.text.TextUtils;

/**
 * What the app that opened this one asked for: a "back" bubble with its text that, when tapped,
 * goes back through its action (a url/scheme of that app).
 */
public class BackPopupInfo {

    private final String mAction;
    private final String mText;
    private boolean mClosed;

    public BackPopupInfo(String action, String text) {
        mAction = action;
        mText = text;
    }

    public String getAction() {
        return mAction;
    }

    public String getText() {
        return mText;
    }

    /** There is somewhere to go back to. */
    public boolean hasAction() {
        return !TextUtils.isEmpty(mAction);
    }

    /** The bubble is to show: it has an action and the user has not closed it. */
    public boolean shouldShow() {
        return hasAction() && !mClosed;
    }

    void close() {
        mClosed = true;
    }
}
