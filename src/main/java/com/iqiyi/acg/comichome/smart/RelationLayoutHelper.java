/*
 * Turns a list of server relations into ConstraintLayout anchors on the given params. The list
 * slot decides the edge: 0 left, 1 top, 2 right, 3 bottom. Later slots are ignored, and a null
 * entry is skipped but still uses up its slot. Target ids are strings resolved through
 * ConstraintIds.
 */
package com.iqiyi.acg.comichome.smart;

import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.basewidget.utils.ConstraintIds;
import com.iqiyi.acg.comichome.smart.bean.RelationsBean;

import java.util.List;

public class RelationLayoutHelper {
    public static void applyRelations(ConstraintLayout.LayoutParams params, List<RelationsBean> relations) {
        // A null list leaves params unchanged; a list shorter than four sets only the leading
        // edges.
        if (relations == null) {
            return;
        }
        RelationsBean relationsBean;
        int size = relations.size();
        for (int i = 0; i < size; i ++) {
            relationsBean = relations.get(i);
            if (relationsBean == null) {
                continue;
            }
            // An id of "parent" wins whatever relative says; otherwise relative picks which edge
            // of the target to attach to, and an unknown value leaves params untouched. Example:
            // [{id:"parent"}, {id:"title", relative:"bottom"}] sets leftToLeft to the parent and
            // topToBottom to title.
            if (i == 0) {//left
                if (TextUtils.equals(relationsBean.id, "parent")) {
                    params.leftToLeft = ConstraintIds.get("parent");
                } else if (TextUtils.equals(relationsBean.relative, "left")) {
                    params.leftToLeft = ConstraintIds.get(relationsBean.id);
                } else if (TextUtils.equals(relationsBean.relative, "right")) {
                    params.leftToRight = ConstraintIds.get(relationsBean.id);
                }
            } else if (i == 1) {//top
                // Vertical edges name the target edge "up" or "bottom" rather than left or right.
                if (TextUtils.equals(relationsBean.id, "parent")) {
                    params.topToTop = ConstraintIds.get("parent");
                } else if (TextUtils.equals(relationsBean.relative, "up")) {
                    params.topToTop = ConstraintIds.get(relationsBean.id);
                } else if (TextUtils.equals(relationsBean.relative, "bottom")) {
                    params.topToBottom = ConstraintIds.get(relationsBean.id);
                }
            } else if (i == 2) {//right
                if (TextUtils.equals(relationsBean.id, "parent")) {
                    params.rightToRight = ConstraintIds.get("parent");
                } else if (TextUtils.equals(relationsBean.relative, "left")) {
                    params.rightToLeft = ConstraintIds.get(relationsBean.id);
                } else if (TextUtils.equals(relationsBean.relative, "right")) {
                    params.rightToRight = ConstraintIds.get(relationsBean.id);
                }
            } else if (i == 3) {//bottom
                if (TextUtils.equals(relationsBean.id, "parent")) {
                    params.bottomToBottom = ConstraintIds.get("parent");
                } else if (TextUtils.equals(relationsBean.relative, "up")) {
                    params.bottomToTop = ConstraintIds.get(relationsBean.id);
                } else if (TextUtils.equals(relationsBean.relative, "bottom")) {
                    params.bottomToBottom = ConstraintIds.get(relationsBean.id);
                }
            }
        }
    }
}
