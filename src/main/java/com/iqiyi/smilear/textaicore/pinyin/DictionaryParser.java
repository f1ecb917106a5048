/*
 * Reads a UTF-8 text dictionary into a map from key to pinyin readings. Each line holds a key and
 * a parenthesised, comma-separated list of readings, split by a space, and reading stops at the
 * first empty line or at end of file. The singleton holds no state; PinyinDictionary uses it for
 * both the main and the hot-fix dictionary.
 */
package com.iqiyi.smilear.textaicore.pinyin;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryParser {

    private static volatile DictionaryParser instance;

    public static DictionaryParser getInstance() {
        if (instance == null) {
            synchronized (DictionaryParser.class) {
                if (instance == null) {
                    instance = new DictionaryParser();
                }
            }
        }
        return instance;
    }

    /**
     * Strips the outer parentheses, turns "u:" into "v" and splits on commas, e.g. "(lu:4,lu4)"
     * gives "lv4" and "lu4"; entries rejected by isValidEntry give null.
     */
    private String[] splitPinyins(final String origin) {
        if (!isValidEntry(origin))
            return null;
        // 提取工程中多音字拼音部分
        String trimmed = origin.substring(origin.indexOf("(") + 1, origin.lastIndexOf(")")).replace("u:", "v");
        return trimmed.split(",");
    }

    private boolean isValidEntry(final String rawEntry) {
        // 检测(none0)
        return rawEntry != null && !rawEntry.equals("(none0)") && rawEntry.startsWith("(")
                && rawEntry.endsWith(")");
    }

    public Map<String, List<String>> parseDict(String path) {
        Map<String, List<String>>  dict = new HashMap<>();

        InputStream is = null;
        try {
            File hotFixDict = new File(path);
            is = new FileInputStream(hotFixDict);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String text;
            while (!TextUtils.isEmpty((text = reader.readLine()))) {
                String[] splits = text.split(" ");
                // Lines that do not split into exactly two non-empty parts are skipped rather than
                // ending the read.
                if (splits.length != 2 || TextUtils.isEmpty(splits[0]) || TextUtils.isEmpty(splits[1]))
                    continue;
                String[] pinyins = splitPinyins(splits[1]);
                if (pinyins == null)
                    continue;

                List<String> arrayList = Arrays.asList(pinyins);
                // A later line with the same key replaces the earlier one; Arrays.asList gives a
                // fixed-size list.
                dict.put(splits[0], arrayList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TextAIResourceManager", "loading resources failed! " + e.getLocalizedMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dict;
    }

}
