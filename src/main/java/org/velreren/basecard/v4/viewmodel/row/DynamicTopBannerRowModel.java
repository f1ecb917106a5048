package org.velreren.basecard.v4.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * A dynamic card's top banner row (its blocks are the banner's left blocks).
 */
public class DynamicTopBannerRowModel extends TopBannerRowModel {
    public DynamicTopBannerRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewHierachy, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, viewHierachy, rowModelType, blockList, cardRow);
    }
}
