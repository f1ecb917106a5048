package com.iqiyi.acg.widget.rich.match.atsharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.widget.rich.ISSBHandler;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.highlight.HighlightRule;
import com.iqiyi.acg.widget.rich.highlight.HighlightRuleBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The @/# editor of the feed and comment inputs: an EditText whose editables come from the
 * processor highlights finished topics, refuses edits past its limits (telling the listener
 * why), closes an open topic before a line break, and deletes a mention as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class AtSharpProcessorTest {

    private final List<ISSBHandler.HandleReason> reasons = new ArrayList<>();

    private final AtSharpSSB.Listener listener = new AtSharpSSB.Listener() {
        @Override
        public void onHandleReason(ISSBHandler.HandleReason reason) {
            reasons.add(reason);
        }

        @Override
        public void onCursorChanged(CharSequence text, int cursor) {
        }

        @Override
        public void onMatches(List<HighlightResult> results) {
        }

        @Override
        public void onMatchChanged(boolean inserted, CharSequence text, int selection, int sharpIndex, String sharp,
                                   int start, int end) {
        }
    };

    private EditText editorWith(AtSharpProcessor processor) {
        processor.setListener(listener);
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setEditableFactory(processor);
        edit.setText("", TextView.BufferType.EDITABLE);
        return edit;
    }

    @Test
    public void finishedTopicsAreColouredAndOneTooManyIsRefused() {
        EditText edit = editorWith(new AtSharpProcessor(2, 0));
        Editable text = edit.getText();
        text.append("#cat ");
        text.append("#dog ");
        Set<String> coloured = new TreeSet<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            coloured.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("#cat ", "#dog ")), coloured);

        text.append("#fox ");
        assertEquals("#cat #dog ", text.toString());
        assertTrue(reasons.contains(ISSBHandler.HandleReason.SHARP_COUNT));
    }

    @Test
    public void textPastItsMaximumIsRefused() {
        EditText edit = editorWith(new AtSharpProcessor(5, 4));
        Editable text = edit.getText();
        text.append("abcd");
        text.append("e");
        assertEquals("abcd", text.toString());
        assertEquals(ISSBHandler.HandleReason.COUNT_LIMIT, reasons.get(reasons.size() - 1));
    }

    @Test
    public void lineBreakAfterAnOpenTopicClosesItFirst() {
        EditText edit = editorWith(new AtSharpProcessor(5, 0));
        Editable text = edit.getText();
        text.append("#abc");
        text.append("\n");
        assertEquals("#abc \n", text.toString());
    }

    @Test
    public void movingBackOverAClosedTopicAddsNoSpace() {
        EditText edit = editorWith(new AtSharpProcessor(5, 0));
        Editable text = edit.getText();
        text.append("#abc");
        text.append("\n");
        Selection.setSelection(text, 0);
        assertEquals("#abc \n", text.toString());
    }

    @Test
    public void deletingInsideAMentionRemovesTheWholeMention() {
        AtSharpProcessor processor = new AtSharpProcessor(5, 0);
        HighlightRule mentions = new HighlightRuleBuilder().createRule("@", "", 16);
        mentions.addWord("bob");
        processor.configure(mentions, Color.RED, null);
        EditText edit = editorWith(processor);
        Editable text = edit.getText();
        text.append("hi @bob x");
        text.delete(5, 6);
        assertEquals("hi  x", text.toString());
    }
}
