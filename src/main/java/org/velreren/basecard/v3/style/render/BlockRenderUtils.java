/*
 * Static helpers that bind card data elements (text metas, images and their marks) onto Android
 * views. Each bind call shows or hides the target view, routes click and long-click events through
 * the view holder, applies styling through the card helper's renderer or a shared fallback
 * renderer, then loads backgrounds and images. A meta with spans takes the rich-text path, which
 * attaches event data to each span before the rich text is drawn. Mark view models are built once
 * per Image and cached in the block model's markViewModelMaps, so rebinding the same image reuses
 * them.
 */
package org.velreren.basecard.v3.style.render;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.StringUtils;

/**
 * Encapsulation of frequently used binding methods.
 */
public final class BlockRenderUtils {

    /**
     * Fallback style renderer shared by every call in this class, used whenever no card helper is
     * given or the helper returns no view style render.
     */
    private static ViewStyleRenderHelper sViewStyleRenderHelper = new ViewStyleRenderHelper();

    private BlockRenderUtils() {
    }

    /**
     * Binds a Meta to an IconTextView. icon_pos picks which of the two icons is shown and the
     * layout orientation. An empty or null element hides the whole layout. When skipCustomStyle is
     * true, the style renderers are not run, but events, background and icon loading still are.
     */
    public static void bindIconText(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder, Meta
            element, IconTextView iconTextView, int width, int height, @Nullable ICardHelper cardHelper,
                                    boolean skipCustomStyle) {
        if (iconTextView != null) {
            Theme theme = absBlockModel.theme;
            iconTextView.setData(element);
            ViewGroup metalLayout = iconTextView.getView();
            // An empty meta gets the outer layout set to gone; otherwise the layout is made
            // visible first so the children set below can show.
            if (element != null && !element.isEmpty()) {
                ViewUtils.visibileViews(metalLayout);
                String iconUrl = null;
                ImageView defaultShowIcon = null;
                // Without an icon URL, both icons are hidden and defaultShowIcon stays null, so
                // the icon event binding and image load below are skipped.
                if (TextUtils.isEmpty(element.getIconUrl())) {
                    iconTextView.hideFirstIcon();
                    iconTextView.hideSecondIcon();
                } else {
                    iconUrl = element.getIconUrl();
                    // Positions 1 and 3 use the second icon and 0, 2 and 4 use the first.
                    // Positions 0, 1 and 4 lay out horizontally, and 2 and 3 vertically. Any other
                    // value leaves defaultShowIcon null.
                    if (element.icon_pos == 1) {
                        defaultShowIcon = iconTextView.getSecondIcon();
                        iconTextView.hideFirstIcon();
                        iconTextView.changeLayoutOrientation(LinearLayout.HORIZONTAL);
                    } else if (element.icon_pos == 2) {
                        defaultShowIcon = iconTextView.getFirstIcon();
                        iconTextView.hideSecondIcon();
                        iconTextView.changeLayoutOrientation(LinearLayout.VERTICAL);
                    } else if (element.icon_pos == 3) {
                        defaultShowIcon = iconTextView.getSecondIcon();
                        iconTextView.hideFirstIcon();
                        iconTextView.changeLayoutOrientation(LinearLayout.VERTICAL);
                    } else if (element.icon_pos == 0 || element.icon_pos == 4) {
                        defaultShowIcon = iconTextView.getFirstIcon();
                        iconTextView.hideSecondIcon();
                        iconTextView.changeLayoutOrientation(LinearLayout.HORIZONTAL);
                    }
                    ViewUtils.visibileView(defaultShowIcon);
                }
                if (element.isEmptyText()) {
                    iconTextView.hideTextView();
                } else {
                    TextView defaultShowTextView = iconTextView.getTextView();
                    if (defaultShowTextView != null) {
                        ViewUtils.visibileView(defaultShowTextView);
                        // With spans, the text view and icon are bound with the element's events
                        // and the text comes from setRichText. Without spans, plain text is set
                        // and both views are bound with a null element.
                        if (CollectionUtils.valid(element.metaSpanList)) {
                            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, defaultShowTextView,
                                    element, null);
                            // 动态处理RichText
                            BlockRenderUtils.setRichText(absBlockModel, absViewHolder, element, defaultShowTextView, theme);
                            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, defaultShowIcon,
                                    element, null);
                        } else {
                            defaultShowTextView.setText(element.text);
                            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, defaultShowTextView,
                                    null, null);
                            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, defaultShowIcon,
                                    null, null);
                        }
                    }
                }
                // The outer layout is bound with the element after its children, so a tap on the
                // layout area outside the text and icon reaches the element's own events.
                BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, metalLayout, element, null);

                // An external renderer from the card helper takes precedence over the shared
                // fallback. Both get the theme, item_class and the given width and height.
                if (!skipCustomStyle) {
                    if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                        //交给外部处理
                        cardHelper.getViewStyleRender().render(theme, element.item_class, element, iconTextView, width,
                                height);
                    } else {
                        sViewStyleRenderHelper.render(theme, element.item_class, element, iconTextView, width, height);
                    }
                }

                // Background URL and nine-patch flag both fall back to absent when the meta has no
                // background object.
                String url = (element.background == null) ? null : element.background.getUrl();
                boolean isNinePatch = (element.background != null) && element.background.isNinePatch();
                BlockRenderUtils.loadBackgroundDrawable(metalLayout, url, element.getStyleSet(theme), isNinePatch);
                if (defaultShowIcon != null) {
                    Object tag = defaultShowIcon.getTag();
                    // The icon reloads only when its tag differs from the current URL. Rebinding a
                    // recycled view with the same URL skips a repeat load, and a view with no tag
                    // yet always loads.
                    if (tag == null || !StringUtils.equals(iconUrl, String.valueOf(tag))) {
                        defaultShowIcon.setTag(iconUrl);
                        ImageViewUtils.loadImage(defaultShowIcon);
                    }
                }
            } else {
                ViewUtils.goneView(metalLayout);
            }
        }
    }

    /**
     * Applies a URL background to the view, with corner radii from the style set when they are not
     * all zero. For example, four identical 0 corners give null radii (square), while four
     * identical 8 corners, or any mixed set, pass borderRadius.getRadii().
     */
    private static void loadBackgroundDrawable(View view, String url, StyleSet styleSet, boolean isNinePatch) {
        float[] radii = null;
        if (!TextUtils.isEmpty(url)) {
            BorderRadius borderRadius = (styleSet != null) ? styleSet.getBorderRadius() : null;
            Cornering cornering = (borderRadius != null) ? borderRadius.getAttribute() : null;
            if (cornering != null) {
                if (!cornering.isCornersIdentical() || cornering.getTopLeft() != 0) {
                    radii = borderRadius.getRadii();
                }
            }
            // When the style set also defines a background colour and a URL is present, the
            // fetcher's background tag on the view is cleared before the URL background is set
            // below.
            final boolean hasCssBg = hasCssBg(styleSet);
            if (hasCssBg) {
                UrlBitmapFatcher.getInstance().clearBackgroundDrawableTag(view);
            }
        }
        // With no CSS background colour the URL is always passed on, even when null. With a CSS
        // colour it is passed only when the URL is non-null, so a colour-only style is not
        // replaced.
        if (shouldLoadUrlBg(styleSet, url)) {
            UrlBitmapFatcher.getInstance().setBackgroundDrawable(
                    view,
                    url,
                    radii,
                    isNinePatch
            );
        }
    }

    /**
     * A CSS background exists only when the style set is non-null and has a background colour.
     */
    private static boolean hasCssBg(StyleSet styleSet) {
        return styleSet != null && styleSet.getBackgroundColor() != null;
    }

    private static boolean shouldLoadUrlBg(StyleSet styleSet, String url) {
        return !hasCssBg(styleSet) || url != null;
    }

    /**
     * Convenience overload with no result callback.
     */
    public static void bindTextView(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder, Meta meta,
                                    TextView textView, Theme theme, @Nullable ICardHelper cardHelper, int width,
                                    int height) {
        bindTextView(absBlockModel, absViewHolder, meta, textView, theme, cardHelper, width, height, null);
    }

    /**
     * bind meta 实体为 TextView，支持 rich_text
     */
    public static void bindTextView(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder, Meta meta,
                                    @NonNull TextView textView, Theme theme, @Nullable ICardHelper cardHelper,
                                    int width, int height, IQueryCallBack<Drawable> futureQueryCallBack) {
        // A null or empty meta hides the text view. The callback is answered here with nulls so a
        // waiting caller gets a result; the rendering path below does not call it.
        if (meta == null || meta.isEmpty()) {
            ViewUtils.goneView(textView);
            if (futureQueryCallBack != null) {
                futureQueryCallBack.onResult(null, null);
            }
            return;
        }
        ViewUtils.visibileView(textView);
        // Meta with spans: bind the meta's events to the text view, then let setRichText build the
        // styled text and per-span events.
        if (CollectionUtils.valid(meta.metaSpanList)) {
            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, textView,
                    meta, null);
            // 动态处理RichText
            BlockRenderUtils.setRichText(absBlockModel, absViewHolder, meta, textView, theme);
        } else {
            // Plain text path: the text view is bound with a null element, so bindEvent receives
            // null for both the element and its event.
            textView.setText(meta.text);
            BlockRenderUtils.bindElementEvent(absBlockModel,
                    absViewHolder, textView, null, null);
            BlockRenderUtils.bindElementEvent(absBlockModel, absViewHolder, textView, null, null);
        }
        // Styling runs after the text is set, through the external renderer when present or the
        // shared fallback otherwise.
        if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
            //交给外部处理
            cardHelper.getViewStyleRender().render(theme, meta.item_class, meta, textView, width, height);
        } else {
            sViewStyleRenderHelper.render(theme, meta.item_class, meta, textView, width, height);
        }

        // Same background handling as in bindIconText, applied directly to the text view.
        String url = (meta.background == null) ? null : meta.background.getUrl();
        boolean isNinePatch = (meta.background != null) && meta.background.isNinePatch();
        BlockRenderUtils.loadBackgroundDrawable(textView, url, meta.getStyleSet(theme), isNinePatch);
    }

    /**
     * bind default click event to view
     *
     * @param absBlockModel block data
     * @param absViewHolder view data
     * @param view          view
     * @param element       bind data
     */
    protected static void bindElementEvent(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder,
                                           View view, Element element) {
        // Delegates with a null bundle.
        bindElementEvent(absBlockModel, absViewHolder, view, element, null);
    }

    /**
     * bind default click event to view
     *
     * @param absBlockModel block data
     * @param absViewHolder view data
     * @param view          view
     * @param element       bind data
     */
    public static void bindElementEvent(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder, View view, Element
            element, Bundle bundle) {
        // Both the click and long-click bindings are skipped when the view or holder is null; a
        // null element is allowed and yields null events.
        if (view == null || absViewHolder == null) {
            return;
        }
        BlockRenderUtils.bindElementEventClick(absBlockModel, absViewHolder, view, element, bundle);
        BlockRenderUtils.bindElementEventLongClick(absBlockModel, absViewHolder, view, element, bundle);
    }

    private static void bindElementEventLongClick(AbsBlockModel model, AbsViewHolder viewHolder, View view, Element
            element, Bundle bundle) {
        if (view == null || viewHolder == null) {
            return;
        }
        // The long-click event, possibly null, is bound under the key "long_click_event".
        viewHolder.bindEvent(view, model, element, getLongClickEvent(element), bundle, "long_click_event");
    }

    /**
     * Null-safe lookup: a null element yields no click event.
     */
    private static Event getClickEvent(Element element) {
        return (element != null) ? element.getClickEvent() : null;
    }

    /**
     * Null-safe lookup: a null element yields no long-click event.
     */
    private static Event getLongClickEvent(Element element) {
        return (element != null) ? element.getLongClickEvent() : null;
    }

    /**
     * bind default click event to view
     *
     * @param absBlockModel block data
     * @param absViewHolder view data
     * @param view          view
     * @param element       bind data
     */
    protected static void bindElementEventClick(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder,
                                                View view, Element element, Bundle bundle) {
        // Same guard as the public overload, since this method is also reachable directly.
        if (view == null || absViewHolder == null) {
            return;
        }
        // The click event, possibly null, is bound under the key "click_event".
        absViewHolder.bindEvent(view, absBlockModel, element,
                getClickEvent(element), bundle, "click_event");
    }

    /**
     * Binds the image, then attaches marks according to the image view's parent. A RelativeLayout
     * parent takes marks directly. A FlexboxLayout parent is wrapped in a new RelativeLayout only
     * when there are marks. Any other parent gets no marks.
     */
    public static void bindImageAndMark(AbsBlockModel absBlockModel, AbsViewHolder absViewHolder, ImageView imageView,
                                        Image image, int width, int height, ICardHelper cardHelper,
                                        boolean skipCustomStyle) {
        if (imageView != null) {
            BlockRenderUtils.bindImage(absBlockModel, image, imageView, width, height, cardHelper, skipCustomStyle);
            // After a flex wrap, the image view's parent is the inserted RelativeLayout, so later
            // binds of the same view take this branch and the wrap happens only once.
            if (imageView.getParent() instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) imageView.getParent();
                bindMarks(absBlockModel, image, absViewHolder, layout, imageView, cardHelper);
            } else if (imageView.getParent() instanceof FlexboxLayout) {
                if (hasMarks(image)) {
                    //一般在flex容器下，不支持设置角标
                    //走到这里的话，意味着该image需要动态设置角标
                    //需要删除imageView并使用relativeLayout包裹住，然后在其parent中插入relativeLayout
                    FlexboxLayout flexboxLayout = (FlexboxLayout) imageView.getParent();
                    //保存当前imageView的布局参数，新创建的relativeLayout应该拿到并使用该布局参数
                    FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) imageView.getLayoutParams();
                    // The flex layout params are copied before the view is removed. The new
                    // wrapper then takes the image's original flex sizing and ordering in the
                    // parent.
                    FlexboxLayout.LayoutParams paramsNew = new FlexboxLayout.LayoutParams(params);
                    //在parent中的索引
                    int index = flexboxLayout.indexOfChild(imageView);
                    //新创建的relativeLayout
                    RelativeLayout relativeLayout = new RelativeLayout(imageView.getContext());
                    //先从parent中移除imageView
                    flexboxLayout.removeView(imageView);
                    //移除之后设置新的布局参数
                    ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
                    // Inside the wrapper, the image keeps the width and height it had in the flex
                    // layout.
                    imageView.setLayoutParams(layoutParams);
                    //把imageView放进relativeLayout中
                    relativeLayout.addView(imageView);
                    //把relativeLayout插入到parent中原来imageView的位置
                    flexboxLayout.addView(relativeLayout, index, paramsNew);
                    bindMarks(absBlockModel, image, absViewHolder, relativeLayout, imageView, cardHelper);
                }
            } else {
                // Only debug builds fail here, and they fail even for an empty marks map. Release
                // builds silently bind no marks.
                if (CardContext.isDebug() && image != null && image.marks != null) {
                    throw new RuntimeException("ImageView's parent must be a RelativeLayout! please check layout.");
                }
            }
        }
    }

    /**
     * 批量创建角标并挂载到 relativeLayout 上
     */
    public static void bindMarks(AbsBlockModel absBlockModel, Image image, AbsViewHolder
            abstractViewHolder, RelativeLayout relativeLayout, View imageView, ICardHelper cardHelper) {
        // Without a mark view controller, nothing is built or attached.
        if (cardHelper == null || cardHelper.getMarkViewController() == null) {
            return;
        }
        IMarkViewController markViewController = cardHelper.getMarkViewController();
        Map<String, Mark> marks = image != null ? image.marks : null;
        Map<String, AbsMarkViewModel> markViewModels = null;
        // The cache map on the block model is created lazily. When it was just created, the lookup
        // is skipped because it cannot hold this image yet.
        if (marks != null) {
            if (absBlockModel.markViewModelMaps == null) {
                absBlockModel.markViewModelMaps = new HashMap<>();
            } else {
                // Cached mark view models are keyed by the Image object itself, so each image
                // builds its marks at most once per block model.
                markViewModels = (Map<String, AbsMarkViewModel>) absBlockModel.markViewModelMaps.get(image);
            }
            if (markViewModels == null) {
                markViewModels = new HashMap<>();
                // Each marks entry's key is the alignment position. Entries whose builder returns
                // null are left out of the cached map.
                for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                    Mark mark = entry.getValue();
                    String alignPosition = entry.getKey();
                    AbsMarkViewModel markViewModel =
                            markViewController.getMarkViewBuilder().build(alignPosition, mark,
                                    CardContext.isSimpleChinese());
                    if (markViewModel != null) {
                        markViewModels.put(alignPosition, markViewModel);
                    }
                }
                absBlockModel.markViewModelMaps.put(image, markViewModels);
            }

        }

        // Attach runs even when the image has no marks, with a null model map in that case.
        markViewController.attachMarkView(absBlockModel, markViewModels, abstractViewHolder, relativeLayout,
                imageView, cardHelper);
    }

    /**
     * A null image hides the view. Otherwise the view gets its pressed-state overlay and style, is
     * made visible, then loads its image and placeholder.
     */
    public static void bindImage(AbsBlockModel absBlockModel, Image image, final ImageView imageView,
                                 int width, int height, ICardHelper cardHelper, boolean skipCustomStyle) {

        if (imageView != null) {
            if (image == null) {
                imageView.setVisibility(View.GONE);
            } else {
                ImageViewUtils.bindPressedStateOverlayImage(imageView, absBlockModel);
                if (!skipCustomStyle) {
                    if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
                        //交给外部处理
                        cardHelper.getViewStyleRender().render(absBlockModel.theme, image.item_class, image, imageView,
                                width, height);
                    } else {
                        sViewStyleRenderHelper.render(absBlockModel.theme, image.item_class, image, imageView,
                                width, height);
                    }
                }
                ViewUtils.visibileView(imageView);
                // 判断WIFI网络情况下，是否存在 WIFI 时专用的图片。
                if (NetworkUtils.isWIFINetwork(CardContext.currentNetwork()) && !TextUtils.isEmpty(image.urlWifi)) {
                    // The chosen URL is stored as the view's tag right before loadImage, which is
                    // passed nothing else.
                    imageView.setTag(image.urlWifi);
                } else {
                    imageView.setTag(image.url);
                }
                ImageViewUtils.loadImage(imageView);
                // A data-missing report is raised when the image has a default_image other than -1
                // but both URLs are empty.
                if (image.default_image != -1 && TextUtils.isEmpty(image.urlWifi) && TextUtils.isEmpty(image.url)) {
                    CardV3ExceptionHandler.onDataMissing(image, "card_data_missing",
                            "Empty image url found.", 1, 5000);
                }
                // The placeholder image is bound only on devices not flagged as low-end. It
                // receives both the requested size and the view's current layout size.
                if (!CardContext.isLowDevice()) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    ImageViewUtils.bindPlaceHolderImage(imageView, image.default_image, width, height,
                            layoutParams.width, layoutParams.height);
                }
            }
        }
    }

    /**
     * True only for a non-null image with a non-null, non-empty marks map.
     */
    public static boolean hasMarks(Image image) {
        return image != null && image.marks != null && !image.marks.isEmpty();
    }


    /**
     * set rich_text for meta.
     */
    private static void setRichText(AbsBlockModel absBlockModel, AbsViewHolder viewHolder, Meta meta,
                                    TextView textView, Theme theme) {
        // Builds rich text for a meta with spans. The RichText is created lazily and stored on the
        // meta, so it is reused on later binds of the same data.
        if (meta == null) {
            return;
        }
        if (StringUtils.isNotEmpty(meta.metaSpanList)) {
            if (meta.richText == null) {
                meta.richText = new RichText();
            }
            // Span taps go to the holder's event binder. When the meta has no click event of its
            // own, the whole text view also gets the binder as its listener.
            meta.richText.setSpanClickEvent(viewHolder.getEventBinder());
            if (null == meta.getClickEvent()) {
                textView.setOnClickListener(viewHolder.getEventBinder());
            }
            // Each span's event data is attached to the text view before bindMetaSpan lays out the
            // styled text.
            for (MetaSpan span : meta.metaSpanList) {
                bindMetaSpanEventData(absBlockModel, viewHolder, textView, span, null);
            }
            meta.richText.bindMetaSpan(meta, textView, theme);
            ViewUtils.visibileView(textView);
        }
    }

    private static void bindMetaSpanEventData(AbsBlockModel model, AbsViewHolder viewHolder, View view,
                                              MetaSpan metaSpan, Bundle bundle) {
        // The span's action string selects its event and is also passed as the key. Spans with no
        // event for their action are skipped.
        Event event = metaSpan.getEvent(metaSpan.getAction());
        if (event != null) {
            viewHolder.bindEventData(view, model, metaSpan, event, bundle, metaSpan.getAction());
        }
    }

}
