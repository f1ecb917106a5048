/*
 * Turns a Meta's list of MetaSpans into one styled, clickable SpannableStringBuilder and binds it
 * to a TextView. bindMetaSpan builds one SpanFilter per span, in order, each given the running
 * character offset. It then appends every filter's content and applies that filter's styles over
 * its range. Text spans contribute their characters; image spans contribute a single "."
 * placeholder whose picture may load later. The ImageSpanUpdater, pointed at the current TextView
 * and builder, sets the image span and resets the text when the picture arrives. The built text is
 * cached until setContentChanged(true) forces a rebuild.
 */
package org.velreren.basecard.v3.style.text;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecore.utils.StringUtils;

public class RichText {

    private static final String TAG = "RichText";
    private SpannableStringBuilder stringBuilder;
    /**
     * Weak, so the RichText does not keep the listener alive. Each click span gets whatever this
     * points to at build time, which can be null.
     */
    private WeakReference<ISpanClickEvent> spanClickEvent;
    private ArrayList<SpanFilter> spanFilters;
    /**
     * Receives late image loads for the current build; a new one replaces it on every rebuild.
     */
    private ImageSpanUpdater imageSpanUpdater;

    /**
     * Forces bindMetaSpan to rebuild even when the view already shows the cached text; cleared
     * after each rebuild.
     */
    private boolean isContentChanged = false;

    public CharSequence getText() {
        return stringBuilder;
    }

    public void setSpanClickEvent(ISpanClickEvent event) {
        spanClickEvent = new WeakReference<>(event);
    }
    public void setContentChanged(boolean contentChanged) {
        this.isContentChanged = contentChanged;
    }


    public void bindMetaSpan(Meta meta, TextView textView, Theme theme) {
        // Skips all work when the view already shows exactly this text, as when the same item is
        // bound again.
        if (textView.getText() != null
                && textView.getText().equals(getText())
                //if content changed , like location change ,not from ui visible
                && !isContentChanged) {
            return;
        }
        if (meta.metaSpanList != null
                && meta.metaSpanList.size() >= 1) {
            // The cached text is reused, even for a different view, unless the content changed.
            // Only then are the filters rebuilt.
            if (stringBuilder == null || isContentChanged) {
                stringBuilder = new SpannableStringBuilder();
                if (imageSpanUpdater != null) {
                    // Detaching the old updater makes image loads from the previous build return
                    // early, so they touch neither the view nor the discarded builder.
                    imageSpanUpdater.setTextView(null, null);
                }
                imageSpanUpdater = new ImageSpanUpdater();
                spanFilters = new ArrayList<>();
                // Image loads receive the application context rather than the view's own context.
                buildSpanFilters(textView.getContext().getApplicationContext(), spanFilters, meta, theme);
                filterSpans(stringBuilder, spanFilters);
                isContentChanged = false;
            }
        }
        // Also runs when the cached text is reused, so late images from the current build reach
        // this view and not one bound earlier.
        if (imageSpanUpdater != null) {
            imageSpanUpdater.setTextView(textView, stringBuilder);
        }
        // A highlight colour of 0 is fully transparent, so pressing a clickable span shows no
        // highlight box.
        textView.setHighlightColor(0);
        textView.setText(stringBuilder);
    }

