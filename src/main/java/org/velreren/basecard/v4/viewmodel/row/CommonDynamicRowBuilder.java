/*
 * Chooses which row model class to build for a card's body, top banner and bottom banner rows by
 * overriding the base row builder's factory methods. Body and bottom-banner rows always become
 * DynamicRowModel, built with the block builder factory taken from the card helper. The top banner
 * becomes DynamicTopBannerRowModel only when the card's left banner block list has as many entries
 * as the row has blocks; otherwise the base builder decides.
 */
package org.velreren.basecard.v4.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 按照动态顺序来进行构建的一种RowBuilder
 *
 */

public class CommonDynamicRowBuilder extends CommonRowModelBuilder {

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockList, int viewHierachy, CardLayout.CardRow cardRow) {
        // The factory comes from the card helper here, while the top-banner method receives its
        // factory as a parameter.
        return new DynamicRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewHierachy, type, blockList, cardRow);
    }

    @Override
    protected AbsRowModel createTopBannderRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory baseBlockBuilderFactory, int viewHierachy, RowModelType type, List<Block> blocks, CardLayout.CardRow cardRow) {
        //topBanner的左侧block数量与当前block数量一致时使用动态的topBanner行
        if (cardModelHolder != null) {
            Card card = cardModelHolder.getCard();
            // Example: a top banner with three left blocks and a row of three blocks takes the
            // dynamic path, while two against three falls through. blocks must not be null once
            // the left list exists, because its size is read.
            if (card != null && card.topBanner != null && card.topBanner.leftBlockList != null
                    && card.topBanner.leftBlockList.size() == blocks.size()) {
                return new DynamicTopBannerRowModel(cardModelHolder, cardMode, baseBlockBuilderFactory, viewHierachy, type, blocks, cardRow);
            }

        }
        // Reached when the holder, its card, the banner or its left list is null, or when the two
        // counts differ.
        return super.createTopBannderRowModel(cardModelHolder, cardMode, baseBlockBuilderFactory, viewHierachy, type, blocks, cardRow);
    }

    @Override
    protected CommonRowModel createBottomBannerRowModel(CardModelHolder cardModelHolder, RowModelType type, ICardHelper cardHelper, ICardMode cardMode, List<Block> blockList, int viewHierachy, CardLayout.CardRow cardRow) {
        return new DynamicRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), viewHierachy, type, blockList, cardRow);
    }
}
