/*
 * Builds the block models of a live-preview row in a fixed order that differs from the data order.
 * Only the first three blocks are used, and each is turned into a model through the factory's
 * builder and appended to the model list.
 */
package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 直播预告
 */
public class LiveForetellRowModel extends CommonRowModel {

    @SuppressWarnings("unchecked")
    public LiveForetellRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory,
                                int cardHeight, RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, mode, factory, cardHeight, type, blockList, row);
    }

    /**
     * With blocks A, B, C in data order, the models end up as A, C, B with orders 0, 1, 2. With
     * fewer than three blocks or no factory, the list is left untouched.
     */
    @Override
    protected void createBlockModels() {
        if (mFactory != null && mBlockList.size() >= 3) {

            Block extra1 = (Block) mBlockList.get(0);
            setBlockOrder(extra1, 0);

            Block extra2 = (Block) mBlockList.get(2);
            setBlockOrder(extra2, 1);

            Block main = (Block) mBlockList.get(1);
            setBlockOrder(main, 2);
        }
    }

    /**
     * Skips a block when no builder exists or the build returns null, so a missing block shifts
     * later models forward. The model list is created lazily on the first successful build.
     */
    private void setBlockOrder(Block block, int order) {
        IBlockBuilder builder = mFactory.getBlockBuilder(mRow, block, mCardMode);
        if (builder != null && block != null) {
            AbsBlockModel blockModel = builder.build(this, mRow, block, createBlockParams(order));
            if (blockModel != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new CopyOnWriteArrayList<>();
                }
                mAbsBlockModelList.add(blockModel);
            }
        }
    }
}
