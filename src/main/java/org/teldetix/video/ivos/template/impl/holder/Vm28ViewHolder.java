package org.teldetix.video.ivos.template.impl.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Template 28: its child templates stand in a row below its own elements.
 */
public class Vm28ViewHolder extends TemplateViewHolder {

    private final LinearLayout mChildRow;
    private final ViewGroup mElements;

    public Vm28ViewHolder(@NonNull View view, @NonNull ViewGroup elements) {
        super(view);
        mElements = elements;
        mChildRow = new LinearLayout(view.getContext());
        mChildRow.setOrientation(LinearLayout.HORIZONTAL);
    }

    /** Takes away the child views the row holds. */
    public void clearViews() {
        mChildRow.removeAllViews();
    }

    /** Puts the row under the elements (once). */
    public void prepareLayout() {
        if (mChildRow.getParent() == null) {
            mElements.addView(mChildRow, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void addChildView(View childView) {
        if (childView != null && childView.getParent() == null) {
            mChildRow.addView(childView);
        }
    }
}
