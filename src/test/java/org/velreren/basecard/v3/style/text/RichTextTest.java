package org.velreren.basecard.v3.style.text;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;

@RunWith(RobolectricTestRunner.class)
public class RichTextTest {

    @Test
    public void htmlTextKeepsItsStylingWhenBuiltAgain() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        MetaSpan span = new MetaSpan();
        span.content_type = "4";
        span.content = "<b>bold</b>";
        Meta meta = new Meta();
        meta.metaSpanList = new ArrayList<>();
        meta.metaSpanList.add(span);
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        RichText richText = new RichText();

        richText.bindMetaSpan(meta, textView, null);
        // as a block does when its meta's content changes
        richText.setContentChanged(true);
        richText.bindMetaSpan(meta, textView, null);

        Spanned text = (Spanned) textView.getText();
        assertEquals("bold", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
    }
}
