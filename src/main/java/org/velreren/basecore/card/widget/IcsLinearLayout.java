package org.velreren.basecore.card.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of a tab indicator: a LinearLayout whose dividers (android:divider, showDividers,
 * dividerPadding) come from the style that the theme attribute names.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
