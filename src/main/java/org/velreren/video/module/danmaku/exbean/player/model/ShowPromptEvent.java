/*
 * Describes a prompt that the danmaku side asks the player to show, sent as a PlayerEvent with
 * code 236. The prompt type is fixed by the constructor. Text, button, custom view, keyboard
 * options, priority and duration are filled through setters before the event is posted, and the
 * getters hand the same values back unchanged.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShowPromptEvent extends PlayerEvent {
    /**
     * Source-retention int-def that lets lint check that only the four TYPE_ constants below are
     * passed where a prompt type is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_BOTTOM_TIPS, TYPE_BOTTOM_BOX, TYPE_FLOAT_LAYER_TIPS, TYPE_KEYBOARD_TIPS})
    public @interface PromptType {
    }

    public static final int TYPE_BOTTOM_TIPS = 1;
    public static final int TYPE_BOTTOM_BOX = 2;
    public static final int TYPE_FLOAT_LAYER_TIPS = 3;
    public static final int TYPE_KEYBOARD_TIPS = 4;

    /**
     * Final, so the type of an event can't change after it is built, and there is no setter for
     * it.
     */
    private final int mType;
    private CharSequence mContent;
    private CharSequence mButtonText;
    private View mCustomView;
    private View.OnClickListener mButtonClickListener;
    /**
     * Starts true, while the other options start at false, zero or null, apart from priority and
     * duration.
     */
    private boolean mAutoHideWhenClicked = true;
    private boolean mDisableKeyboardMonitor;
    private int mKeyboardFunctionViewHeight;
    /**
     * Priority and duration start at -1 and keep that value unless setPriority or setDuration is
     * called.
     */
    private int mPriority = -1;
    private int mDuration = -1;

    public ShowPromptEvent(@PromptType int type) {
        super(236);
        mType = type;
    }

    public View.OnClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public CharSequence getButtonText() {
        return mButtonText;
    }

    public CharSequence getContent() {
        return mContent;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getKeyboardFunctionViewHeight() {
        return mKeyboardFunctionViewHeight;
    }

    public int getPriority() {
        return mPriority;
    }

    public @PromptType int getType() {
        return mType;
    }

    public boolean isAutoHideWhenClicked() {
        return mAutoHideWhenClicked;
    }

    public boolean isDisableKeyboardMonitor() {
        return mDisableKeyboardMonitor;
    }

    public void setAutoHideWhenClicked(boolean autoHideWhenClicked) {
        mAutoHideWhenClicked = autoHideWhenClicked;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    public void setButtonText(CharSequence buttonText) {
        mButtonText = buttonText;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public void setDisableKeyboardMonitor(boolean disableKeyboardMonitor) {
        mDisableKeyboardMonitor = disableKeyboardMonitor;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setKeyboardFunctionViewHeight(int keyboardFunctionViewHeight) {
        mKeyboardFunctionViewHeight = keyboardFunctionViewHeight;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }
}
