package com.iqiyi.video.qyplayersdk.util;

import java.util.Collection;

public final class CollectionUtils {
    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return true:空或者null；false:不为空
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
