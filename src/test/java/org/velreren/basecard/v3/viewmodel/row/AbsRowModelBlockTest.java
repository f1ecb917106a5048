package org.velreren.basecard.v3.viewmodel.row;

import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * A row's blocks replaced by new data.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsRowModelBlockTest {

    @Test
    public void rowWithoutBlockModelsTakesNewBlocks() {
        // no block builder factory: the row has no block models
        CommonRowModel row = new CommonRowModel(new CardModelHolder(new Card(), null), null, null, 1,
                RowModelType.BODY, null, null);
        List<Block> blocks = Collections.singletonList(new Block());
        row.switchData(blocks);
        assertSame(blocks, row.getBlockData());
    }
}
