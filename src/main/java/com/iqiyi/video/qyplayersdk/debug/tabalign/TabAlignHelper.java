/*
 * Lines up the value column of multi-line key-tab-value text in a TextView by replacing each
 * line's first tab with a transparent ImageSpan. The span's width pads that line's key out to the
 * widest key plus 50 pixels. createSpannable parses the keys and compares them with the cached
 * list, and it measures again only when the keys change or setTextSize or reset has cleared the
 * measured flag. The paint's text size must match the TextView's, or the padding will not line up
 * with the drawn text.
 */
package com.iqiyi.video.qyplayersdk.debug.tabalign;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现TextView文本的左对齐
 */
public class TabAlignHelper {

    private Paint paint = new Paint();
    private List<String> keys = new ArrayList<>();
    private List<ShapeDrawable> tabDrawables = new ArrayList<>();
    /**
     * Volatile, so a reset or size change made on one thread is seen by the next createSpannable
     * on another.
     */
    private volatile boolean measured;

    public TabAlignHelper() {
    }

    /**
     * 解析key
     */
    private List<String> parseKeys(String raw) {
        // There is one key per line: the text before the first tab, or an empty key if it has no
        // tab. split drops trailing empty lines, but an empty raw still gives one empty key.
        List<String> keys = new ArrayList<>();
        String[] lines = raw.split("\n");
        if (lines != null) {
            for (String line : lines) {
                if (line != null) {
                    String[] arr = line.split("\t");
                    keys.add(line.contains("\t") ? arr[0] : "");
                }
            }
        }
        return keys;
    }

    /**
     * 设置渲染文字的大小
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        // Keys measured at the old size no longer fit, so the next createSpannable rebuilds the
        // placeholders.
        measured = false;
    }

    /**
     * 创建带有对齐属性的文本数据
     */
    public SpannableString createSpannable(String raw) {

        List<String> tempKeys = parseKeys(raw);
        // List.equals compares the keys one by one, so text whose values change but whose keys
        // stay the same reuses the cached placeholders.
        if (!this.keys.equals(tempKeys)) {
            PlayerLog.logInfo("{TabAlignHelpper}", "keys had been changed, " +
                    "so need measure again.");
            measured = false;
            this.keys = tempKeys;
        }
        if (!measured) {
            PlayerLog.logInfo("{TabAlignHelpper}",
                    "begin to measure key and create tab drawable.");
            List<ShapeDrawable> tabDrawables = createTabDrawables(tempKeys);
            measured = true;
            this.tabDrawables = tabDrawables;
        }
        // Uses the field rather than the block-local list, so the cached placeholders apply when
        // no measuring was needed.
        return applyTabSpans(raw, tabDrawables);
    }

    /**
     * 根据key的宽度，生成占位数据
     */
    private List<ShapeDrawable> createTabDrawables(List<String> keys) {
        // Example: the keys "fps" at 20 px and "bitrate" at 45 px give max 45 + 50 = 95, so the
        // placeholders are 75 and 50 px wide and both values start at 95 px.
        float max = 0f;
        int size = keys.size();
        float[] widths = new float[size];
        for (int i = 0, len = keys.size(); i < len; i++) {
            float w = paint.measureText(keys.get(i));
            if (w >= max) {
                max = w;
            }
            widths[i] = w;
        }
        max += 50;
        List<ShapeDrawable> tabDrawables = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ShapeDrawable tabDrawable = new ShapeDrawable();
            tabDrawable.getPaint().setColor(Color.TRANSPARENT);
            float w = max - widths[i];
            // The cast drops the fractional part, so a column can be off by less than one pixel;
            // the height is a fixed 5 px.
            tabDrawable.setBounds(0, 0, (int) w, 5);
            tabDrawables.add(tabDrawable);
        }
        return tabDrawables;
    }

    /**
     * 应用占位数据
     */
    private SpannableString applyTabSpans(String raw, List<ShapeDrawable> tabDrawables) {

        SpannableString rawBuilder = new SpannableString(raw);
        int start = 0;
        // There is one placeholder per parsed key, so the loop walks exactly as many lines as
        // parseKeys produced. Trailing empty lines dropped by split are never reached, and they
        // hold no tab anyway.
        int size = tabDrawables.size();
        for (int i = 0; i < size; i++) {
            // The i-th placeholder replaces the first tab of the i-th line. Lines without a tab
            // are skipped.
            int lineEnd = raw.indexOf("\n", start);
            if (lineEnd < 0) {
                lineEnd = raw.length();
            }
            int index = raw.indexOf("\t", start);
            // A tab found past lineEnd belongs to a later line, so this line gets no span.
            if (index >= 0 && index < lineEnd) {
                ShapeDrawable tabDrawable = tabDrawables.get(i);
                ImageSpan span = new ImageSpan(tabDrawable);
                rawBuilder.setSpan(span, index, index + 1, 18);
            }
            // After the last line, start is past the end and indexOf returns -1, so any further
            // passes add no span.
            start = lineEnd + 1;
        }
        return rawBuilder;
    }

    /**
     * Clearing the keys makes the next createSpannable see a change, because parseKeys always
     * returns at least one key.
     */
    public void reset() {
        measured = false;
        keys.clear();
        tabDrawables.clear();
    }
}
