package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A meta view whose icon is as tall and as wide as a line of its text, whatever text size the
 * meta's style gives.
 */
public class AutoIconSizeMetaView extends MetaView {

    public AutoIconSizeMetaView(Context context) {
        super(context);
    }

    public AutoIconSizeMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoIconSizeMetaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getTextView() != null) {
            int size = getTextView().getLineHeight();
            setFirstIconWidth(size);
            setFirstIconHeight(size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
