/*
 * Keeps non-empty strings keyed by an integer index and hands back the one stored under the
 * highest index, so the entry with the largest index wins no matter when it was put.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

// 按index缓存文本，取index最大的文本
public class TextCache {

    // key，index值，value
    private Map<Integer, String> items = new HashMap<>();

    public TextCache() {
    }

    /**
     * Null or empty text is ignored, so any entry already stored under that index is kept rather
     * than cleared.
     */
    public void putText(String text, int index) {
        if (!TextUtils.isEmpty(text)) {
            items.put(index, text);
        }
    }

    /**
     * Scans every key starting from -1, so negative indexes are never returned and an empty cache
     * yields "". For example, with keys 0 and 3 the text at 3 is returned.
     */
    public String getLatestText() {
        int max = -1;
        String text = "";
        for (Integer key : items.keySet()) {
            if (key > max) {
                max = key;
                text = items.get(key);
            }
        }
        return text;
    }

    public void removeText(int index) {
        if (items.containsKey(index)) {
            items.remove(index);
        }
    }

    public void clear() {
        items.clear();
    }
}
