/*
 * Creates a Block115Model from the row model, card row and block, and passes the extra params on
 * only when they are BlockParams.
 */
package org.velreren.card.v3.block.builder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.block.blockmodel.Block115Model;

public class Block115Builder implements IBlockBuilder {
    @Override
    public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow row,
                               Block block, IExtraParams extraParams) {
        // Any other IExtraParams type, or a null one, reaches the model as a null BlockParams, so
        // a mismatched type never causes a cast failure.
        return new Block115Model(rowModel, row, block,
                extraParams instanceof BlockParams ? (BlockParams) extraParams : null);
    }
}
