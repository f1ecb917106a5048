/*
 * Builds one block's view model: the row model, layout row and block data go unchanged into a new
 * Block34Model, and no work happens here beyond that.
 */
package org.velreren.card.v3.block.builder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.block.IExtraParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.block.blockmodel.Block34Model;

public class Block34Builder implements IBlockBuilder {

    @Override
    public AbsBlockModel build(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, IExtraParams mExtraParams) {
        // Only BlockParams extras are forwarded; for a null argument or a different IExtraParams
        // type the model receives null, so the cast never throws.
        return new Block34Model(rowModel, cardRow, block, mExtraParams instanceof BlockParams ? (BlockParams) mExtraParams : null);
    }

}
