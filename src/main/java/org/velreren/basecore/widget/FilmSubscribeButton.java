package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A follow button for a film's release reminder: like SubscribeButton, with the unsubscribed text
 * set from the card's data instead of the layout.
 */
public class FilmSubscribeButton extends SubscribeButton {
    private CharSequence mNormalText;

    public FilmSubscribeButton(Context context) {
        super(context);
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilmSubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalText(String text) {
        mNormalText = text;
        if (!isSelected()) {
            setText(text);
        }
    }

    @Override
    public void setSubscribeState(boolean subscribed) {
        super.setSubscribeState(subscribed);
        if (!subscribed && mNormalText != null) {
            setText(mNormalText);
        }
    }
}
