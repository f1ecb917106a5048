/*
 * Styles the parts of an IconTextView with three inner renderers. renderView styles the root
 * layout, when it is a LinearLayout, and the text view, when its text is visible; renderIconView
 * styles one icon. The text renderer is set to apply text attributes only, so the base view
 * styling goes to the root layout alone.
 */
package org.velreren.basecard.v3.style.viewrender;

import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.widget.IconTextView;

public class IconTextViewRender {
    private ImageViewRender mImageViewRender = new ImageViewRender();
    private LinearLayoutRender mViewGroupRender = new LinearLayoutRender();
    private TextViewRender mTextViewRender = new TextViewRender();

    public IconTextViewRender() {
        // Skips the base ViewRender styling for the text view, so only the text attributes from
        // onRenderTextStyleSet reach it.
        mTextViewRender.setRenderTextStyleSetOnly(true);
    }

    public void renderView(@NonNull IconTextView iconTextView, @NonNull StyleSet styleSet, int mPosition, int mPriority) {
        ViewGroup rootView = iconTextView.getView();
        if ( rootView instanceof LinearLayout ) {
            mViewGroupRender.render((LinearLayout)rootView, styleSet, mPosition, mPriority);
        }

        if( iconTextView.isTextVisibile() ) {
            TextView textView = iconTextView.getTextView();
            mTextViewRender.render(textView, styleSet, mPosition, mPriority);
        }
    }

    public void renderIconView(@NonNull IconTextView iconTextView, @NonNull StyleSet styleSet, int mPosition, int mPriority) {
        ImageView imageView = null;
        // Only one icon is styled: the first when it is visible, otherwise the second; when
        // neither is visible nothing is rendered.
        if (iconTextView.isFirstIconVisible()) {
            imageView = iconTextView.getFirstIcon();
        } else if (iconTextView.isSecondIconVisible()) {
            imageView = iconTextView.getSecondIcon();
        }
        if (imageView != null) {
            mImageViewRender.render(imageView, styleSet, mPosition, mPriority);
        }
    }
}
