/*
 * Finds the style set for a card, block, element or meta and passes it to the renderer for the
 * target view type. Each helper creates one renderer of each kind and reuses it for every call.
 * Element and block lookups first ask the data object for its own style set, then fall back to the
 * theme entry for cssName; the card lookup uses only the theme. When no style set is found,
 * nothing is rendered for that pass and the css name is reported through CardV3ExceptionHandler.
 * IconTextView targets get two passes, one for the view and one for its icon.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;

public class ViewStyleRenderHelper implements IViewStyleRenderHelper {

    /**
     * Raw type, so any View can be passed to its render method.
     */
    private ViewRender mViewRender;
    private ViewGroupRender mViewGroupRender;
    private ImageViewRender mImageViewRender;
    private TextViewRender mTextViewRender;
    private IconTextViewRender mIconTextViewRender;
    
    public ViewStyleRenderHelper() {
        mViewRender = new ViewRender();
        mViewGroupRender = new ViewGroupRender();
        mImageViewRender = new ImageViewRender();
        mTextViewRender = new TextViewRender();
        mIconTextViewRender = new IconTextViewRender();
    }

    @Override
    public void render(Theme theme, String cssName, Card card, View view, int parentPaddingWidth, int parentPaddingHeight) {
        // The card itself is not consulted; only the theme entry for cssName decides the style.
        StyleSet styleSet = getStyleSet(theme, cssName);
        if (styleSet != null) {
            mViewRender.render(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, card);
        }
    }

    @Override
    public void render(Theme theme, String cssName, Block block, View view, int parentPaddingWidth, int parentPaddingHeight) {
        StyleSet styleSet = getStyleSet(theme, cssName, block);
        if (styleSet != null) {
            mViewRender.render(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, block);
        }
    }

    /**
     * A null view yields no style set, which leads the caller to the not-found report.
     */
    private StyleSet getStyleSet(Theme theme, String cssName, Element element, IconTextView view) {
        if (view == null) {
            return null;
        }
        return getStyleSet(theme, cssName, element);
    }

    @Override
    public void render(Theme theme, String cssName, Element element, ViewGroup view, int parentPaddingWidth, int parentPaddingHeight) {
        StyleSet styleSet = getStyleSet(theme, cssName, element);
        if (styleSet != null) {
            mViewGroupRender.render(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, element);
        }
    }

    @Override
    public void render(Theme theme, String cssName, Element element, TextView view, int parentPaddingWidth, int parentPaddingHeight) {
        StyleSet styleSet = getStyleSet(theme, cssName, element);
        if (styleSet != null) {
            mTextViewRender.render(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, element);
        }
    }

    @Override
    public void render(Theme theme, String cssName, Element element, ImageView view, int parentPaddingWidth, int parentPaddingHeight) {
        StyleSet styleSet = getStyleSet(theme, cssName, element);
        if (styleSet != null) {
            mImageViewRender.render(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, element);
        }
    }

    @Override
    public void render(Theme theme, String cssName, Meta meta, IconTextView view, int parentPaddingWidth, int parentPaddingHeight) {
        StyleSet styleSet = getStyleSet(theme, cssName, meta, view);
        if (styleSet != null) {
            mIconTextViewRender.renderView(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else {
            CardV3ExceptionHandler.reportCssNotFoundException(cssName, meta);
        }
        // The icon pass runs whether or not the view pass found a style, using the meta's own icon
        // style set.
        styleSet = getIconStyleSet(theme, meta);
        if (styleSet != null) {
            mIconTextViewRender.renderIconView(view, styleSet, parentPaddingWidth, parentPaddingHeight);
        } else if (meta != null){
            CardV3ExceptionHandler.reportCssNotFoundException(meta.icon_class, meta, false);
        }
    }

    private static StyleSet getIconStyleSet(Theme theme, Meta meta) {
        if (theme == null || meta == null) {
            return null;
        }
        return meta.getIconStyleSet(theme);
    }

    /**
     * A null theme gives null, and an empty or null cssName skips the fallback. The element's own
     * style set takes precedence over cssName.
     */
    public static StyleSet getStyleSet(Theme theme, String cssName, Element element) {
        StyleSet styleSet = null;
        if (theme != null) {
            if (element != null) {
                styleSet = element.getStyleSet(theme);
            }
            if (styleSet == null && !TextUtils.isEmpty(cssName)) {
                styleSet = theme.getStyleSet(cssName);
            }
        }
        return styleSet;
    }
    
    /**
     * Theme-only lookup used for cards; a null theme or empty name gives null.
     */
    private StyleSet getStyleSet(Theme theme, String cssName) {
        StyleSet styleSet = null;
        if (theme != null && !TextUtils.isEmpty(cssName)) {
            styleSet = theme.getStyleSet(cssName);
        }
        return styleSet;
    }

    /**
     * Same precedence as the element lookup: the block's own style set first, then the theme entry
     * for cssName.
     */
    public static StyleSet getStyleSet(Theme theme, String cssName, Block block) {
        StyleSet styleSet = null;
        if (theme != null) {
            if (block != null) {
                styleSet = block.getStyleSet(theme);
            }
            if (styleSet == null && !TextUtils.isEmpty(cssName)) {
                styleSet = theme.getStyleSet(cssName);
            }
        }
        return styleSet;
    }
}
