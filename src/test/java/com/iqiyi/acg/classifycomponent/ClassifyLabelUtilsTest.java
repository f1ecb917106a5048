package com.iqiyi.acg.classifycomponent;

import static org.junit.Assert.assertEquals;

import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which label the classify page selects for the label a link names.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyLabelUtilsTest {

    private static ClassifyLabel label(String title, String value) {
        ClassifyLabel label = new ClassifyLabel();
        label.title = title;
        label.value = value;
        return label;
    }

    @Test
    public void aLinkFindsTheFirstLabelByTitleOrValueAndNothingOtherwise() {
        List<ClassifyLabel> labels = Arrays.asList(label("全部", "0"), label("热血", "12"), label("12", "99"));
        assertEquals(1, ClassifyLabelUtils.findLabelIndex(labels, "热血"));
        // "12" is the second label's value before it is the third one's title.
        assertEquals(1, ClassifyLabelUtils.findLabelIndex(labels, "12"));
        assertEquals(-1, ClassifyLabelUtils.findLabelIndex(labels, "恋爱"));
        assertEquals(-1, ClassifyLabelUtils.findLabelIndex(labels, ""));
        assertEquals(-1, ClassifyLabelUtils.findLabelIndex(null, "热血"));
    }
}
