/*
 * Places a mark view inside a RelativeLayout relative to an anchor view, choosing layout rules
 * from a position flag. Each call builds fresh wrap-content layout params and adds the view to the
 * container; the bottom strip uses match-parent width instead. MarkViewManager calls this once for
 * each newly created mark.
 */
package org.velreren.basecore.card.mark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.uiutils.UIUtils;

/**
 * 角标的attach处理
 */
public final class MarkViewAttachHelper {

    private MarkViewAttachHelper() {

    }

    /**
     * mark的绑定位置
     *
     * @param relativeLayout  容器view
     * @param markView        mark的view
     * @param anchor_id       锚点id
     * @param current_flag    当前mark 位置
     * @param markViewType    mark的view类型
     * @param mark_type       mark类型
     */
    public static void attachMark(RelativeLayout relativeLayout,
                             View markView, int anchor_id
            , String current_flag, MarkViewType markViewType, int mark_type) {
        // Nothing is attached when the anchor id is 0. Nothing is attached either for a flag other
        // than tl, tr, bl, br or bottom, because params then stays null.
        if (anchor_id != 0) {
            RelativeLayout.LayoutParams params = null;
            if ("tl".equals(current_flag)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_TOP, anchor_id);
                params.addRule(RelativeLayout.ALIGN_LEFT, anchor_id);
            } else if ("tr".equals(current_flag)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // MarkViewTypeHelper maps mark type 3 to the service navigation mark. It sits to
                // the right of the anchor, aligned with its top, and negative margins of 15dp left
                // and 2dp up pull it back over the anchor's top-right corner.
                if (mark_type == 3) {
                    params.addRule(RelativeLayout.ALIGN_TOP, anchor_id);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                    params.addRule(RelativeLayout.RIGHT_OF, anchor_id);
                    params.leftMargin = -UIUtils.dip2px(15);
                    params.topMargin = -UIUtils.dip2px(2);
                } else {
                    // Other top-right marks sit inside the anchor, aligned to its top and right
                    // edges with no margin.
                    params.addRule(RelativeLayout.RIGHT_OF, -1);
                    params.addRule(RelativeLayout.ALIGN_TOP, anchor_id);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, anchor_id);
                    params.leftMargin = 0;
                    params.topMargin = 0;
                }
            } else if ("bl".equals(current_flag)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor_id);
                params.addRule(RelativeLayout.ALIGN_LEFT, anchor_id);
            }else if ("br".equals(current_flag)) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor_id);
                params.addRule(RelativeLayout.ALIGN_RIGHT, anchor_id);
                // Only the like mark is inset from the bottom-right corner, by 8 on each side; the
                // value goes into the margins as is, without dip2px.
                if(markViewType == MarkViewType.DO_LIKE_MARK) {
                    params.bottomMargin = 8;
                    params.rightMargin = 8;
                }
            } else if ("bottom".equals(current_flag)) {
                // The bottom strip spans the container's width and aligns only its bottom edge
                // with the anchor.
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor_id);
            }
            if (null != params) {
                relativeLayout.addView(markView, params);
            }
        }
    }
}
