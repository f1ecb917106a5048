package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Hears which blocks of a row are in view after the row scrolls: blocks[from, to] of rowModel.
 */
public interface IRowBlockRangeUpdateListener {

    void onRangeUpdated(AbsRowModelBlock rowModel, List<Block> blocks, int from, int to);
}
