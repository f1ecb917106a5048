/*
 * Base model for decoration list items, adding one serializable view-type tag that a RecyclerView
 * adapter can switch on.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

/**
 * 装扮系统父类
 * 为了模型继承
 */

public class BaseDecorateListBean extends AcgSerializeBean implements Serializable {
    /**
     * The type codes 0 to 7 are all distinct, and viewHolderType is meant to hold one of them.
     */
    public static final int TYPE_HEAD_FRAME = 0;
    public static final int TYPE_MINE_COMMENT = 1;
    public static final int TYPE_SPACE_BACKGROUND = 2;
    public static final int TYPE_MINE_THEME = 3;
    public static final int TYPE_EXPRESSION = 4;
    public static final int TYPE_EXPRESSION_DETAIL = 5;
    public static final int TYPE_SPACE_BACKGROUND_DETAIL = 6;
    public static final int TYPE_DECORATE_SUIT = 7;

    // 用于RecyclerView不同类型展示
    public int viewHolderType = TYPE_HEAD_FRAME;
}
