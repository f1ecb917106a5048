package com.iqiyi.acg.runtime.baseutils.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The index lists (followed users, a channel's circles) sort their names by pinyin: each name gets
 * its upper-case pinyin and a letter tag, names that start with no letter go under "#" at the end.
 */
public class PinyinDataHelperImplTest {

    private static class Name extends PinyinItem {
        final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public String getTarget() {
            return name;
        }
    }

    @Test
    public void sortsNamesByPinyinWithUnletteredLast() {
        List<Name> names = new ArrayList<>(Arrays.asList(
                new Name("张三"), new Name("123"), new Name("李四"), new Name("abc"), new Name("绿茶")));

        new PinyinDataHelperImpl().sort(names);

        List<String> order = new ArrayList<>();
        for (Name n : names) {
            order.add(n.name + ":" + n.getBaseIndexTag() + ":" + n.getBaseIndexPinyin());
        }
        assertEquals(Arrays.asList("abc:A:ABC", "李四:L:LISI", "绿茶:L:LVCHA", "张三:Z:ZHANGSAN", "123:#:123"), order);
    }

    @Test
    public void onlyTheTableRangeCountsAsChinese() {
        assertEquals("LING", PinyinConverter.toPinyin('\u3007'));
        assertEquals("a", PinyinConverter.toPinyin('a'));
        assertFalse(PinyinConverter.isChinese('\u4dff'));
        assertFalse(PinyinConverter.isChinese('\u9fa6'));
    }
}
