package org.velreren.basecard.v3.style.viewrender;

import android.view.Gravity;
import android.widget.LinearLayout;

import org.velreren.basecard.v3.style.attribute.Align;

/**
 * Renders the linear layout of an IconTextView: besides the box model, its inner-align is the
 * gravity of its icon and text.
 */
public class LinearLayoutRender extends ViewRender<LinearLayout> {

    @Override
    protected void onRenderViewInnerAlign(LinearLayout view, Align innerAlign) {
        int gravity = ViewGroupRender.gravityOf(innerAlign);
        if (gravity != Gravity.NO_GRAVITY) {
            view.setGravity(gravity);
        }
    }
}
