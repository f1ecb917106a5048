package com.iqiyi.acg.widget.draft.editor;

/**
 * TimeLineEditor moves the handle by whatever value clamp returns.
 */
public interface Clamper {
    /**
     *
     * @param dx 试图移动的距离
     * @param which 0：左侧手柄；2：右侧手柄
     * @param index 发生调整的 material 索引
     * @return 修正后的移动距离
     */
    int clamp(int dx, int which, int index);
}
