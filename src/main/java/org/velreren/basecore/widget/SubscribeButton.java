package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A follow button: unsubscribed it shows the text it was inflated with, subscribed it is selected
 * and shows the selected text. When it turns subscribed from unsubscribed, the toast text (if
 * any) is shown.
 */
public class SubscribeButton extends TextView {
    private CharSequence mNormalText;
    private CharSequence mSelectedText;
    private CharSequence mToastText;
    private boolean mSubscribed;
    private boolean mStateSet;

    public SubscribeButton(Context context) {
        super(context);
        mNormalText = getText();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalText = getText();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalText = getText();
    }

    public void setSelectedText(String text) {
        mSelectedText = text;
        if (mSubscribed) {
            setText(text);
        }
    }

    public void setToastText(String text) {
        mToastText = text;
    }

    /** The muted look: grey text, on either state. */
    public void setGrayStyle() {
        setTextColor(Color.GRAY);
    }

    public void setSubscribeState(boolean subscribed) {
        boolean turnedOn = mStateSet && !mSubscribed && subscribed;
        mSubscribed = subscribed;
        mStateSet = true;
        setSelected(subscribed);
        setText(subscribed && mSelectedText != null ? mSelectedText : mNormalText);
        if (turnedOn && !TextUtils.isEmpty(mToastText)) {
            Toast.makeText(getContext(), mToastText, Toast.LENGTH_SHORT).show();
        }
    }
}
