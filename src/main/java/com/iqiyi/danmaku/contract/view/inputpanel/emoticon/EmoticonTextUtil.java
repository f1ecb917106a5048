/*
 * Finds and counts bracketed emoticon aliases such as [name] in danmaku text, and turns known ones
 * into inline images. Most methods scan with ALIAS_PATTERN, which matches one bracket pair with no
 * bracket inside it. Each hit is tested against a map of known aliases or a list of loaded items.
 * The coverage and count checks work only on text. buildEmoticonText decodes each matched item's
 * local file into a bitmap and sets an image span over the alias, leaving unmatched aliases as
 * plain text.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.widget.CenteredImageSpan;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.danmaku.util.BitmapUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.context.QyContext;

public class EmoticonTextUtil {

    private static final String TAG_EMOTICON = "[danmaku][emoticon]";

    // 匹配一个 [..] 形式的表情别名
    private static final String ALIAS_PATTERN = "(\\[[^\\[\\]]*\\])";

    /**
     * Returns the key of the first map entry whose value, compiled as a regex, is found in the
     * text. Suffixes are tried from the start onward and whitespace-only ones are skipped. Entry
     * order follows the map's iteration order, and empty text or an empty map gives an empty
     * string.
     */
    public static String findMatchingAlias(String sourceText, Map<String, String> patternMap) {
        if (TextUtils.isEmpty(sourceText) || CollectionUtils.isNullOrEmpty(patternMap)) {
            return "";
        }
        int length = sourceText.length();
        for (int i = 0; i < length; i++) {
            String subText = sourceText.substring(i);
            if (TextUtils.isEmpty(subText.trim())) {
                continue;
            }
            for (Map.Entry<String, String> entry : patternMap.entrySet()) {
                if (Pattern.compile(entry.getValue()).matcher(subText).find()) {
                    DanmakuLog.debug(TAG_EMOTICON, "sourceText=%s,alias=%s", sourceText, entry.getKey());
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    //统计文本中表情别名的覆盖情况：无表情返回1，部分为表情返回2，全部为表情返回3
    public static int checkEmoticonCoverage(String sourceText,
                                            HashMap<String, String> aliasSet,
                                            OnAliasMatchedListener onAliasMatchedListener) {
        // Empty text returns 0, which is outside the three coverage codes.
        if (TextUtils.isEmpty(sourceText)) {
            return 0;
        }
        Matcher tailMatcher = Pattern.compile(ALIAS_PATTERN).matcher(sourceText);
        int length = 0;
        while (tailMatcher.find()) {
            DanmakuLog.debug(TAG_EMOTICON, " matcher.group()= %s", tailMatcher.group());
            String alias = tailMatcher.group();
            // Only known aliases add their length and fire the listener with the mapped value, so
            // unknown bracket text counts as plain text. For example, "[a]hi" with "[a]" known
            // gives a length of 3 out of 5, so the result is 2.
            if (aliasSet.containsKey(alias)) {
                if (onAliasMatchedListener != null) {
                    onAliasMatchedListener.onAliasMatched(aliasSet.get(alias));
                }
                length += alias.length();
            }
        }
        DanmakuLog.debug(TAG_EMOTICON, "sourceText=%s,length=%d", sourceText, length);
        if (length == 0) {
            return 1;
        } else if (length == sourceText.length()) {
            return 3;
        } else {
            return 2;
        }
    }

    // 统计文本中已知表情别名的个数
    public static int countEmoticons(String sourceText, HashMap<String, String> aliasSet) {
        if (TextUtils.isEmpty(sourceText)) {
            return 0;
        }
        Matcher tailMatcher = Pattern.compile(ALIAS_PATTERN).matcher(sourceText);
        int count = 0;
        while (tailMatcher.find()) {
            DanmakuLog.debug(TAG_EMOTICON, " matcher.group()= %s", tailMatcher.group());
            String alias = tailMatcher.group();
            // Repeated aliases count each time, so "[a][a]" gives 2.
            if (aliasSet.containsKey(alias)) {
                count++;
            }
        }
        DanmakuLog.debug(TAG_EMOTICON, "sourceText=%s,count=%d", sourceText, count);
        return count;
    }


    /**
     * 获取一段sourceText中尾部表情的长度。
     * 例：
     * sourceext为：哈哈[嘻嘻][嘻嘻]，尾部表情长度为4。
     * sourceext为：[嘻嘻]哈哈，尾部表情长度为0。
     */
    public static int getEmoticonTailLength(String sourceText){
        if (TextUtils.isEmpty(sourceText)) {
            return 0;
        }
        //判断sourceText是否以表情尾部结束,正则表达式".*\\[[^\\[\\]]*\\]$"含义为：以任意字符开头 并且 以[ 任意字符 ]结尾且"]"为结束标志
        Matcher tailMatcher = Pattern.compile(".*\\[[^\\[\\]]*\\]$").matcher(sourceText);
        int length = 0;
        if (tailMatcher.find()) {
            // Counts only from the last '[' to the end, so only the final alias is measured. For
            // example, "ab[x][yz]" has length 9 and its last '[' at index 5, giving 4.
            length = sourceText.length() - sourceText.lastIndexOf('[');
            DanmakuLog.debug(TAG_EMOTICON, " matcher.group()= %s,length = %d", tailMatcher.group(),length);
        }
        DanmakuLog.debug(TAG_EMOTICON, "sourceText=%s,length=%d", sourceText, length);

        return length;
    }

    public static SpannableStringBuilder buildEmoticonText(String content, List<EmoticonItem> list, int emoticonSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        if (BaseCollectionUtils.isNullOrEmpty((Collection) list)) {
            return sb;
        }
        Matcher matcher = Pattern.compile(ALIAS_PATTERN).matcher(content);
        while (matcher.find()) {
            DanmakuLog.debug(TAG_EMOTICON, "content=%s matcher.group()= %s", content, matcher.group());
            String alias = matcher.group();
            // The first item whose bean name equals the alias wins. The loop breaks even if that
            // item's bitmap fails to decode, which leaves the alias as text.
            for (EmoticonItem item : list) {
                if (alias.equals(item.getBean().getName())) {
                    // emoticonSize is in dp and is converted to pixels for decoding; the span is
                    // shifted by minus one dp.
                    Bitmap bitmap = BitmapUtil.decodeScaledFile(item.getLocalPath(), DensityUtils.dip2px(QyContext.getAppContext(), emoticonSize));
                    if (bitmap != null) {
                        CenteredImageSpan foregroundColorSpan = new CenteredImageSpan(QyContext.getAppContext(), bitmap, -DensityUtils.dip2px(QyContext.getAppContext(), 1.0f));
                        sb.setSpan(foregroundColorSpan, matcher.start(), matcher.start() + alias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
        return sb;
    }

    public interface OnAliasMatchedListener {
        void onAliasMatched(String emoticonId);
    }

}
