package org.velreren.basecard.v4.card.builder.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;

/**
 * Builds a dynamic card's block: its view is the online layout the block names.
 */
public class DynamicBlockBuilder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, IExtraParams params) {
        return new DynamicBlockModel(rowModel, cardRow, block, params instanceof BlockParams ? (BlockParams) params : null);
    }
}
