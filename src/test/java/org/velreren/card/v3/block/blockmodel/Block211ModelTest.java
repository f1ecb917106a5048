package org.velreren.card.v3.block.blockmodel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;

/**
 * The follower count after a subscribe, on a block that carries a single meta.
 */
@RunWith(RobolectricTestRunner.class)
public class Block211ModelTest {

    @Test
    public void subscribingOnABlockWithOneMetaLeavesIt() {
        Meta meta = new Meta();
        meta.text = "5人关注";
        Block block = new Block();
        block.metaItemList = new ArrayList<>();
        block.metaItemList.add(meta);

        new Block211Model(null, null, block, null).handleFollowerNum(true);

        assertEquals("5人关注", meta.text);
    }
}
