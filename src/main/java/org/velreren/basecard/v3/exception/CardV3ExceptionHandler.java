/*
 * Turns failures in card, block, element, page, event and theme (CSS) handling into error reports.
 * Each entry point fills a CardV3DataExceptionBuilder or CardV3CssExceptionBuilder with a tag, a
 * description, a throwable and an (rng, factor) pair, using per-method defaults where the caller
 * gives none. It then hands the builder to one of the two report overloads. Each report overload
 * drops null or non-reportable builders and supplies a placeholder Exception when none is set. It
 * then posts a job through JobManagerUtils, where a factory held in a static field turns the
 * builder into an IQYThrowable and reports it.
 */
package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class CardV3ExceptionHandler {
    /**
     * Created lazily inside the posted job on the first data report and reused by every later one.
     */
    private static CardV3DataExceptionFactory sCardFactory;
    /**
     * Created lazily inside the posted job on the first CSS report and reused by every later one,
     * mirroring sCardFactory.
     */
    private static CardV3CssExceptionFactory sCssFactory;

    /**
     * No throwable is given, so onCardException substitutes a new Exception; the pair 20/100 is
     * used and tag auto-append stays on.
     */
    public static void onDataMissing(Card card, String exceptionTag, String desc)
    {
        onCardException(null, card, exceptionTag, desc, 20, 100);
    }

    /**
     * The null throwable becomes a placeholder Exception in onBlockException; the pair is fixed at
     * 20/100.
     */
    public static void onDataMissing(Block block, String exceptionTag, String desc)
    {
        onBlockException(null, block, exceptionTag, desc, 20, 100);
    }

    /**
     * Delegates with the default pair 20/100.
     */
    public static void onDataMissing(Element element, String exceptionTag, String desc)
    {
        onDataMissing(element, exceptionTag, desc, 20, 100);
    }

    public static void onDataMissing(Element element, String exceptionTag, String desc, int rng, int factor)
    {
        onElementException(null, element, exceptionTag, desc, rng, factor);
    }

    /**
     * Tagged "card_build_failed" with the default pair 10/100.
     */
    public static void onBuildFailed(Throwable throwable, Card card, String desc)
    {
        onBuildFailed(throwable, card, desc, 10, 100);
    }

    public static void onBuildFailed(Throwable throwable, Card card, String desc, int rng, int factor)
    {
        onCardException(throwable, card, "card_build_failed", desc, rng, factor);
    }

    /**
     * Chooses which data to blame. A row model with at least one block reports its first block.
     * With zero blocks it falls back to the holder's card, and reports nothing if the holder is
     * null. A view model whose class name contains "CardV3ModelAdapter" reports with no card. Any
     * other type, including null, reports nothing.
     */
    public static void onBindFailed(Throwable throwable, IViewModel viewModel)
    {
        if (viewModel instanceof AbsRowModelBlock) {
            List<Block> dataList = ((AbsRowModelBlock) viewModel).getBlockData();
            if (CollectionUtils.size(dataList) > 0) {
                onBindFailed(throwable, dataList.get(0), "onBindFailed");
            } else {
                CardModelHolder holder = ((AbsRowModelBlock) viewModel).getCardHolder();
                if (holder != null) {
                    onBindFailed(throwable, holder.getCard(), "onBindFailed");
                }
            }
        } else if (viewModel != null && viewModel.getClass().getName().contains("CardV3ModelAdapter")) {
            // The (Card) cast picks the Card overload; a bare null would be ambiguous among the
            // Card, Block and Element overloads.
            onBindFailed(throwable, (Card)null, "CardV3ModelAdapter onBindFailed");
        }
    }

    public static void onBindFailed(Throwable throwable, Card card, String desc)
    {
        onCardException(throwable, card, "card_bind_failed", desc, 20, 100);
    }

    public static void onBindFailed(Throwable throwable, Block block, String desc)
    {
        onBlockException(throwable, block, "card_bind_failed", desc, 20, 100);
    }

    public static void onBindFailed(Throwable throwable, Element element, String desc)
    {
        onElementException(throwable, element, "card_bind_failed", desc, 20, 100);
    }

    public static void onBindFailed(Throwable throwable, Element element, String desc, int rng, int factor)
    {
        onElementException(throwable, element, "card_bind_failed", desc, rng, factor);
    }

    /**
     * The throwable is passed as given with hasThrowable false. If it is null, report later fills
     * in a placeholder Exception.
     */
    public static void onRenderFailder(Throwable throwable, Element element, Theme theme, String itemClass, String desc, int rng, int factor) {
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        // An empty desc is rebuilt from the theme and item class. For example, a null theme with
        // itemClass "b1" gives "; item_class:{b1}", and an empty itemClass gives ";
        // item_class:{}".
        if (TextUtils.isEmpty(desc)) {
            StringBuilder builder1 =  new StringBuilder();
            if (null != theme) {
                builder1.append(theme.toString());
            }
            builder1.append("; ").append("item_class:{");
            if (!TextUtils.isEmpty(itemClass)) {
                builder1.append(itemClass);
            }

            builder1.append("}");
            desc = builder1.toString();
        }
        builder.setProportion(rng, factor);
        builder.setElement(element).setTag("card_render_failed").setDesc(desc).setThrowable(throwable, false);
        report(builder);
    }

    /**
     * Uses the pair 1/20000 and lets the description be built from the theme and item class.
     */
    public static void onRenderFailder(Element element, Theme theme, String itemClass) {
        onRenderFailder(element, theme, itemClass, 1, 20000);
    }

    /**
     * Passes a null desc, so the description is always derived from the theme and item class.
     */
    public static void onRenderFailder(Element element, Theme theme, String itemClass, int rng, int factor) {
        onRenderFailder(null, element, theme, itemClass, null, rng, factor);
    }

    /**
     * Keeps the caller's desc if it is non-empty; otherwise it is derived as in the seven-argument
     * overload.
     */
    public static void onRenderFailder(Element element, Theme theme, String itemClass, String desc) {
        onRenderFailder(null, element, theme, itemClass, desc, 1, 20000);
    }


    /**
     * Builds the report inside a posted job, and report then posts a second job to create and send
     * it. The parameters are final because the anonymous Runnable captures them.
     */
    public static void onPageException(final Throwable throwable, final Page page, final String tag, final String desc, final int rng, final int factor)
    {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
                builder.setProportion(rng, factor);
                builder.setPage(page).setTag(tag).setDesc(desc).setThrowable(throwable, false);
                report(builder);
            }
        });
    }

    /**
     * Replaces a null throwable up front and turns tag auto-append on.
     */
    public static void onCardException(final Throwable throwable, final Card card, final String tag, final String desc, final int rng, final int factor)
    {
        onCardException((null == throwable) ? new Exception() : throwable, card, tag, desc, rng, factor, true);
    }

    /**
     * The autoTag flag goes to enableAutoAppendTag. A null throwable becomes a placeholder flagged
     * false, and a real one is also flagged false.
     */
    public static void onCardException(final Throwable throwable, final Card card, final String tag, final String desc, final int rng, final int factor, final boolean autoTag)
    {
        Throwable e = (null == throwable) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(rng, factor);
        builder.enableAutoAppendTag(autoTag);
        builder.setCard(card).setTag(tag).setDesc(desc).setThrowable(e, false);
        report(builder);
    }

    /**
     * Unlike onPageException, this builds the page report on the caller's thread and controls tag
     * auto-append. A null throwable is left for report to replace.
     */
    public static void onCardException(final Throwable throwable, final Page page, final String tag, final String desc, final int rng, final int factor, final boolean autoTag)
    {
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(rng, factor);
        builder.enableAutoAppendTag(autoTag);
        builder.setPage(page).setTag(tag).setDesc(desc).setThrowable(throwable, false);
        report(builder);
    }

    public static void onBlockException(final Throwable throwable, final Block block, final String tag, final String desc, final int rng, final int factor)
    {
        Throwable e = (null == throwable) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(rng, factor);
        builder.setBlock(block).setTag(tag).setDesc(desc).setThrowable(e, false);
        report(builder);
    }

    public static void onElementException(final Throwable throwable, final Element element, final String tag, final String desc, final int rng, final int factor)
    {
        Throwable e = (null == throwable) ? new Exception() : throwable;
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(rng, factor);
        builder.setElement(element).setTag(tag).setDesc(desc).setThrowable(e, false);
        report(builder);
    }

    /**
     * Reports under "layout_css_not_found" with the CSS name as the description and the pair
     * 1/100, attaching both the layout and the row that referenced the name.
     */
    public static void onLayoutCssNotFound(final Card card, final CardLayout layout, final CardLayout.CardRow row, final String layoutCss)
    {
        Throwable e = new Exception();
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setProportion(1, 100);
        builder.setCard(card).setDesc(layoutCss).setTag("layout_css_not_found").setThrowable(e, false);
        builder.setLayout(layout, row);
        report(builder);
    }

    /**
     * Reports with no description and the pair 10/100.
     */
    public static void onEventException(final Throwable throwable, final EventData eventData, final String tag)
    {
        // A null throwable is passed through, so the six-argument overload marks its placeholder
        // with hasThrowable false.
        onEventException(throwable, eventData, tag, null, 10, 100);
    }

    /**
     * Uses the pair 100/100.
     */
    public static void onException(final Throwable throwable, final Object data, final String tag)
    {
        onException(throwable, data, tag, 100, 100);
    }

    /**
     * Passing null data means the description becomes the string "null", because
     * String.valueOf(Object) is chosen.
     */
    public static void onException(final Throwable throwable, final String tag)
    {
        onException(throwable, null, tag);
    }

    /**
     * A null throwable reports nothing here. A real one is flagged true, unlike the placeholder
     * throwables in the card, block and element paths.
     */
    public static void onException(final Throwable throwable, final Object data, final String tag, final int proportion, final int factor) {
        if (throwable == null) {
            return;
        }
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setThrowable(throwable, true).setTag(tag).setDesc(String.valueOf(data)).setProportion(proportion, factor);
        report(builder);
    }

    /**
     * A null eventData reports nothing. Data that is neither an Element nor a Block leaves builder
     * null, and report returns early on null, so those events are also dropped.
     */
    public static void onEventException(final Throwable throwable, final EventData eventData, final String tag, final String desc, final int rng, final int factor)
    {
        if(eventData == null) {
            return;
        }
        boolean hasThrowable = true;
        Throwable e = throwable;
        if (throwable == null) {
            e = new Exception();
            hasThrowable = false;
        }

        CardV3DataExceptionBuilder builder = null;
        Object data = eventData.getData();
        if (data instanceof Element) {
            builder = new CardV3DataExceptionBuilder();
            // The event from eventData is attached along with the element, so the report carries
            // both.
            builder.setElement((Element)data).setEvent(eventData.getEvent()).setThrowable(e, hasThrowable).setTag(tag).setDesc(desc).setProportion(rng, factor);
        } else if (data instanceof Block) {
            builder = new CardV3DataExceptionBuilder();
            builder.setBlock((Block)data).setEvent(eventData.getEvent()).setThrowable(e, hasThrowable).setTag(tag).setDesc(desc).setProportion(rng, factor);
        }
        report(builder);
    }

    /**
     * Delegates with the default pair 20/100.
     */
    public static void onCssParserException(final String themeName, final String themeVersion, final String themeFrom, final Throwable throwable)
    {
        onCssParserException(themeName, themeVersion, themeFrom, throwable, 20, 100);
    }
    /**
     * A null throwable becomes a placeholder flagged false. All parse errors share the tag
     * "css_parser_error".
     */
    public static void onCssParserException(final String themeName, final String themeVersion, final String themeFrom, final Throwable throwable, final int rng, final int factor)
    {
        Throwable e = throwable;
        boolean hasThrowable = true;
        if (null == e) {
            hasThrowable = false;
            e = new Exception();
        }
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(themeFrom).setThemeName(themeName).setThemeVersion(themeVersion).
                setThrowable(e, hasThrowable).setTag("css_parser_error").setProportion(rng, factor);
        report(builder);
    }

    /**
     * Sets no throwable, so report supplies the placeholder. Unlike the six-argument overload,
     * this one attaches no style or class name and uses the pair 20/100.
     */
    public static void onCssDataMissing(final String themeName, final String themeVersion, final String themeFrom, final String desc)
    {
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(themeFrom).setThemeName(themeName).setThemeVersion(themeVersion).
                setDesc(desc).setTag("css_data_missing").setProportion(20, 100);
        report(builder);
    }

    /**
     * Same "css_data_missing" tag as the four-argument overload, but it attaches the style JSON
     * and class name and uses the pair 10/100.
     */
    public static void onCssDataMissing(final JSONObject style, final String className, final String themeName, final String themeVersion, final String themeFrom, final String desc)
    {
        onCssDataError(style, className, themeName, themeVersion, themeFrom, desc, "css_data_missing", 10, 100);
    }

    /**
     * Defaults to the pair 5/1000 for "css_format_error".
     */
    public static void onCssFormatError(final JSONObject style, final String className, final String themeName, final String themeVersion, final String themeFrom, final String desc)
    {
        onCssDataError(style, className, themeName, themeVersion, themeFrom, desc, "css_format_error", 5, 1000);
    }

    public static void onCssFormatError(final JSONObject style, final String className, final String themeName, final String themeVersion, final String themeFrom, final String desc, final int rng, final int factor)
    {
        onCssDataError(style, className, themeName, themeVersion, themeFrom, desc, "css_format_error", rng, factor);
    }

    /**
     * Uses the pair 1/10000 for "css_unsupport_error".
     */
    public static void onCssUnsupportAttribute(final JSONObject style, final String className, final String themeName, final String themeVersion, final String themeFrom, final String desc)
    {
        onCssDataError(style, className, themeName, themeVersion, themeFrom, desc, "css_unsupport_error", 1, 10000);
    }

    /**
     * Shared by the style-bearing CSS reports. It attaches the class name with its style JSON and
     * leaves the throwable for report to fill in.
     */
    private static void onCssDataError(final JSONObject style, final String className, final String themeName, final String themeVersion, final String themeFrom, final String desc, final String exceptionTag, final int rng, final int factor)
    {
        CardV3CssExceptionBuilder builder = new CardV3CssExceptionBuilder();
        builder.setThemeFrom(themeFrom).setThemeName(themeName).setThemeVersion(themeVersion).setStyle(className, style);
        builder.setDesc(desc).setTag(exceptionTag).setProportion(rng, factor);
        report(builder);
    }

    /**
     * Missing item classes are reported by default.
     */
    public static void reportCssNotFoundException(final String itemClass, final Element element)
    {
        reportCssNotFoundException(itemClass, element, true);
    }

    /**
     * A null element reports nothing. An empty itemClass is reported as "element_css_missing" with
     * no description only when reportWhenEmpty is true. Otherwise the message names the class, so
     * "b1" gives "The item_class [b1] of element is not found in theme!".
     */
    public static void reportCssNotFoundException(final String itemClass, final Element element, boolean reportWhenEmpty)
    {
        if (element == null) {
            return;
        }
        if (TextUtils.isEmpty(itemClass)) {
            if (reportWhenEmpty) {
                // A fresh Throwable is passed, so the throwable stays non-null without relying on
                // the placeholder.
                onElementException(new Throwable(), element, "element_css_missing", null, 1, 100);
            }
            return;
        }
        final String title = new StringBuilder("The item_class [")
                .append(itemClass)
                .append("] of element is not found in theme!")
                .toString();
        onElementException(new Throwable(), element, "element_css_not_found", title, 1, 100);
    }

    /**
     * An empty item class or a null block reports nothing. Unlike the element variant, there is no
     * separate report for a missing class.
     */
    public static void reportCssNotFoundException(final String itemClass, final Block block)
    {
        if (TextUtils.isEmpty(itemClass) || block == null) {
            return;
        }
        final String title = new StringBuilder("The item_class [")
                .append(itemClass)
                .append("] of block is not found in theme!")
                .toString();
        onBlockException(new Throwable(), block, "block_css_not_found", title, 1, 100);
    }

    /**
     * An empty class or a null card reports nothing. Otherwise it reports under
     * "card_css_not_found", for example "The css[b1] of show control is not found in theme!".
     */
    public static void reportCssNotFoundException(final String itemClass, final Card card)
    {
        if (TextUtils.isEmpty(itemClass) || card == null) {
            return;
        }
        final String title = new StringBuilder("The css[")
                .append(itemClass)
                .append("] of show control is not found in theme!")
                .toString();
        onCardException(new Throwable(), card, "card_css_not_found", title, 1, 100);
    }

    /**
     * Filtering and placeholder filling happen on the caller's thread before posting. The job,
     * posted under the name "CardV3ExceptionHandler", creates the exception and reports it only if
     * the factory returns one.
     */
    public static void report(final CardV3DataExceptionBuilder builder)
    {
        if (builder == null || !builder.reportable()) {
            return;
        }
        if (builder.getThrowable() == null) {
            Throwable e = new Exception();
            builder.setThrowable(e, false);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sCardFactory == null) {
                    sCardFactory = new CardV3DataExceptionFactory();
                }
                IQYThrowable throwable = sCardFactory.createException(builder);
                if (throwable != null) {
                    throwable.report();
                }
            }
        }, "CardV3ExceptionHandler");
    }

    /**
     * Mirrors the data report for CSS builders, using the separate sCssFactory and the same job
     * name.
     */
    public static void report(final CardV3CssExceptionBuilder builder)
    {
        if (builder == null || !builder.reportable()) {
            return;
        }
        if (builder.getThrowable() == null) {
            Throwable e = new Exception();
            builder.setThrowable(e, false);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sCssFactory == null) {
                    sCssFactory = new CardV3CssExceptionFactory();
                }
                IQYThrowable throwable = sCssFactory.createException(builder);
                if (throwable != null) {
                    throwable.report();
                }
            }
        }, "CardV3ExceptionHandler");
    }
}
