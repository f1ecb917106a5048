/*
 * Places a mark view inside a RelativeLayout relative to the card view whose id is cardId,
 * choosing alignment rules from the mark key. Corner keys pin the mark to one corner, the bottom
 * key stretches a 40dp strip along the card's bottom edge, and the center key aligns the mark to
 * all four edges of the card.
 */
package org.velreren.basecard.v3.mark;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;
import org.velreren.basecore.uiutils.UIUtils;
public class CssMarkViewAttachHelper implements IMarkViewAttachHelper {

    @Override
    public void attachMark(RelativeLayout root, View lastView, View markView, int cardId, String markKey, int position, int type) {
        // Zero is treated as having no card view to align to, so nothing is attached.
        if (cardId == 0) {
            return;
        }
        RelativeLayout.LayoutParams lp = null;
        // An index of -1 makes addView append the mark as the last child, drawn above the earlier
        // children.
        int index = -1;
        // 这里可以进行 mark 位置的设置
        if ("lu_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, cardId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, cardId);

        } else if ("ru_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_TOP, cardId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, cardId);

        } else if ("ld_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, cardId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, cardId);

        } else if ("rd_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, cardId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, cardId);

        } else if ("bt_mark".equals(markKey)) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, cardId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, cardId);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, cardId);
            // The height is fixed at 40dp converted to pixels, while the width follows the card
            // through the left and right alignment.
            lp.height = UIUtils.dip2px(40.0f);
            if (lastView != null) {
                // The strip goes just after lastView so it is drawn above it; if lastView is not a
                // child, indexOfChild gives -1 and the mark is appended instead.
                index = root.indexOfChild(lastView);
                if (index != -1)
                    index += 1;
            }

        } else if ("ct_mark".equals(markKey)) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, cardId);
            lp.addRule(RelativeLayout.ALIGN_LEFT, cardId);
            lp.addRule(RelativeLayout.ALIGN_TOP, cardId);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, cardId);
        }

        // An unrecognized key leaves lp null, and the mark view is not added.
        if (lp != null) {
            root.addView(markView, index, lp);
        }
    }
}