    /**
     * default config MetaSpanStyle together
     * @param list
     * @param meta
     */
    private void buildSpanFilters(Context context, ArrayList<SpanFilter> list, Meta meta, Theme theme) {
        // A shared mutable offset: each helper reads it as its start and advances it by what it
        // adds. Example: text "Hi", then an image, then text "yo" get the ranges 0-2, 2-3 and 3-5.
        AtomicInteger start = new AtomicInteger(0);
        for (int i = 0; i < meta.metaSpanList.size(); i++) {
            MetaSpan metaSpan=meta.metaSpanList.get(i);

            StyleSet styleSet = metaSpan.getStyleSet(theme);
            // A missing StyleSet is only logged. Text spans are still built without styles, while
            // the image helpers return null and the image is dropped.
            if(styleSet == null){
                CardLog.e(TAG, metaSpan, " {", metaSpan.item_class, "}", " 's StyleSet cannot be found！！！");
            }

            if(metaSpan.content_type==null){
                continue;
            }
            // Content types other than these five are ignored and add no characters, so later
            // offsets stay correct.
            switch (metaSpan.content_type) {
                case "0": {
                    SpanFilter spanFilter=getTextSpanFilter(context, metaSpan, styleSet, start);
                    if(spanFilter!=null){
                        list.add(spanFilter);
                    }
                    break;
                }
                case "4": {
                    SpanFilter spanFilter=getHtmlTextSpanFilter(context, metaSpan, styleSet, start);
                    if(spanFilter!=null){
                        list.add(spanFilter);
                    }
                    break;
                }
                case "1": {
                    SpanFilter spanFilter=getHttpImageSpanFilter(context, metaSpan, styleSet, start, imageSpanUpdater);
                    if(spanFilter!=null){
                        list.add(spanFilter);
                    }
                    break;
                }
                case "3": {
                    SpanFilter spanFilter=getInitImageSpanFilter(context, metaSpan, styleSet, start, imageSpanUpdater);
                    if(spanFilter!=null){
                        list.add(spanFilter);
                    }
                    break;
                }
                case "2":{
                    SpanFilter spanFilter=getEmotionSpanFilter(context, metaSpan, styleSet, start, imageSpanUpdater);
                    if(spanFilter!=null){
                        list.add(spanFilter);
                    }
                    break;
                }
            }
        }
    }

    /**
     * fill spanstyle into SpannableStringBuilder and config span
     * @param stringBuilder
     * @param spanFilters
     */
    private void filterSpans(SpannableStringBuilder stringBuilder, ArrayList<SpanFilter> spanFilters) {
        // Offsets were summed over the contents in this same order. After each append, the
        // filter's start..end therefore covers exactly the characters just appended. An empty list
        // leaves the text empty.
        if (stringBuilder != null && !CollectionUtils.isNullOrEmpty(spanFilters))
            for (SpanFilter filter : spanFilters) {
                stringBuilder.append(filter.content);
                for (CharacterStyle span : filter.styles) {
                    stringBuilder.setSpan(span, filter.start, filter.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
    }


    private SpanFilter getTextSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start) {
        // Empty content yields null, so nothing is added and the offset is unchanged.
        if (metaSpan != null && !StringUtils.isEmpty(metaSpan.content)) {
            return getTextSpanFilter(context, metaSpan, styleSet, start, new TextSpanFilterBuilder());
        }
        return null;
    }


    private SpanFilter getTextSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start, TextSpanFilterBuilder builder) {
        if (metaSpan != null && !StringUtils.isEmpty(metaSpan.content)) {
            // The HTML path passes a builder already holding spans; a null builder is replaced by
            // an empty one.
            if(builder==null) {
                builder = new TextSpanFilterBuilder();
            }
            if(styleSet!=null){
                Color fontColor = styleSet.getFontColor();
                // Color is used only as a fallback when no font colour is set.
                if(fontColor==null){
                    fontColor =styleSet.getColor();
                }
                if(fontColor!=null){
                    builder.setForegroundColor(fontColor.getAttribute());
                }

                BackgroundColor backgroundColor = styleSet.getBackgroundColor();
                if(backgroundColor!=null){
                    builder.setBackgroundColor(backgroundColor.getAttribute());
                }

                FontSize fontSize = styleSet.getFontSize();
                if(fontSize!=null){
                    builder.setAbsoluteSize((int) fontSize.getAttribute().size);
                }

                FontWeight fontWeight = styleSet.getFontWeight();
                if(fontWeight!=null){
                    builder.setFontStyle(fontWeight.getAttribute());
                }

                FontStyle fontStyle = styleSet.getFontStyle();
                if(fontStyle!=null){
                    builder.setFontStyle(fontStyle.getAttribute());
                }

                FontFamily fontFamily = styleSet.getFontFamily();
                if(fontFamily!=null){
                    builder.setFontFamily(fontFamily.getAttribute());
                }

                TextDecoration textDecoration = styleSet.getTextDecoration();
                if(textDecoration!=null){
                    builder.setTextDecoration(textDecoration.getAttribute());
                }
            }

            // A click span is added only when there is a listener and the span has an action. The
            // action string becomes the span's key, so an action of "long_click_event" also
            // answers long presses.
            if(spanClickEvent!=null){
                String event = metaSpan.getAction();
                if(StringUtils.isNotEmpty(event)){
                    builder.setEvent(event, spanClickEvent.get());
                }
            }

            // setStart must come before setContent, because setContent computes end from the
            // current start.
            builder.setStart(start.get());
            builder.setContent(metaSpan.content);
            // Advanced by the UTF-16 length, the unit that SpannableStringBuilder indices use.
            start.addAndGet(metaSpan.content.length());
            return builder.build();
        }
        return null;
    }


    private SpanFilter getHtmlTextSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start) {
        if (metaSpan != null && !StringUtils.isEmpty(metaSpan.content)) {
            // Only a SpannableStringBuilder result is used. Its spans are copied into the builder,
            // and the plain text stands in for the content while the filter is built, so lengths
            // and offsets count visible characters rather than markup. The MetaSpan's content is
            // restored afterwards.
            Spanned htmlText=Html.fromHtml(metaSpan.content);
            if(htmlText instanceof SpannableStringBuilder){
                SpannableStringBuilder spannableStringBuilder= (SpannableStringBuilder) htmlText;
                TextSpanFilterBuilder builder=new TextSpanFilterBuilder();
                builder.formSpannableStringBuilder(spannableStringBuilder);
                String html = metaSpan.content;
                metaSpan.content=spannableStringBuilder.toString();
                SpanFilter spanFilter = getTextSpanFilter(context, metaSpan, styleSet, start, builder);
                metaSpan.content=html;
                return spanFilter;
            }
        }
        return null;
    }

