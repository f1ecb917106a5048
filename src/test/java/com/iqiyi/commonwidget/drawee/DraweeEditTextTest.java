package com.iqiyi.commonwidget.drawee;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraweeEditTextTest {

    @Test
    public void backspaceBeforeAnEmojiKeepsTheEmoji() {
        DraweeEditText editText = new DraweeEditText(RuntimeEnvironment.getApplication());
        editText.setText("a[smile]");
        Editable text = editText.getText();
        text.setSpan(new DraweeSpan.Builder("https://example.com/smile.png").build(), 1, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(1);

        editText.onCreateInputConnection(new EditorInfo())
                .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals(1, text.getSpans(0, text.length(), DraweeSpan.class).length);
        assertEquals("[smile]", text.toString());
    }
}
