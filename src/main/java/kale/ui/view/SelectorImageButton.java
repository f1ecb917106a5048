/*
 * An image button that keeps its own checked flag, adds the checked state to its drawable state
 * while checked, and tells an optional listener whenever the flag actually changes. Its selector
 * behaviour comes from a SelectorInjection that the factory builds from the XML attributes and
 * default style during construction.
 */
package kale.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import android.util.AttributeSet;

import kale.support.InjectionFactory;
import kale.injection.SelectorInjection;

/**
 * 带选中状态的 ImageButton, 注意：是带选中（Checked）状态, 不是点击（Pressed）状态
 */
public class SelectorImageButton extends AppCompatImageButton implements SelectorHost {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SelectorImageButton buttonView, boolean isChecked);
    }

    private boolean checked = false;
    /**
     * At most one listener; setting a new one, or null, replaces the old one.
     */
    private OnCheckedChangeListener checkedChangeListener;
    private SelectorInjection injection;

    public SelectorImageButton(Context context) {
        this(context, null);
    }

    public SelectorImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built after super so the view is fully set up before the injection reads it and the
        // attributes.
        injection = InjectionFactory.create(this, attrs, defStyleAttr);
    }

    @Override
    public SelectorInjection createInjection(Context context, AttributeSet attrs) {
        return new SelectorInjection(this);
    }

    public SelectorInjection getSelectorInjection() {
        return injection;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the checked state can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so the listener only hears about real
        // changes, and it is called after the new value is stored.
        if (this.checked != checked) {
            this.checked = checked;
            if (checkedChangeListener != null) {
                this.checkedChangeListener.onCheckedChanged(this, this.checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
