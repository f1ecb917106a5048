package com.iqiyi.muses.data.helper;

import static org.junit.Assert.assertNotNull;

import com.iqiyi.muses.data.template.MuseTemplateBean;
import com.iqiyi.muses.data.template.TimeRange;
import com.iqiyi.muses.data.template.TrackItem;

import org.junit.Test;

/**
 * A sub-template's whole-picture filters get their inputs when its range heap is built.
 */
public class SubEditDataHelperTest {

    @Test
    public void theRangeHeapTakesThisTemplatesFilters() {
        SubEditDataHelper helper = new SubEditDataHelper();
        helper.init();
        MuseTemplateBean.Effect filter = new MuseTemplateBean.Effect();
        filter.id = "filter_1";
        filter.type = "filter";
        filter.applyTargetType = 0;
        helper.putResource(filter);
        TrackItem segment = new TrackItem();
        segment.itemId = "segment_1";
        segment.resId = "filter_1";
        segment.targetOrder = -1;
        segment.internalOrder = 600000;
        segment.trackTimerange = new TimeRange();
        segment.trackTimerange.duration = 3000;
        helper.getFilterTrack(0, true).segments.add(segment);

        helper.buildEffectRangeHeap();

        assertNotNull(helper.findInputs("segment_1"));
    }
}
