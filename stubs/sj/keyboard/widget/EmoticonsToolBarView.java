/* Stand-in for the XhsEmoticonsKeyboard library (sj.keyboard, an emoticon keyboard served from no registry here): only what the comment form calls. */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.data.PageSetEntity;

/** The keyboard's tool bar: a row of buttons. */
public class EmoticonsToolBarView extends LinearLayout {

    public EmoticonsToolBarView(Context context) {
        super(context);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a fixed button with the drawable resId, at the right end when isRight, else at the left. */
    public void addFixedToolItemView(boolean isRight, int resId, PageSetEntity pageSetEntity, View.OnClickListener onClickListener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(resId);
        button.setOnClickListener(onClickListener);
        if (isRight) {
            addView(button);
        } else {
            addView(button, 0);
        }
    }
}
