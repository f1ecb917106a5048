/*
 * Marks a run of text as clickable and passes each tap to a weakly held ISpanClickEvent along with
 * the span's key. A long press is forwarded only when the key is "long_click_event"; otherwise it
 * returns false, leaving the long press unhandled.
 */
package org.velreren.basecard.v3.style.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.widget.textview.ISpanClick;
import org.velreren.basecard.common.widget.textview.ISpanLongClick;

public class CardClickableSpan extends ClickableSpan implements ISpanClick, ISpanLongClick {

    private String mEvnentKey;

    /**
     * Held weakly so the span does not keep the listener alive; once it has been collected, clicks
     * return false.
     */
    private WeakReference<ISpanClickEvent> mEvent;

    public CardClickableSpan(String key, ISpanClickEvent event){
        mEvnentKey = key;
        mEvent = new WeakReference<>(event);
    }

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the link colour and underline that ClickableSpan would normally
        // apply are skipped, and the text keeps the colour other spans give it.
        ds.setUnderlineText(false);
    }

    @Override
    public boolean onSpanClick(View widget) {
        if(mEvent != null){
            ISpanClickEvent event = mEvent.get();
            if(event != null) {
                return event.onClick(widget, mEvnentKey);
            }
        }
        return false;
    }

    @Override
    public boolean onSpanLongClick(View widget) {
        if("long_click_event".equals(mEvnentKey)){
            return onSpanClick(widget);
        }
        return false;
    }
}
