/*
 * Creates a Block125Model for the given row model, card row and block, and forwards the extra
 * params only when they are BlockParams.
 */
package org.velreren.card.v3.block.builder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.block.blockmodel.Block125Model;

public class Block125Builder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow row, Block block, IExtraParams extraParams) {
        // Extra params of any other type, or null, arrive at the model as null rather than causing
        // a cast failure.
        return new Block125Model(rowModel, row, block, extraParams instanceof BlockParams ? (BlockParams) extraParams : null);
    }
}
