/*
 * Builds spannable feed text in which each listed topic written as #title# becomes a
 * ClickTopicSpan. getAllSpanText adds a line feed after every carriage return, passes non-empty
 * text to getTopicText, and pushes the result through ITextViewShow; getTopicText walks the topic
 * list in order with a cursor so repeated titles bind to successive occurrences.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextCommonUtils {


    public static Spannable getTopicText(Context context, final List<TopicBean> topicList,
                                         String content, ITextViewShow iTextViewShow, int topicColor,
                                         SpanTopicCallBack spanTopicCallBack) {
        SpannableString spannableString;

        if (topicList != null && topicList.size() > 0) {
            // 话题富文本处理
            spannableString = new SpannableString(content);

            // Search cursor: each topic is looked for at or after the end of the last matched
            // title.
            int startSpanIndex = 0;
            int contentLength = content.length();
            // Records title start offsets already given a span; keys and values are the same
            // offset as text.
            final Map<String, String> topicIndexMap = new HashMap<>();

            for (int i = 0; i < topicList.size(); i++) {
                // Offset just past the opening #, or 0 when not found, since indexOf gives -1.
                int indexStart = content.indexOf("#" + topicList.get(i).getTitle() + "#", startSpanIndex) + 1;

                // Not found after the cursor: fall back to the title's first raw occurrence; if
                // that offset was already spanned, move the cursor there and retry the same topic,
                // which then searches only beyond it.
                if (indexStart == 0 && startSpanIndex > 0) {
                    indexStart = content.indexOf(topicList.get(i).getTitle());

                    if (topicIndexMap.containsKey(indexStart + "")) {
                        int endSpanIndex;
                        if (startSpanIndex < contentLength) {
                            endSpanIndex = Integer.parseInt(topicIndexMap.get(indexStart + ""));
                        } else {
                            endSpanIndex = contentLength - 1;
                        }

                        if (endSpanIndex != startSpanIndex) {
                            startSpanIndex = endSpanIndex;
                            i--;
                            continue;
                        }
                    }
                }

                if (indexStart > 0) {
                    topicIndexMap.put(indexStart + "", indexStart + "");
                    // Span covers both # marks, e.g. "#a# hi #b#" with topics a then b spans 0 to
                    // 3 and 7 to 10, moving the cursor to 2 and then 9.
                    int start = indexStart - 1;
                    int end = topicList.get(i).getTitle().length() + indexStart;
                    boolean isTopic = "#".equals(content.substring(start, indexStart))
                            && end < contentLength && "#".equals(content.substring(end, end + 1));

                    if (isTopic && (end + 1 <= contentLength || end == contentLength)) {
                        if (end > startSpanIndex) {
                            startSpanIndex = end;
                        }
                        spannableString.setSpan(new ClickTopicSpan(context, topicList.get(i), topicColor, spanTopicCallBack),
                                start, (end == contentLength ? contentLength : end + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        } else {
            spannableString = new SpannableString(content);
        }

        return spannableString;
    }

    public static Spannable getAllSpanText(Context context, String contentString, List<TopicBean> topicList,
                                           ITextViewShow iTextViewShow, int topicColor, SpanTopicCallBack spanTopicCallBack) {
        Spannable text;

        if (!TextUtils.isEmpty(contentString)) {
            contentString = contentString.replaceAll("\r", "\r\n");
            text = getTopicText(context, topicList, contentString, iTextViewShow, topicColor, spanTopicCallBack);

            iTextViewShow.setText(text);
        } else {
            text = new SpannableString(" ");
        }

        return text;
    }
}
