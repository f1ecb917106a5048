package com.iqiyi.commonwidget.feed.text;

import static org.junit.Assert.assertEquals;

import android.text.Spannable;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feed text's topic spans: each "#title#" of the feed's topics becomes a tappable span.
 */
@RunWith(RobolectricTestRunner.class)
public class TextCommonUtilsTest {

    @Test
    public void aTopicListedAfterOneThatComesLaterInTheTextStillGetsItsSpan() {
        Spannable text = TextCommonUtils.getTopicText(RuntimeEnvironment.getApplication(),
                Arrays.asList(new TopicBean(1, "dog"), new TopicBean(2, "cat")),
                "#cat# #dog#", null, 0, null);

        ClickTopicSpan[] spans = text.getSpans(0, 5, ClickTopicSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
    }
}
