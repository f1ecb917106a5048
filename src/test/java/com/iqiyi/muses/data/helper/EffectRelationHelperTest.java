package com.iqiyi.muses.data.helper;

import static org.junit.Assert.assertArrayEquals;

import com.iqiyi.muses.data.template.TimeRange;
import com.iqiyi.muses.data.template.TrackItem;
import com.iqiyi.muses.utils.ext.IdOffsetsKt;

import org.junit.Test;

/**
 * Whole-picture effects stacked on the timeline take the output of the effects below them as
 * their inputs.
 */
public class EffectRelationHelperTest {

    private static TrackItem segment(String id, int start, int duration) {
        TrackItem item = new TrackItem();
        item.itemId = id;
        item.trackTimerange = new TimeRange();
        item.trackTimerange.start = start;
        item.trackTimerange.duration = duration;
        return item;
    }

    @Test
    public void anEffectOverlappingALowerOneTakesItsOutput() {
        EffectRelationHelper helper = new EffectRelationHelper() {
        };
        helper.initEffectRelationHelper();
        helper.pushOntoRangeHeap(600000, segment("lower", 1000, 4000));
        helper.pushOntoRangeHeap(600001, segment("upper", 3000, 5000));

        // The upper effect starts over the lower one and runs past it onto the bare picture.
        assertArrayEquals(new int[]{IdOffsetsKt.withOffset30000000(600000), IdOffsetsKt.withOffset30000000(550000)},
                helper.findInputs("upper"));
    }
}
