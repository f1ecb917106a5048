/*
 * A radio button with selector injection that behaves as a radio button only when its direct
 * parent is a RadioGroup; elsewhere toggle does nothing, so clicks never change its checked state.
 * Inside a group, touches are also turned into clicks before normal touch handling.
 */
package kale.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import kale.support.InjectionFactory;
import kale.injection.SelectorInjection;

/**
 * An extension version of {@link androidx.appcompat.widget.AppCompatRadioButton}
 * with selector injection support
 */
public class SelectorTextView extends AppCompatRadioButton implements SelectorHost {

    private SelectorInjection injection;

    public SelectorTextView(Context context) {
        this(context, null);
    }

    public SelectorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        injection = InjectionFactory.create(this, attrs, defStyle);
    }

    @Override
    public SelectorInjection createInjection(Context context, AttributeSet attrs) {
        return new SelectorInjection(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inside a RadioGroup, performClick is called for every motion event passed here, not only
        // when the finger lifts, and the default handling still runs after it.
        if (isInRadioGroup()) {
            performClick();
        }
        return super.onTouchEvent(event);
    }

    public SelectorInjection getSelectorInjection() {
        return injection;
    }

    @Override
    public void toggle() {
        // Outside a RadioGroup the call is dropped, so the button shows its selector without being
        // checked by clicks.
        if (isInRadioGroup()) {
            super.toggle();
        }
    }

    public boolean isInRadioGroup() {
        // Only the direct parent is checked; a RadioGroup higher up the tree does not count.
        return getParent() instanceof RadioGroup;
    }
}
