/*
 * A clickable span whose text is drawn without an underline, while subclasses supply onClick.
 */
package com.iqiyi.acg.widget.rich.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
