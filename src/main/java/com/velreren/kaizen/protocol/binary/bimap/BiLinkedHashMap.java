/*
 * A bimap backed by two LinkedHashMaps, one for each direction, so iteration in either direction
 * follows the insertion order of those maps; its constructors otherwise match BiHashMap.
 */
package com.velreren.kaizen.protocol.binary.bimap;

import java.util.LinkedHashMap;
import java.util.Map;

public class BiLinkedHashMap<K, V> extends AbsBiMap<K, V> {


    public BiLinkedHashMap() {
        super(new LinkedHashMap<K, V>(), new LinkedHashMap<V, K>(), null);
    }

    /**
     * Only createBiMap calls this, to build the reversed-direction instance around a given map
     * pair and companion bimap.
     */
    private BiLinkedHashMap(Map<K, V> delegate, Map<V, K> inverse, BiMap<V, K> biMap) {
        super(delegate, inverse, biMap);
    }


    public BiLinkedHashMap(int capacity) {
        super(new LinkedHashMap<K,V>(capacity), new LinkedHashMap<V, K>(capacity), null);
    }


    public BiLinkedHashMap(Map<? extends K, ? extends V> map) {
        super(new LinkedHashMap<K, V>(), new LinkedHashMap<V, K>(), null);
        putAll(map);
    }

    @Override
    protected BiMap<V, K> createBiMap(Map<V, K> delegate, Map<K, V> inverse, BiMap<K, V> biMap) {
        return new BiLinkedHashMap<>(delegate,inverse,biMap);
    }
}
