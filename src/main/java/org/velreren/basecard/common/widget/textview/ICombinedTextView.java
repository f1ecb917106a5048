/*
 * Contract for a combined icon-and-text view that card code can drive without knowing its concrete
 * class. It covers access to the icon, text and container views, visibility, orientation, gravity
 * and a type tag, and it also extends Copyable.
 */
package org.velreren.basecard.common.widget.textview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.cache.Copyable;

/**
 * IconTextView pluggable interface.
 *
 */
public interface ICombinedTextView extends Copyable {

    /**
     * Tag returned by getViewType; CombinedButtonView reports BUTTON_VIEW, while the base
     * CombinedTextView returns null instead of a tag.
     */
    enum IconTextViewType {
        META_VIEW, BUTTON_VIEW
    }

    @Deprecated
    ImageView getSecondIcon();

    ImageView getFirstIcon();

    ImageView getIconView();

    TextView getTextView();

    void setVisibility(int visibility);

    ViewGroup getView();

    IconTextViewType getViewType();

    int getIconOrientation();

    @Deprecated
    void hideFirstIcon();

    void hideIcon();

    void hideTextView();

    void hideSecondIcon();

    int getGravity();

    void setGravity(int gravity);

    boolean isFirstIconVisible();

    boolean isIconViewVisible();

    boolean isSecondIconVisible();

    boolean isTextVisibile();

    void changeLayoutOrientation(int verticalOrientation);

    void setIconOrientation(int orientation);
    void setIncludeFontPadding(boolean includeFontPadding);
}
