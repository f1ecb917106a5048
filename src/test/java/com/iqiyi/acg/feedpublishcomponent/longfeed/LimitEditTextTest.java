package com.iqiyi.acg.feedpublishcomponent.longfeed;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor field's 5000-character limit counts the text its host holds (TextLengthProvider):
 * typed and pasted text is cut to what still fits.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitEditTextTest {

    static class Host extends ContextWrapper implements TextLengthProvider {
        final int total;

        Host(int total) {
            super(RuntimeEnvironment.getApplication());
            this.total = total;
        }

        @Override
        public int getTotalTextLength() {
            return total;
        }
    }

    @Test
    public void typedTextIsCutToWhatTheHostStillHasRoomFor() {
        LimitEditText field = new LimitEditText(new Host(4998));
        field.onCreateInputConnection(new EditorInfo()).commitText("abc", 1);
        assertEquals("ab", field.getText().toString());
    }

    @Test
    public void typingWhenTheHostIsAlreadyOverTheLimitAddsNothing() {
        LimitEditText field = new LimitEditText(new Host(5001));
        field.onCreateInputConnection(new EditorInfo()).commitText("abc", 1);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void pastedClipIsCutToWhatTheHostStillHasRoomFor() {
        Host host = new Host(4990);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "abcdefghijklmnopqrst"));
        LimitEditText field = new LimitEditText(host);
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("abcdefghij", field.getText().toString());
    }
}
