/*
 * A HashMap whose two-argument get returns the fallback d both when the key is absent and when it
 * maps to null.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import java.util.HashMap;

public class HashDefaultMap<K, V> extends HashMap<K, V>
{
    public V get(K key, V d)
    {
        V v = super.get(key);

        return v != null ? v : d;
    }
}
