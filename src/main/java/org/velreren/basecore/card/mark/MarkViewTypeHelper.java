/*
 * Chooses the view type that renders a mark from its numeric type. MarkViewManager uses the result
 * both to check reuse and to create holders through MarkViewFactory.
 */
package org.velreren.basecore.card.mark;

import android.text.TextUtils;

import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;

/**
 * 根据_MARK判断角标的view类型
 */
public class MarkViewTypeHelper {

    /**
     * 上下左右 ，已经通过_MARK解析了
     */
    public static MarkViewType defineType(_B blockItem, _MARK mark) {
        MarkViewType type;
        // The mark must not be null. Types 2, 3, 7 and 8 map one to one, and every other value,
        // including 0, falls back to the simple text mark.
        switch (mark.type) {
            case 2:
                type = MarkViewType.DO_LIKE_MARK;
                break;
            case 3:
                type = MarkViewType.SERVICENAVIRIGHTMARK;
                break;
            case 6:
            case 9:
                // Types 6 and 9 choose the second bottom banner only when r_t has text; for
                // example, type 9 with an empty r_t gives BOTTOM_BANNER1.
                if(TextUtils.isEmpty(mark.r_t)) {
                    type = MarkViewType.BOTTOM_BANNER1;
                } else {
                    type = MarkViewType.BOTTOM_BANNER2;
                }
                break;
            case 7:
                type = MarkViewType.TL_GREY_BACKGROUND_RANK;
                break;
            case 8:
                type = MarkViewType.BOTTOM_COMPOUND_TEXT_BANNER;
                break;
            default:
               type = MarkViewType.SIMPLE_TEXT_MARK;
                break;

        }
        return type;
    }
}
