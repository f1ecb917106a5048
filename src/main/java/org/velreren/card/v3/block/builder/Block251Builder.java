package org.velreren.card.v3.block.builder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.block.blockmodel.Block251Model;

public class Block251Builder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow row, Block block, IExtraParams extraParams) {
        return new Block251Model(rowModel, row, block, extraParams instanceof BlockParams ? (BlockParams) extraParams : null);
    }
}
