/*
 * A hash-based bimap keeps the forward mapping in one HashMap and the reverse mapping in a second,
 * and hands both to AbsBiMap. The public constructors pass null as the third argument. createBiMap
 * uses the private constructor to build the opposite-direction BiHashMap<V, K> from a supplied map
 * pair and a companion bimap.
 */
package com.velreren.kaizen.protocol.binary.bimap;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@code Map} with unique keys and values and O(1) lookup by key or value.
 */
@SuppressWarnings({"WeakerAccess", "EmptyMethod"})
public class BiHashMap<K, V> extends AbsBiMap<K, V> {

    public BiHashMap() {
        super(new HashMap<K, V>(), new HashMap<V, K>(), null);
    }

    private BiHashMap(Map<K, V> delegate, Map<V, K> inverse, BiMap<V, K> biMap) {
        super(delegate, inverse, biMap);
    }


    @Override
    protected BiMap<V, K> createBiMap(Map<V, K> delegate, Map<K, V> inverse, BiMap<K, V> biMap) {
        return new BiHashMap<>(delegate,inverse,biMap);
    }


    public BiHashMap(int capacity) {
        // The same capacity sizes both the forward and the reverse HashMap.
        super(new HashMap<K,V>(capacity), new HashMap<V, K>(capacity), null);
    }

    public BiHashMap(Map<? extends K, ? extends V> map) {
        super(new HashMap<K, V>(), new HashMap<V, K>(), null);
        // Entries are copied in through putAll only after both empty maps have been handed to the
        // base class.
        putAll(map);
    }
}