    private SpanFilter getImageSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start, HttpImageSpanFilterBuilder builder, HttpImageSpanFilterBuilder.IImageSpanUpdater spanUpdater) {
        // Images need both a StyleSet and a non-empty URL; otherwise null is returned and no
        // placeholder is added.
        if (styleSet != null && StringUtils.isNotEmpty(metaSpan.content)) {
            int width = -1;
            int height = -1;
            int leftMargin = 0;
            int rightMargin = 0;

            Width width2 = styleSet.getWidth();
            if (width2 != null) {
                Sizing w = width2.getAttribute();
                // Only EXACT sizes are used. Any other unit leaves that side at -1, so it is
                // derived from the bitmap.
                if (w != null && w.unit == Sizing.SizeUnit.EXACT)
                    width = (int) w.size;
            }

            Height height2 = styleSet.getHeight();
            if (height2 != null) {
                Sizing h = height2.getAttribute();
                if (h != null && h.unit == Sizing.SizeUnit.EXACT)
                    height = (int) h.size;
            }

            Margin margin = styleSet.getMargin();
            if (margin != null) {
                leftMargin = margin.getAttribute().getLeft();
                rightMargin = margin.getAttribute().getRight();
            }
            if(spanClickEvent!=null){
                String event = metaSpan.getAction();
                if(StringUtils.isNotEmpty(event)){
                    builder.setEvent(event, spanClickEvent.get());
                }
            }

            // The order matters: setStart is called before setContent so the placeholder's end is
            // start + 1, and build() then starts the image load.
            SpanFilter spanFilter = builder.setLeftMargin(leftMargin)
                    .setRightMargin(rightMargin)
                    .setWidth(width)
                    .setHeight(height)
                    .setImageSpanUpdater(spanUpdater)
                    .setImageUrl(context, metaSpan.content)
                    .setStart(start.get())
                    .setContent(".")
                    .build();
            // Keeps the offset in step with the one-character placeholder.
            start.addAndGet(".".length());
            return spanFilter;
        }
        return null;
    }

    private SpanFilter getHttpImageSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start, HttpImageSpanFilterBuilder.IImageSpanUpdater spanUpdater) {
        return getImageSpanFilter(context, metaSpan, styleSet, start, new HttpImageSpanFilterBuilder(), spanUpdater);
    }

    private SpanFilter getInitImageSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start, HttpImageSpanFilterBuilder.IImageSpanUpdater spanUpdater) {
        return getImageSpanFilter(context, metaSpan, styleSet, start, new InitImageSpanFilterBuilder(), spanUpdater);
    }

    private SpanFilter getEmotionSpanFilter(Context context, MetaSpan metaSpan, @Nullable StyleSet styleSet, AtomicInteger start, HttpImageSpanFilterBuilder.IImageSpanUpdater spanUpdater) {
        // Emotion images also carry the MetaSpan's prefix for the emotion lookup.
        return getImageSpanFilter(context, metaSpan, styleSet, start,
                new EmotionSpanFilterBuilder().setPrefix(metaSpan.prefix), spanUpdater);
    }

    /**
     * Equality and the hash use the built text, the filters and the updater. The updater has no
     * equals of its own, so two RichTexts match only when they share that instance or both have
     * none.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RichText richText = (RichText) o;

        if (stringBuilder != null ? !stringBuilder.equals(richText.stringBuilder) : richText.stringBuilder != null)
            return false;
        if (spanFilters != null ? !spanFilters.equals(richText.spanFilters) : richText.spanFilters != null)
            return false;
        return imageSpanUpdater != null ? imageSpanUpdater.equals(richText.imageSpanUpdater) : richText.imageSpanUpdater == null;

    }


    @Override
    public int hashCode() {
        int result = stringBuilder != null ? stringBuilder.hashCode() : 0;
        result = 31 * result + (spanFilters != null ? spanFilters.hashCode() : 0);
        result = 31 * result + (imageSpanUpdater != null ? imageSpanUpdater.hashCode() : 0);
        return result;
    }

    /**
     * Carries late image loads back to the view. It holds the current TextView weakly, along with
     * the builder that view was given, and is reset to nulls when a rebuild discards it.
     */
    private static class ImageSpanUpdater implements HttpImageSpanFilterBuilder.IImageSpanUpdater {

        WeakReference<TextView> textViewWeakReference;
        SpannableStringBuilder stringBuilder;

        public void setTextView(TextView textView, SpannableStringBuilder stringBuilder) {
            if (textView != null) {
                this.textViewWeakReference = new WeakReference<>(textView);
            } else {
                this.textViewWeakReference = null;
            }
            this.stringBuilder = stringBuilder;
        }

        @Override
        public void onSuccess(String url, SpanFilter filter) {
            if (textViewWeakReference != null && textViewWeakReference.get() != null) {
                TextView textView = textViewWeakReference.get();
                // Only ImageSpans are applied here; filterSpans has already set the click span and
                // the other styles.
                if (filter != null && StringUtils.isNotEmpty(filter.styles)) {
                    for (CharacterStyle style : filter.styles) {
                        if (style instanceof ImageSpan) {
                            // Setting a span that is already attached to this builder moves it
                            // rather than duplicating it. A load that finished before filterSpans
                            // therefore adds no second copy.
                            this.stringBuilder.setSpan(style, filter.start, filter.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The view holds its own copy of the text, so a change to the builder
                            // only shows after setText. A view now showing other text is left alone.
                            if (TextUtils.equals(textView.getText(), this.stringBuilder)) {
                                textView.setText(this.stringBuilder);
                            }
                        }
                    }
                }
            }
        }
    }
}
