/* Stand-in for the SelectorInjection library (kale.ui.view, kale.injection, kale.support: an open-source state-drawable kit that no registry here serves): the view that takes a selector injection, checkable, with the checked state's drawable state. */
package kale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import kale.injection.SelectorInjection;

public interface SelectorHost extends Checkable {
    int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    SelectorInjection createInjection(Context context, AttributeSet attrs);
}
