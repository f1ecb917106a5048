package com.iqiyi.qyplayercardview.block;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Which block of a player card is the selected one (the episode that plays): the block the server
 * marks with is_default 1; in a card with no marked block, the first position.
 */
public class BlockSelectionUtils {
    private BlockSelectionUtils() {
    }

    public static boolean isSelected(Block block) {
        return block != null && block.is_default == 1;
    }

    /** The block at this position of its card's block list is the card's selected one. */
    public static boolean isSelected(Block block, int position) {
        if (isSelected(block)) {
            return true;
        }
        return position == 0 && block != null && !hasMarkedBlock(block);
    }

    public static boolean isSelectedAt(Block block, int position) {
        return isSelected(block, position);
    }

    private static boolean hasMarkedBlock(Block block) {
        List<Block> blocks = block.card != null ? block.card.blockList : null;
        if (blocks == null) {
            return false;
        }
        for (Block b : blocks) {
            if (isSelected(b)) {
                return true;
            }
        }
        return false;
    }
}
