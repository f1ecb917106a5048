/*
 * Renders a TEXT model into a TextView as one spannable string. It applies an optional font size
 * and line limit, the main text with an optional colour, and an optional icon or extra text on
 * each side. Icons load asynchronously: each slot is reserved in the string as two spaces, and the
 * slot's URL is kept in a view tag so the callback draws the icon only if the view still expects
 * that URL. A separate helper builds a two-part string for extra_type 30, with per-part colour and
 * strikethrough.
 */
package org.velreren.basecore.card.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.widget.VerticalCenterAlignImageSpan;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/***
 * 用于扩展字段的信息绑定
 */
public final class MetaTool {

    /**
     * Tag keys resolved by name from the resource tool on first use. A value of 0 means
     * unresolved.
     */
    private static int sTagIdLeft = 0;
    private static final String sTagIdLeftName = "id_1";
    private static int sTagIdRight = 0;
    private static final String sTagIdRightName = "id_2";

    private MetaTool() {
    }

    /**
     * 将文本扩展信息合并到主干信息中
     *
     * @param textView :TextView View
     * @param textMeta :TEXT
     */
    public static void bindRichMeta(ResourcesToolForPlugin mResourceTool, TextView textView, TEXT textMeta, boolean useCache) {
        // With no extra data the method returns at once, leaving the view's text and visibility as
        // they were.
        if (textMeta.extra == null) {
            return;
        }
        if (textMeta.extra.font_size > 0) {
            // font_size is halved before use, so 28 becomes 14; single-argument setTextSize reads
            // this as sp.
            textView.setTextSize(textMeta.extra.font_size / 2f);
        }
        if (textMeta.max_line > 0) {
            Utility.setTextViewMaxLine(textView, textMeta.max_line);
        }

        String left = "";
        String right = "";

        // An explicit img URL takes priority over an icon name resolved through
        // DynamicIconResolver. The right side follows the same order.
        if (!TextUtils.isEmpty(textMeta.extra.img)) {
            left = textMeta.extra.img;
        } else if (!TextUtils.isEmpty(textMeta.extra.n)) {
            left = DynamicIconResolver.getIconCachedUrl(textView.getContext(), textMeta.extra.n, useCache);
        }

        if (!TextUtils.isEmpty(textMeta.extra.r_img)) {
            right = textMeta.extra.r_img;
        } else if (!TextUtils.isEmpty(textMeta.extra.r_n)) {
            right = DynamicIconResolver.getIconCachedUrl(textView.getContext(), textMeta.extra.r_n, useCache);
        }
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        String text = "";
        if (!TextUtils.isEmpty(textMeta.text)) {
            text = textMeta.text;
        }
        // An icon takes the place of the side text: two spaces are added as its slot, and
        // extra.txt is used only when there is no left icon. For example, text "Hi" with a left
        // icon and r_txt "!" becomes "  Hi!".
        if (!TextUtils.isEmpty(left)) {
            text = "  " + text;
        } else if (!TextUtils.isEmpty(textMeta.extra.txt)) {
            text = textMeta.extra.txt + text;
        }
        if (!TextUtils.isEmpty(right)) {
            text += "  ";
        } else if (!TextUtils.isEmpty(textMeta.extra.r_txt)) {
            text += textMeta.extra.r_txt;
        }
        bindMetaText(textMeta, text, contentBuilder);
        if (!TextUtils.isEmpty(left)) {
            if (sTagIdLeft == 0) {
                sTagIdLeft = mResourceTool.getResourceIdForID(sTagIdLeftName);
            }
            // The tag is set before the load starts. A later bind with another URL overwrites it,
            // so the earlier callback sees a mismatch and does nothing.
            textView.setTag(sTagIdLeft, left);
            bindMetaIcon(left, textView, sTagIdLeft, contentBuilder, 0, 1, mResourceTool);
        }
        if (!TextUtils.isEmpty(right)) {
            if (sTagIdRight == 0) {
                sTagIdRight = mResourceTool.getResourceIdForID(sTagIdRightName);
            }
            textView.setTag(sTagIdRight, right);
            // The right span covers only the last trailing space, text.length()-1 to
            // text.length(). The left span covers only the first leading space, 0 to 1.
            bindMetaIcon(right, textView, sTagIdRight, contentBuilder, text.length() - 1, text.length(), mResourceTool);
        }

        // The text shows at once. Icons appear later, when a callback sets a span on this same
        // builder and calls setText again.
        textView.setText(contentBuilder);
        textView.setVisibility(View.VISIBLE);
    }

