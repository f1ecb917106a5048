/*
 * Holds per-block layout values: the block's index in its row, a margin, row padding and the id of
 * the view to its left.
 */
package org.velreren.basecard.v3.viewmodel.block;

import org.velreren.basecard.v3.style.unit.Spacing;

/**
 * 处理每个block在位置上的逻辑
 */
public class BlockParams implements IExtraParams {
    /**
     * 当前block在行中的位置
     */
    public int mPosition;

    public int blockMargin;

    public Spacing rowPadding;

    //分割块与其左侧模块viewid的对应关系
    public int leftBlockViewId;

    public BlockParams(int position) {
        this.mPosition = position;
    }
}
