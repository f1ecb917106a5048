/*
 * Binds lists of TEXT metas onto TextViews. bindMetas pairs metas with views by index and hides
 * the extra views, and bindMeta renders one meta: text first, then styling chosen by extra_type,
 * then the shared color, size and max-line settings, and finally makes the view visible. The
 * getHighlightText helpers turn text holding <<< and >>> markers into a span that colors the
 * marked part. mAreaMode caches a value fetched once from the dependence handler and is shared by
 * every call.
 */
package org.velreren.basecore.card.tool;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velreren.card.common.constant.CardDependenceHandler;

import java.util.List;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class CardMetaTools {
    /**
     * Holds -1 until the first extra_type 3 meta is bound while a dependence handler exists; after
     * that it keeps the fetched value for the life of the process.
     */
    private static int mAreaMode = -1;

    /**
     * 设置 Metas.
     */
    public static void bindMetas(ResourcesToolForPlugin resourceProcessor, List<TEXT> metas, int
            visibility, TextView... views) {
        // Nothing happens without views. With no metas, every non-null view just gets the given
        // visibility and keeps its old text.
        if (views == null || views.length == 0) {
            return;
        }

        if (metas == null || metas.isEmpty()) {
            for (TextView textView : views) {
                if (textView != null) {
                    textView.setVisibility(visibility);
                }
            }
            return;
        }
        final int mlen = metas.size();
        final int vlen = views.length;
        // Binds only as many pairs as both sides have. With 3 metas and 5 views, views 0 to 2 are
        // bound and views 3 and 4 are cleared; with 5 metas and 3 views, the last 2 metas are
        // ignored.
        int mark = Math.min(mlen, vlen);
        for (int i = 0; i < mark; ++i) {
            bindMeta(resourceProcessor, views[i], metas.get(i), visibility);
        }

        if (vlen > mlen) {
            for (int i = mlen; i < vlen; ++i) {
                if (views[i] != null) {
                    //使用setText隐藏textview，防止文字类型的meta在隐藏的时候，这个meta所占的行数不在起作用
                    views[i].setText("");
                    views[i].setVisibility(visibility);
                }
            }
        }
    }

    public static void bindMeta(ResourcesToolForPlugin resourceProcessor, TextView tv, TEXT meta,
                                int visibilityWhenEmpty) {
        if (tv == null) {
            return;
        }
        // A meta counts as empty only when it has neither text nor extra. Such a view is cleared
        // and given the caller's visibility instead of being shown.
        if (meta == null || (TextUtils.isEmpty(meta.text) && meta.extra == null)) {
            //使用setText隐藏textview，防止文字类型的meta在隐藏的时候，这个meta所占的行数不起作用
            tv.setText("");
            tv.setVisibility(visibilityWhenEmpty);
            return;
        }

        if (TextUtils.isEmpty(meta.text)) {
            tv.setText("");
        } else {
            tv.setText(meta.text);
        }
        final int typeVal = meta.extra_type;
        if (typeVal == 5) {
            tv.setCompoundDrawablesWithIntrinsicBounds(resourceProcessor.getResourceIdForDrawable("meta_ugc_icon"), 0,
                    0, 0);
            tv.setCompoundDrawablePadding(10);
        } else if (typeVal == 9) {

            if (tv instanceof OuterFrameTextView) {
                // border_type 1 gives a round frame, 2 gives a rectangle, and anything else,
                // including a missing extra, gives no frame. Plain TextViews are left untouched.
                switch (meta.extra != null ? meta.extra.border_type : 0) {
                    case 1:
                        ((OuterFrameTextView) tv).setOuterFrameType(OuterFrameTextView.Type.ROUND);
                        break;
                    case 2:
                        ((OuterFrameTextView) tv).setOuterFrameType(OuterFrameTextView.Type.RECT);
                        break;
                    default:
                        ((OuterFrameTextView) tv).setOuterFrameType(OuterFrameTextView.Type.NON);
                        break;
                }
            }

        } else if (typeVal == 3) {
            IDependenceHandler dependenceHandler = CardDependenceHandler.dependenceHandler;
            // The area mode is fetched only while the cache still holds -1, and the rich-meta
            // binder gets true only when the value equals 2.
            if (mAreaMode == -1 && dependenceHandler != null) {
                mAreaMode = dependenceHandler.pull("GET_AREA_MODE", null).getInt("AREA_MODE");
            }
            MetaTool.bindRichMeta(resourceProcessor, tv, meta, mAreaMode == 2);
            // Returns early, so type 3 skips the shared color, font size, max-line and visibility
            // steps below.
            return;
        } else if (typeVal == 13) {
            // Falls back to the raw text, markers included, when the text lacks a marker or no
            // highlight color is set.
            Spannable highlightText = getHighlightText(meta);
            if (highlightText != null) {
                tv.setText(highlightText);
            } else {
                tv.setText(meta.text);
            }
        } else if (typeVal == 18) {
            if (tv instanceof OuterFrameTextView) {
                if (meta.extra != null) {
                    if (!TextUtils.isEmpty(meta.extra.bg_color)) {
                        int bg_color = ColorUtil.parseColor(meta.extra.bg_color);
                        ((OuterFrameTextView) tv).setOuterFrameBgColor(bg_color);
                    }
                    // extra.txt is used only when the meta has no text of its own. The frame is
                    // drawn with line width 1 whether or not extra exists.
                    if (TextUtils.isEmpty(meta.text) && !TextUtils.isEmpty(meta.extra.txt)) {
                        tv.setText(meta.extra.txt);
                    }
                }
                ((OuterFrameTextView) tv).setlineWidth(1);
                ((OuterFrameTextView) tv).setNeedOutFrame(true);
            }
        } else if (typeVal == 24) {// 实心圆角+文字
            if (tv instanceof OuterFrameTextView) {
                int color = Color.LTGRAY;
                OuterFrameTextView outerFrameTextView = (OuterFrameTextView) tv;
                if (meta.extra != null) {
                    if (TextUtils.isEmpty(meta.text) && !TextUtils.isEmpty(meta.extra.txt)) {
                        tv.setText(meta.extra.txt);
                    }
                    if (meta.extra.txt_size != 0) {
                        // txt_size is halved, so 28 becomes 14 dip; 0 keeps the current size.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) meta.extra.txt_size / 2);
                    }
                    if (!TextUtils.isEmpty(meta.extra.txt_color)) {
                        tv.setTextColor(ColorUtil.parseColor(meta.extra.txt_color));
                    }
                    if (!TextUtils.isEmpty(meta.extra.border_color)) {
                        color = ColorUtil.parseColor(meta.extra.border_color);
                    }
                }
                outerFrameTextView.setOuterFrameType(OuterFrameTextView.Type.ROUND_PADDING);
                // A view tagged ad_meta_round gets a fixed fill with no border line, in place of
                // the border color.
                if ("ad_meta_round".equals(tv.getTag())) {
                    outerFrameTextView.setOuterFrameBgColor(0xFFF9F9F9);
                    outerFrameTextView.setlineWidth(0);
                } else {
                    outerFrameTextView.setOuterFrameColor(color);
                    outerFrameTextView.setlineWidth(1);
                }
            }
        } else if (typeVal == 29) {
            if (meta.extra != null && !StringUtils.isEmpty(meta.text) && !StringUtils.isEmpty(meta.extra.name)) {
                String text = meta.text;
                String providerName = meta.extra.name;
                int textLength = text.length();
                int providerNameLength = providerName.length();
                // For text "ab" and name "xyz" the string is "ab\nxyz". The spans cover 0 to 2 and
                // 3 to 6, skipping the newline at index 2.
                SpannableStringBuilder builder = new SpannableStringBuilder(text + "\n" + providerName);
                AbsoluteSizeSpan titleSpan = new AbsoluteSizeSpan(14, true);
                AbsoluteSizeSpan providerSpan = new AbsoluteSizeSpan(12, true);
                ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(0xFFEF484C);
                ForegroundColorSpan providerColorSpan = new ForegroundColorSpan(0xFF666666);
                builder.setSpan(titleSpan, 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(titleColorSpan, 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(providerSpan, textLength + 1, textLength + providerNameLength + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(providerColorSpan, textLength + 1, textLength + providerNameLength + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            } else {
                tv.setText(meta.text);
            }
        } else if (typeVal == 34) {
            if (meta.extra != null) {
                int color = ColorUtils.parseColor(meta.extra.border_color, Color.BLACK);
                tv.setTextColor(ColorUtils.parseColor(meta.extra.txt_color, Color.BLACK));
                tv.setBackgroundDrawable(DrawableUtils.createDrawable(0, 0,
                        2, UIUtils.dip2px(5.0f), color));
            }
        } else {
            // Any other extra_type resets a framed view to no frame. It clears the compound
            // drawables when the drawable padding is positive, which is what type 5 leaves behind.
            if (tv instanceof OuterFrameTextView)
                ((OuterFrameTextView) tv).setOuterFrameType(OuterFrameTextView.Type.NON);
            if (tv.getCompoundDrawablePadding() > 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0);
            }
        }

        // These overrides run after the type branch, so a non-empty extra.color replaces the text
        // colors set by types 24 and 34.
        if (meta.extra != null) {
            if (!TextUtils.isEmpty(meta.extra.color)) {
                tv.setTextColor(ColorUtil.parseColor(meta.extra.color));
            }

            if (meta.extra.font_size > 0) {
                // font_size is halved as well, so 30 becomes 15, and the one-argument setTextSize
                // uses sp units.
                tv.setTextSize(meta.extra.font_size / 2.0f);
            }
        }

        if (meta.max_line > 0) {
            Utility.setTextViewMaxLine(tv, meta.max_line);
        }
        tv.setVisibility(View.VISIBLE);
    }

    public static void setMeta(_B item, ResourcesToolForPlugin resourceProcessor, TextView... tvs) {
        // A null item hides every non-null view with GONE. Otherwise the item's meta list is
        // bound, with GONE for empty slots.
        if (item == null) {
            if (tvs != null) {
                for (TextView tv : tvs) {
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }
            }
            return;
        }

        bindMetas(resourceProcessor, item.meta, View.GONE, tvs);
    }

    public static Spannable getHighlightText(TEXT meta) {
        // Only extra_type 13 metas that have both markers and a highlight color give a span; every
        // other case returns null.
        if (meta != null && meta.extra_type == 13) {
            String text = meta.text;
            if (text != null && text.contains("<<<") && text.contains
                    (">>>")) {
                // The start index is taken before <<< is removed and the end index after, so both
                // point into the cleaned text. For "a<<<bc>>>d" the start is 1, the text becomes
                // "abc>>>d", the end is 3, and "bc" is colored in "abcd".
                int indexStartFlag = text.indexOf("<<<");
                // Every marker is removed, but only the first pair is highlighted.
                text = text.replace("<<<", "");
                int indexEndFlag = text.indexOf(">>>");
                //替换完两个字符串之后，处理span的起点和重点时应该考虑已替换
                text = text.replace(">>>", "");
                SpannableString spannableString = new SpannableString(text);
                //颜色
                if (meta.extra != null && !TextUtils.isEmpty(meta.extra.highlight_color)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtil.parseColor
                            (meta.extra.highlight_color));
                    spannableString.setSpan(colorSpan, indexStartFlag, indexEndFlag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //特殊处理,高亮的文字字体加大
                    if (meta.card.show_type == 115 && meta.card.subshow_type == 19) {
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                        spannableString.setSpan(absoluteSizeSpan, indexStartFlag, indexEndFlag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return spannableString;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same marker handling as the TEXT overload, without the extra_type check or the size
     * change. Returns null when the text or color is empty or a marker is missing.
     */
    public static Spannable getHighlightText(String text, String textColor) {
        Spannable highlightText = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textColor) && text.contains("<<<") && text.contains
                (">>>")) {
            int indexStartFlag = text.indexOf("<<<");
            text = text.replace("<<<", "");
            int indexEndFlag = text.indexOf(">>>");
            //替换完两个字符串之后，处理span的起点和重点时应该考虑已替换
            text = text.replace(">>>", "");
            highlightText = new SpannableString(text);
            //颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtil.parseColor(textColor));
            highlightText.setSpan(colorSpan, indexStartFlag, indexEndFlag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlightText;
    }

}