    private static void bindMetaText(TEXT textMeta, String text, SpannableStringBuilder contentBuilder) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString textSpan = new SpannableString(text);
            // If the colour does not parse or is not valid, the text keeps the view's own colour.
            if (!TextUtils.isEmpty(textMeta.extra.color)) {
                final ColorTool.ColorElement colorElement = ColorTool.parseColor(textMeta.extra.color);
                if (colorElement != null && colorElement.valid()) {
                    textSpan.setSpan(new ForegroundColorSpan(colorElement.color()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            contentBuilder.append(textSpan);
        }
    }

    private static void bindMetaIcon(String imgUrl, TextView textView, int tagId, SpannableStringBuilder builder, int start, int end, ResourcesToolForPlugin mResourceTool) {

        ImageLoader.loadImage(textView.getContext(), imgUrl, new AbstractImageLoader.SimpleImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, final String url) {
                try {
                    // A mismatch means the view was rebound to another URL for this side, so the
                    // bitmap is ignored.
                    if (url.equals(textView.getTag(tagId))) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        VerticalCenterAlignImageSpan imageSpan;
                        TextPaint textPaint = textView.getPaint();
                        Rect bounds = new Rect();
                        // Text height is measured on a fixed sample string, and the icon is scaled
                        // to that height keeping its aspect ratio. A drawable with intrinsic size
                        // 40x20 and text height 30 gets bounds 60x30.
                        String sample_text = "aDg天";
                        textPaint.getTextBounds(sample_text, 0, sample_text.length(), bounds);
                        int textHeight = bounds.height();
                        drawable.setBounds(0, 0, (int) (((float) textHeight / (float) drawable.getIntrinsicHeight()) * drawable.getIntrinsicWidth()), textHeight);
                        imageSpan = new VerticalCenterAlignImageSpan(drawable);
                        if (builder != null) {
                            builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(builder);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, true);


    }

    /**
     * Returns an empty builder unless extra_type is 30 and extra.txt is set. Otherwise the result
     * is extra.txt, followed, when r_txt exists, by a space and r_txt coloured with r_color. For
     * txt "10" and r_txt "20" the text is "10 20", and the right spans run from 3 to 5.
     */
    public static SpannableStringBuilder buildExtraSpannableStringType30(TEXT textData) {
        SpannableStringBuilder contentBuilder;

        if (textData != null && textData.extra_type == 30 && textData.extra != null && textData.extra.txt != null) {
            contentBuilder = new SpannableStringBuilder(textData.extra.txt);
            String hotColor = textData.extra.color;
            int mainTap = textData.extra.type;
            // The left colour span is created only when extra.color is non-empty.
            ForegroundColorSpan foregroundColorSpan = TextUtils.isEmpty(hotColor) ? null : new ForegroundColorSpan(Color.parseColor(hotColor));

            if (textData.extra.r_txt != null) {
                String rightColor = textData.extra.r_color;
                int rightTap = textData.extra.r_type;
                contentBuilder.append(" " + textData.extra.r_txt);
                contentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(rightColor)), textData.extra.txt.length() + 1, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // An r_type of 1 strikes through the right part, and a type of 1 below does the
                // same for the left part.
                if (1 == rightTap) {
                    contentBuilder.setSpan(new StrikethroughSpan(), textData.extra.txt.length() + 1, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (1 == mainTap) {
                contentBuilder.setSpan(new StrikethroughSpan(), 0, textData.extra.txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (foregroundColorSpan != null) {
                contentBuilder.setSpan(foregroundColorSpan, 0, textData.extra.txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            contentBuilder = new SpannableStringBuilder();
        }

        return contentBuilder;
    }


}
