package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.UnKnowBlockModel;

/**
 * The card helper's default factory: the builder that the modules registered in BlockManager for
 * the block's type, and the unknown-block builder for a type that none registered.
 */
public class BlockBuilderFactory implements IBlockBuilderFactory {

    private static final IBlockBuilder UNKNOWN_BUILDER = new UnKnowBlockModel.UnKnowBlockModelBuilder();

    @Override
    public IBlockBuilder getBlockBuilder(CardLayout.CardRow cardRow, Block block, ICardMode mode) {
        IBlockBuilder builder = null;
        if (block != null && block.block_type >= 0 && block.block_type < BlockManager.BLOCK_MAX_SIZE) {
            builder = BlockManager.getInstance().getBlock(block.block_type);
        }
        return builder != null ? builder : UNKNOWN_BUILDER;
    }
}
