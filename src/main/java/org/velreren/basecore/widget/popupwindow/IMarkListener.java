package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * Makes the mark shown beside a popup item (a badge with its icon and text); null: no mark.
 */
public interface IMarkListener {
    View createMarkView(Context context, int icon, String text);
}
