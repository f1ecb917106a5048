/*
 * A button variant of the combined icon-and-text view that reuses the parent's construction and
 * attribute handling, then centres its content and reports itself as the button type.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class CombinedButtonView extends CombinedTextView {
    public CombinedButtonView(Context context) {
        super(context);
    }

    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // Applied after the parent's initialisation, so centred gravity is the last gravity this
        // method sets on the container.
        setGravity(Gravity.CENTER);
    }

    @Override
    public ICombinedTextView.IconTextViewType getViewType() {
        return ICombinedTextView.IconTextViewType.BUTTON_VIEW;
    }
}
