/*
 * Groups a card's bItems into rows described by the blocks in kvpairs.index. Blocks that resolve
 * to exactly two items get a two-item model, and blocks with any other count get a four-image
 * model. Items are keyed by their 1-based position as a string, and each block's ids are looked up
 * in that map in order. A footer model is built from the card's bottom_banner. getItems returns an
 * empty list and the per-cell hooks return 0 and null, while the row models come from
 * onCreateOriginalCardItems.
 */
package com.velreren.card.builder;

import com.velreren.card.common.viewmodel.MyVipPrivilegeCardFooterModel;
import com.velreren.card.viewmodel.FourHoriImageWithTopicCardModel;
import com.velreren.card.viewmodel.TwoVerticalImageWithTopicCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class FourHoriImageWithTopicCardBuilder extends AbstractOriginalCardBuilder<_B>
{
	private static final IOptCardBuilder instance = new FourHoriImageWithTopicCardBuilder();

	public static IOptCardBuilder getInstance(boolean bmultiple)
	{
		return bmultiple ? instance : new FourHoriImageWithTopicCardBuilder();
	}

	@Override
	protected  List<_B> getItems(Card paramCard)
	{
		return Collections.emptyList();
	}

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holder, Card parentCard, CardMode mode, BuilderAttachment attachment)
    {
        // The footer is built from the card's statistics and bottom_banner, apart from the item
        // rows.
        return new MyVipPrivilegeCardFooterModel(parentCard.statistics, parentCard.bottom_banner, holder);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card parentCard, CardMode mode, BuilderAttachment attachment)
    {
        Map<String, _B> allBitems = new LinkedHashMap<>();
        List<AbstractCardModel> items = new ArrayList<>();
        // A missing card, kvpairs or index, or an empty bItems list, gives an empty list, not
        // null.
        if (parentCard == null
                || parentCard.kvpairs == null
                || parentCard.kvpairs.index == null
                || CollectionUtils.isNullOrEmpty(parentCard.bItems))
        {
            return Collections.emptyList();
        }
        else {
            int index = 0;
            // Keys are 1-based: with three items the map holds "1", "2" and "3", so a block id of
            // "0" or "4" finds nothing.
            for (int i = 0, size = parentCard.bItems.size(); i < size; i++) {
                allBitems.put(String.valueOf(i + 1), parentCard.bItems.get(i));
            }
            Index blockIndex = parentCard.kvpairs.index;
            Block block = null;
            if (blockIndex.blocks != null && !blockIndex.blocks.isEmpty()) {
                // Reset for each block, so a block that is null or has no ids adds nothing.
                List<String> blocklist = null;
                for (index = 0; index < blockIndex.blocks.size(); index++){
                    blocklist = null;
                    List<_B> bs = new ArrayList<>();
                    block = blockIndex.blocks.get(index);
                    if (block != null) {
                        if (block.ids != null && !block.ids.isEmpty())
                            blocklist = block.ids;
                    }
                    if (blocklist != null && !blocklist.isEmpty()) {
                        _B blockItem = null;
                        // Ids are resolved in the block's order. Unknown ids are skipped, and a
                        // repeated id adds the same item again. Example: ids ["2","5"] on a
                        // three-item card collect only item 2.
                        for (String segId : blocklist) {
                            blockItem = allBitems.get(segId);
                            if (blockItem != null) {
                                bs.add(blockItem);
                            }
                        }

                        // Exactly two found items select the two-vertical model. Every other
                        // count, including one, three, or none found, goes to the four-image
                        // model. The block is attached to whichever model is made.
                        if(CollectionUtils.equalSize(bs, 2)){
                            TwoVerticalImageWithTopicCardModel cardTwoModel = new TwoVerticalImageWithTopicCardModel(parentCard.statistics, bs, holder);
                            cardTwoModel.setmBlock(block);
                            items.add(cardTwoModel);
                        } else{
                            FourHoriImageWithTopicCardModel cardModel = new FourHoriImageWithTopicCardModel(parentCard.statistics, bs, holder);
                            cardModel.setBlock(block);
                            items.add(cardModel);
                        }
                    }
                }
            }else{
                // An index with no blocks produces no rows at all.
                return Collections.emptyList();
            }
        }
        return items;
    }

	@Override
	protected int getCellCount()
	{
		return 0;
	}

	@Override
	protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start, int end, int cellType)
	{
		return null;
	}

}
