package org.velreren.basecard.v3.style.viewrender;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.unit.Aligning;

/**
 * Renders a view group (an element's container): besides the box model, its inner-align places
 * the children, as a text view's places its text, in the groups that have a gravity.
 */
public class ViewGroupRender extends ViewRender<ViewGroup> {

    @Override
    protected void onRenderViewInnerAlign(ViewGroup view, Align innerAlign) {
        int gravity = gravityOf(innerAlign);
        if (gravity == Gravity.NO_GRAVITY) {
            return;
        }
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(gravity);
        }
    }

    /**
     * The gravity of an inner-align, as TextViewRender gives it: left and right also centre
     * vertically; none for an align it does not know.
     */
    static int gravityOf(Align innerAlign) {
        if (innerAlign == null) {
            return Gravity.NO_GRAVITY;
        }
        Aligning aligning = innerAlign.getAttribute();
        if (aligning == Aligning.CENTER) {
            return Gravity.CENTER;
        } else if (aligning == Aligning.LEFT) {
            return Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (aligning == Aligning.RIGHT) {
            return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else if (aligning == Aligning.TOP) {
            return Gravity.TOP;
        } else if (aligning == Aligning.BOTTOM) {
            return Gravity.BOTTOM;
        }
        return Gravity.NO_GRAVITY;
    }
}
