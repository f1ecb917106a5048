/*
 * Collects span items whose positions refer to the source text, then build() produces a
 * DanmakuSpannable whose text has a five-character "[img]" placeholder inserted at each
 * ImageSpanItem's index. Every add method returns the builder for chaining and only appends to one
 * shared list. build() sorts that list by start index, inserts the placeholders in order, shifts
 * every item past the placeholders before it, stretches non-image ranges over the placeholders
 * they enclose, and sets the background to cover the whole result. The items are shifted in place,
 * so each item should go through build() once.
 */
package com.iqiyi.danmaku.danmaku.spannable;

import android.graphics.Rect;

import com.iqiyi.danmaku.danmaku.spannable.style.BackgroundSpanItem;
import com.iqiyi.danmaku.danmaku.spannable.style.BoldStyleItem;
import com.iqiyi.danmaku.danmaku.spannable.style.ForegroundColorItem;
import com.iqiyi.danmaku.danmaku.spannable.style.ImageSpanItem;
import com.iqiyi.danmaku.danmaku.spannable.style.RelativeSizeItem;
import com.iqiyi.danmaku.danmaku.spannable.style.SpanItem;
import com.velreren.danmaku.bullet.ImageDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DanmakuSpannableBuilder {
    /**
     * Defaults to empty so build() works without setText.
     */
    private String sourceText = "";
    private BackgroundSpanItem background;
    /**
     * Rebuilt from sourceText at the start of every build(), so placeholders are always inserted
     * into a fresh copy.
     */
    private StringBuilder text;
    private List<SpanItem> spans= new ArrayList<>();

    public DanmakuSpannableBuilder setText(String text){
        this.sourceText = text;
        this.text = new StringBuilder(text);
        return this;
    }

    /**
     * paddingInfo must be non-null because its fields are read directly. The item covers exactly
     * its placeholder, index to index + 5, in source positions that build() shifts later.
     */
    public DanmakuSpannableBuilder addImageSpan(String url,
                                                ImageDescription.Padding paddingInfo,
                                                int radius,
                                                int[] stroke,
                                                boolean isDamaku,
                                                int index,
                                                int width,
                                                int height,
                                                int lineHeight,
                                                Rect imageSize,
                                                Rect strokePadding){
        ImageSpanItem spanItem = new ImageSpanItem(url,
                paddingInfo.leftPadding,
                paddingInfo.topPadding,
                paddingInfo.rightPadding,
                paddingInfo.bottomPadding,
                radius,
                stroke,
                isDamaku);
        spanItem.setStartIndex(index);
        spanItem.setEndIndex(index + "[img]".length());
        spanItem.setBounds(width, height, lineHeight, imageSize, strokePadding);
        spans.add(spanItem);
        return this;
    }

    /**
     * Although it carries text rather than an image URL, this item is an ImageSpanItem, so build()
     * also inserts a placeholder for it.
     */
    public DanmakuSpannableBuilder addPaddedTextSpan(String text, float paddingLeft,float paddingTop,float paddingrRight,float paddingBottom, int color, int[] stroke, boolean isHsContent, int start){
        SpanItem spanItem = new ImageSpanItem(text, paddingLeft,paddingTop, paddingrRight, paddingBottom, color, stroke, isHsContent);
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(start + "[img]".length());
        spans.add(spanItem);
        return this;
    }

    /**
     * paddingInfo-style textPadding must be non-null; this item is built with radius 0 and no
     * stroke.
     */
    public DanmakuSpannableBuilder addRectImageSpan(String url, boolean interactive, int imageWidth , int imageHeight , int visualWidth , Rect ImageSize, Rect padding, ImageDescription.Padding textPadding, int index){
        ImageSpanItem spanItem = new ImageSpanItem(url,
                textPadding.leftPadding,
                textPadding.topPadding,
                textPadding.rightPadding,
                textPadding.bottomPadding,
                0,
                null,
                interactive);
        spanItem.setStartIndex(index);
        spanItem.setEndIndex(index + "[img]".length());
        spanItem.setBounds(imageWidth, imageHeight, visualWidth, ImageSize, padding);
        spans.add(spanItem);
        return this;
    }

    /**
     * Also an ImageSpanItem, so it too takes a five-character placeholder at start.
     */
    public DanmakuSpannableBuilder addStyledTextSpan(String text, int color, boolean isHsContent, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int start){
        SpanItem spanItem = new ImageSpanItem(text,color,paddingLeft,paddingTop,paddingRight,paddingBottom,isHsContent);
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(start + "[img]".length());
        spans.add(spanItem);
        return this;
    }

    /**
     * Also an ImageSpanItem with its own placeholder, like the other add*Span image-style methods.
     */
    public DanmakuSpannableBuilder addSizedSpan(int textSize, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom,int position,int[] sizes,boolean isHsContent, int start){
        SpanItem spanItem = new ImageSpanItem(textSize, paddingLeft,paddingTop, paddingRight, paddingBottom, position, sizes,isHsContent);
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(start + "[img]".length());
        spans.add(spanItem);
        return this;
    }

    /**
     * The background is also kept in the list; build() replaces its range with the full text. A
     * second call adds another item, but only the latest one is stretched.
     */
    public DanmakuSpannableBuilder setBackground(int color, int[] stroke, int position,ImageDescription.Padding padding){
        background = new BackgroundSpanItem(color, stroke, position,padding);
        spans.add(background);
        return this;
    }

    /**
     * start and end are source-text positions; build() shifts them past any placeholders sorted
     * before this span, and shifts end past placeholders inside the range as well.
     */
    public DanmakuSpannableBuilder addScaleSpan(float proportion, int start, int end){
        SpanItem spanItem = new RelativeSizeItem(proportion);
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(end);
        spans.add(spanItem);
        return this;
    }

    /**
     * start and end are source-text positions, shifted by build() like the scale span.
     */
    public DanmakuSpannableBuilder addColorSpan(int color, int start, int end){
        SpanItem spanItem = new ForegroundColorItem(color);
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(end);
        spans.add(spanItem);
        return this;
    }

    /**
     * Adds a BoldStyleItem over the given source-text range.
     */
    public DanmakuSpannableBuilder addDefaultSpan(int start, int end){
        SpanItem spanItem = new BoldStyleItem();
        spanItem.setStartIndex(start);
        spanItem.setEndIndex(end);
        spans.add(spanItem);
        return this;
    }

    public DanmakuSpannable build(){
        this.text = new StringBuilder(this.sourceText);
        DanmakuSpannable danmakuSpannable = new DanmakuSpannable();

        // sort by start index asc
        Collections.sort(spans, new Comparator<SpanItem>() {
            @Override
            public int compare(SpanItem o1, SpanItem o2) {
                return o1.getStartIndex() != o2.getStartIndex() ? o1.getStartIndex() - o2.getStartIndex():
                        spans.indexOf(o1)- spans.indexOf(o2); // add the original sequence to make comparing stable
            }
        });


        // Counts the placeholders inserted so far, which is how far every later source index has
        // moved.
        int i = 0;

        for(SpanItem span:spans){
            if(span instanceof ImageSpanItem){
                ImageSpanItem imageSpanItem = (ImageSpanItem)span;
                // With source "abcdef" and images at 2 and 4, the first placeholder goes in at 2,
                // giving "ab[img]cdef" and span 2..7; the second goes in at 4 + 5 = 9, giving
                // "ab[img]cd[img]ef" and span 9..14.
                text.insert( imageSpanItem.getStartIndex() + i * "[img]".length(), "[img]");
                span.offset(i  * "[img]".length());
                i ++;
            }else{
                int contained = 0;
                // Only items after this one in sorted order are checked, and those with a start
                // before this span's end are placeholders it encloses.
                for(SpanItem other : spans.subList(spans.indexOf(span) + 1, spans.size())){
                    if(other instanceof ImageSpanItem && other.getStartIndex() < span.getEndIndex()){
                        contained ++;
                    }
                }
                span.offset(i  * "[img]".length());
                // With the text above, a color span 1..5 sorts first: i is 0 and both images start
                // before 5, so its range becomes 1..15, still covering source letters b through e
                // plus both placeholders.
                span.setEndIndex(span.getEndIndex() + contained * "[img]".length());
            }
        }

        // The background always spans the final text, placeholders included, whatever range the
        // loop gave it.
        if(background != null){
            background.setStartIndex(0);
            background.setEndIndex(text.length());
        }

        danmakuSpannable.setText(text.toString());
        // The DanmakuSpannable keeps this same list object and serializes it to JSON.
        danmakuSpannable.setSpans(spans);
        return danmakuSpannable;
    }
}
