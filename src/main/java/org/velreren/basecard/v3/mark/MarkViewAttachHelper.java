/*
 * Positions a mark view inside a RelativeLayout by aligning it to the anchor view's edges
 * according to the mark key, then adds it to the layout. The two int arguments only adjust
 * placement: markType adds margins for rd_mark, and markPintType can move ru_mark to the parent's
 * right edge.
 */
package org.velreren.basecard.v3.mark;

import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;

public class MarkViewAttachHelper implements IMarkViewAttachHelper {

    @Override
    public void attachMark(final RelativeLayout rootRl,
                           final View preView,
                           final View cardV,
                           int anchorViewId,
                           final String markId,
                           final int markType,
                           final int markPintType) {

        // With an anchor id of 0 nothing is added, since every alignment rule below refers to that
        // id.
        if (anchorViewId != 0) {
            RelativeLayout.LayoutParams lp = null;
            // An index of -1 appends the mark as the last child, drawn above all earlier siblings;
            // only bt_mark changes it.
            int index = -1;
            if ("lu_mark".equals(markId)) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
            } else if ("ru_mark".equals(markId)) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pin type 3 aligns the mark to the parent's right edge with no vertical rule, so
                // it sits at the top of the parent rather than the top of the anchor.
                if (markPintType == 3) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
                    lp.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
                }
            } else if ("ld_mark".equals(markId)) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
            } else if ("rd_mark".equals(markId)) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
                if (markType == 2) {
                    // These margins are raw pixels, not dp, and apply only when the view type
                    // passed in is 2.
                    lp.bottomMargin = 8;
                    lp.rightMargin = 8;
                }
            } else if ("bt_mark".equals(markId)) {
                // Spans the anchor's full width between its left and right edges and sits on its
                // bottom edge.
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
                if (preView != null){
                    // Inserting right after preView keeps the banner just above it in drawing
                    // order, while marks appended later still draw over the banner; if preView is
                    // not a child, the banner is appended like the others.
                    int preIndex = rootRl.indexOfChild(preView);
                    if (preIndex != -1) {
                        index = preIndex + 1;
                    }
                }
            } else if ("ct_mark".equals(markId)) {
                // Aligned on all four sides, the mark is stretched to cover the anchor's bounds.
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_LEFT, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, anchorViewId);
            }

            if (rootRl != null) {
                rootRl.addView(cardV, index, lp);
            }

        }
    }

}
