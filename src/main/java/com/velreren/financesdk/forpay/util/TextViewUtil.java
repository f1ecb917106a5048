/*
 * Turns text with {marked} segments into a SpannableString whose marked segments are coloured,
 * drawn without underline and clickable. getHandleString3 clears the shared static list, then lets
 * getNodes strip the braces recursively. Along the way getNodes records each segment's position in
 * that list and rewrites the shared static sourceString. A click reports the segment's Node to the
 * listener twice: once alone, then with the URL list. Because this state is static and reset on
 * each call, calls must not overlap.
 */
package com.velreren.financesdk.forpay.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtil {
    private static String sourceString;
    final static List<Node> list = new ArrayList();

    public static class Node {
        int startIndex;
        int endIndex;
        /**
         * Zero-based position of the segment among all marked segments, set right after it is
         * added.
         */
        int tag;

        public Node(int startIndex, int endIndex) {
            super();
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

    }

    /**
     * Same as getHandleString3 with a null URL list, which the listener then receives on click.
     */
    public static SpannableString getHandleString2(String customSourceString, int color, ClickableSpanListener listener) {
        return getHandleString3(null, customSourceString, color, listener);
    }

    public static SpannableString getHandleString3(final List<String> urls, String customSourceString, final int color, final ClickableSpanListener listener) {
        if (TextUtils.isEmpty(customSourceString)) {
            return new SpannableString("");
        }
        // Resets the shared state before parsing; Nodes from an earlier call are dropped from the
        // list.
        list.clear();
        sourceString = customSourceString;
        getNodes();
        SpannableString spannableString = new SpannableString(sourceString);
        for (Node a : list) {
            // The start index is inclusive and the end index exclusive, matching the Node
            // positions in the brace-free text.
            spannableString.setSpan(new ForegroundColorSpan(color), a.startIndex, a.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new Clickable(a, color) {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    // Both listener overloads fire on every click, the single-argument one first;
                    // a null listener throws here.
                    listener.onClick(getNode());
                    listener.onClick(getNode(), urls);
                }
            }, a.startIndex, a.endIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    static class Clickable extends ClickableSpan {
        private Node node;
        int specialColor;

        public Clickable(Node node, int color) {
            this.node = node;
            specialColor = color;
        }

        @Override
        public void onClick(View view) {

        }

        public Node getNode() {
            return node;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so ClickableSpan's default link colour is not applied and the
            // ForegroundColorSpan colour stays; only the underline is turned off.
            ds.setUnderlineText(false);

        }
    }

    public interface ClickableSpanListener {
        void onClick(Node node, List<String> list);
        void onClick(Node node);
    }

    /**
     * 逐个找出 {} 包围的片段，记录其位置并从 sourceString 中去掉括号
     */
    private static List<Node> getNodes() {
        int from = sourceString.indexOf("{");
        // Parsing stops at the first "{" with no later "}", leaving it and any later braces in the
        // text.
        if (from < 0 || !sourceString.substring(from).contains("}"))
            return list;
        if (from == sourceString.length() - 1)
            return list;
        int to = sourceString.indexOf("}", from);
        if (to - from == 0) {
            return list;
        }
        // Example: "ab{cd}e" gives from=2 and to=5, so Node(2,4); with both braces removed the
        // text is "abcde", and 2 to 4 covers "cd".
        Node n = new Node(from, to - 1);
        list.add(n);
        n.setTag(list.size() - 1);
        int fromindex = sourceString.indexOf("{");
        // The first "{" is removed, then the first "}" at or after its old index. The recursion
        // repeats on the shorter text, one level per brace pair.
        sourceString = sourceString.substring(0, fromindex)
                + sourceString.substring(fromindex + 1, sourceString.length());

        int refromindex = sourceString.indexOf("}", fromindex);
        sourceString = sourceString.substring(0, refromindex)
                + sourceString.substring(refromindex + 1, sourceString.length());
        getNodes();
        return list;
    }

    /**
     * 转半角的函数(DBC case)
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     */
    public static String ToDBC(String input) {
        // Example: full-width "Ａ" (65313) becomes "A" (65), U+3000 becomes a plain space, and
        // other characters are kept; a null input throws NullPointerException.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i]> 65280 && c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
