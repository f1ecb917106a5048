/*
 * A block builder factory that sends blocks of dynamic type-3 cards that name a layout to one
 * shared DynamicBlockBuilder. All other blocks go to the base factory. The card test matches the
 * row factory's, with the extra layout-name check.
 */
package org.velreren.basecard.v4.card.builder.block;

import org.velreren.basecard.v3.builder.block.BlockBuilderFactory;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v4.context.DynamicCardContext;

public class DynamicBlockBuilderFactory extends BlockBuilderFactory {

    /**
     * A single instance, created when the class loads and returned for every matching block.
     */
    private static final IBlockBuilder DYBUILDER = new DynamicBlockBuilder();

    @Override
    public IBlockBuilder getBlockBuilder(CardLayout.CardRow cardRow, Block block, ICardMode mode) {
        // A block without a card fails the test below and falls through to the base factory.
        Card localCard = block.card != null ? block.card : null;
        // A null layout name sends the block to the base factory even when its card is dynamic.
        if (localCard != null && DynamicCardContext.isDynamicCard(localCard) && localCard.card_Type == 3
                && block.getLayoutName() != null) {
            return DYBUILDER;
        }
        return super.getBlockBuilder(cardRow, block, mode);
    }
}
