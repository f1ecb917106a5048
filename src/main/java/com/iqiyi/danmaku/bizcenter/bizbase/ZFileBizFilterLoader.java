/*
 * Base loader for a named config whose entries are BizModel rows; the constructor installs a
 * BizModelFilter. After the parent's onFilter, it sorts the survivors by criteria priority and
 * keeps only those that tie with the top one. Subclasses supply the payload type T.
 */
package com.iqiyi.danmaku.bizcenter.bizbase;

import com.iqiyi.danmaku.zloader.ZFileFilterLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 配置表读取基类
 */
public abstract class ZFileBizFilterLoader<T> extends ZFileFilterLoader<BizModel<T>> {
    public ZFileBizFilterLoader(String configName) {
        super(configName);
        setFilter(new BizModelFilter<T>());
    }

    /**
     * 过滤处理
     *
     * @param models
     */
    @Override
    protected List<BizModel<T>> onFilter(List<BizModel<T>> models) {
        List<BizModel<T>> ret = super.onFilter(models);

        // With zero or one survivor there is nothing to rank, so the list is returned as is.
        if (ret.size() < 2)
            return ret;

        // 高优先级放前面
        Collections.sort(ret, new Comparator<BizModel<T>>() {
            @Override
            public int compare(BizModel<T> o1, BizModel<T> o2) {
                // The comparator compares o2 against o1, which puts higher priority first; an o2
                // with null criteria returns 1.
                BizCriteria c2 = o2.getCriteria();
                if (c2 == null)
                    return 1;

                return c2.compareTo(o1.getCriteria());
            }
        });

        List<BizModel<T>> result = new LinkedList<>();

        BizModel<T> base = null;
        // The first item becomes the base, and the loop stops at the first item ranked strictly
        // below it. For example, priorities 101, 101, 10 keep the first two.
        for (BizModel<T> item : ret) {
            if (base == null) {
                base = item;
            } else {
                BizCriteria cBase = base.getCriteria();
                if (cBase != null && cBase.compareTo(item.getCriteria()) > 0) {
                    break;
                }
            }

            result.add(item);
        }

        return result;
    }
}
