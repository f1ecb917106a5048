package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;

/**
 * Picks the builder of a block's view model.
 */
public interface IBlockBuilderFactory {

    IBlockBuilder getBlockBuilder(CardLayout.CardRow cardRow, Block block, ICardMode mode);
}
