/*
 * Button form of MetaView: the constructors pass straight through, content is centered, and the
 * view reports itself as BUTTON_VIEW.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import org.velreren.basecard.common.widget.textview.ICombinedTextView;

public class ButtonView extends MetaView {
    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initGravity() {
        // Overrides MetaView's gravity setup to center content on both axes.
        setGravity(Gravity.CENTER);
    }

    @Override
    public ICombinedTextView.IconTextViewType getViewType() {
        return ICombinedTextView.IconTextViewType.BUTTON_VIEW;
    }
}
