package com.velreren.danmaku.danmaku.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonItem;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonSyncHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A danmaku's emoticons: aliases such as "[smile]" in its text that name an emoticon the app has
 * synced (EmoticonSyncHelper), drawn as their images.
 */
public class DanmakuUtils {
    private static final Pattern ALIAS_PATTERN = Pattern.compile("\\[[^\\[\\]]*\\]");

    /**
     * Whether the text holds the alias of a synced emoticon.
     */
    public static boolean isContainEmotion(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Matcher matcher = ALIAS_PATTERN.matcher(text);
        while (matcher.find()) {
            if (findEmoticon(matcher.group()) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text with each synced emoticon's alias covered by its image, sizePx high; the text's own
     * spans (an avatar's image) stay, and an emoticon whose file cannot be read stays text.
     */
    public static CharSequence replaceContentWithEmotionIfContain(Context context, CharSequence text, int sizePx) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = ALIAS_PATTERN.matcher(text);
        while (matcher.find()) {
            EmoticonItem item = findEmoticon(matcher.group());
            Bitmap bitmap = item == null || item.getLocalPath() == null ? null : BitmapUtil.decodeScaledFile(item.getLocalPath(), sizePx);
            if (bitmap != null) {
                builder.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private static EmoticonItem findEmoticon(String alias) {
        List<EmoticonItem> items = EmoticonSyncHelper.getInstance().getConfigBeans();
        if (items != null) {
            for (EmoticonItem item : items) {
                if (item.getBean() != null && alias.equals(item.getBean().getName())) {
                    return item;
                }
            }
        }
        return null;
    }
}
