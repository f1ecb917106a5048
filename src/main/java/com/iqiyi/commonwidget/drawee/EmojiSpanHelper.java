/*
 * Replaces emoticon codes found by EmotionManager's pattern with image spans and underlines codes
 * it cannot resolve; it also builds a single emoji span from an EmojiIconBean. Both paths use a
 * fixed placeholder drawable and turn animation on.
 */
package com.iqiyi.commonwidget.drawee;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.emojis.EmojiIconBean;
import com.iqiyi.dataloader.emojis.EmotionManager;

import java.util.regex.Matcher;

public class EmojiSpanHelper {
    public static SpannableString replaceEmojiSpans(Context context,
                                                    CharSequence text, int size, boolean imageAnim) {
        // Null or empty input yields a new empty SpannableString, never null.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString ss = new SpannableString(text);
        Matcher matcher = EmotionManager.getInstance().getPattern().matcher(ss);

        while (matcher.find()) {
            String group = matcher.group();
            if (TextUtils.isEmpty(group)) {
                continue;
            }
            Pair<String, Integer> emoji = EmotionManager.getInstance().matchEmoticon(group);
            // Codes the manager cannot map to a URL are underlined over their exact range and left
            // as text.
            if (emoji == null || TextUtils.isEmpty(emoji.first)) {
                ss.setSpan(new UnderlineSpan(), matcher.start(), matcher.start() + group.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // When imageAnim is false, resolved codes get no span and stay plain text.
            if (imageAnim) {
                DraweeSpan.Builder builder = new DraweeSpan.Builder(emoji.first);
                // Width and height are both scaled from the text size by emoji.second, so every
                // emoji span is square.
                builder.setSize(scaleForType(size, emoji.second), scaleForType(size, emoji.second));
                builder.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.bg_default_img_emotion));
                builder.setAnimate(true);
                ss.setSpan(builder.build(),
                        matcher.start(), matcher.start() + group.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public static DraweeSpan createEmojiSpan(Context context,
                                             EmojiIconBean emojiIconBean, int size) {
        // Returns null when there is no bean or no CDN URL, so callers must check the result; the
        // size is used unscaled for both sides.
        if (emojiIconBean == null || TextUtils.isEmpty(emojiIconBean.getCdnUrl())) {
            return null;
        }
        DraweeSpan.Builder builder = new DraweeSpan.Builder(emojiIconBean.getCdnUrl());
        builder.setSize(size, size);
        builder.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.bg_default_img_emotion));
        builder.setAnimate(true);
        return builder.build();
    }

    /**
     * Type 1 gives one and a half times the size, truncated (41 gives 61); every other type
     * doubles it (41 gives 82).
     */
    private static int scaleForType(int size, int type) {
        if (type == 1) {
            return (int) (1.5 * size);
        } else {
            return size * 2;
        }
    }
}
