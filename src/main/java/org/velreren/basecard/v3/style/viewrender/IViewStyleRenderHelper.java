package org.velreren.basecard.v3.style.viewrender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;

/**
 * Applies the style that a theme gives a css name to the view of a card, block or element,
 * within the given size of its parent.
 */
public interface IViewStyleRenderHelper {

    void render(Theme theme, String cssName, Card card, View view, int parentPaddingWidth, int parentPaddingHeight);

    void render(Theme theme, String cssName, Block block, View view, int parentPaddingWidth, int parentPaddingHeight);

    void render(Theme theme, String cssName, Element element, ViewGroup view, int parentPaddingWidth, int parentPaddingHeight);

    void render(Theme theme, String cssName, Element element, TextView view, int parentPaddingWidth, int parentPaddingHeight);

    void render(Theme theme, String cssName, Element element, ImageView view, int parentPaddingWidth, int parentPaddingHeight);

    void render(Theme theme, String cssName, Meta meta, IconTextView view, int parentPaddingWidth, int parentPaddingHeight);
}
