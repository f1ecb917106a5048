/*
 * Prepares and orders PinyinItem lists for an alphabetical index. sort first runs fillPinyin,
 * which stores each item's target as uppercase pinyin, then fillIndexTags, which derives a
 * first-letter tag from that pinyin. Only then does it sort, so the tags and pinyin the comparator
 * reads are already set. Every method returns this for chaining and does nothing on a null or
 * empty list.
 */
package com.iqiyi.acg.runtime.baseutils.pinyin;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyinDataHelperImpl implements PinyinDataHelper {

    public PinyinDataHelper fillPinyin(List<? extends PinyinItem> data) {
        if (data == null || data.isEmpty()) {
            return this;
        }
        int count = data.size();
        for (int i = 0; i < count; i++) {
            PinyinItem item = data.get(i);
            StringBuilder sb = new StringBuilder();
            // Items that opt out keep whatever pinyin they already hold.
            if (item.isNeedToPinyin()) {
                String target = item.getTarget();
                for (int j = 0; j < target.length(); j++) {
                    String pinyin = PinyinConverter.toPinyin(target.charAt(j));
                    // Pinyin and passed-through characters are both uppercased, so "zoo" becomes
                    // "ZOO".
                    sb.append(pinyin.toUpperCase());
                }
                item.setBaseIndexPinyin(sb.toString());
            }
        }

        return this;
    }

    public PinyinDataHelper fillIndexTags(List<? extends PinyinItem> data) {
        if (data == null || data.isEmpty()) {
            return this;
        }
        int count = data.size();
        for (int i = 0; i < count; i++) {
            PinyinItem item = data.get(i);
            if (item.isNeedToPinyin()) {
                // This needs fillPinyin to have run first, since it reads the first character of
                // the stored pinyin.
                String tag = item.getBaseIndexPinyin().substring(0, 1);
                // Only ASCII capitals count as letters, so "3D" gets "#".
                if (tag.matches("[A-Z]")) {
                    item.setBaseIndexTag(tag);
                } else {
                    item.setBaseIndexTag("#");
                }
            }
        }
        return this;
    }

    public PinyinDataHelper sort(List<? extends PinyinItem> data) {
        if (data == null || data.isEmpty()) {
            return this;
        }
        fillPinyin(data);
        fillIndexTags(data);
        // The order is opted-out items first, then lettered tags by pinyin string, then "#" items,
        // so "3D" sorts after "ZOO". Collections.sort is stable, so ties keep their input order.
        Collections.sort(data, new Comparator<PinyinItem>() {
            @Override
            public int compare(PinyinItem o1, PinyinItem o2) {
                if (!o1.isNeedToPinyin()) {
                    return o2.isNeedToPinyin() ? -1 : 0;
                }
                if (!o2.isNeedToPinyin()) {
                    return 1;
                }
                if (o1.getBaseIndexTag().equals("#") && !o2.getBaseIndexTag().equals("#")) {
                    return 1;
                } else if (o2.getBaseIndexTag().equals("#") && !o1.getBaseIndexTag().equals("#")) {
                    return -1;
                } else {
                    return o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin());
                }
            }
        });

        return this;
    }
}
