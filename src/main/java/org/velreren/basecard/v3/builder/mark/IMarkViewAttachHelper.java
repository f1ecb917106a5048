package org.velreren.basecard.v3.builder.mark;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places a mark view in the block's RelativeLayout next to its anchor (anchorViewId), by the mark's
 * key and types.
 */
public interface IMarkViewAttachHelper {

    void attachMark(RelativeLayout root, View preView, View markView, int anchorViewId, String markKey, int markType, int markPointType);
}
