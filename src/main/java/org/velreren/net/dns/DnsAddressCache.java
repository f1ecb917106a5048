/*
 * Two-level in-memory DNS cache: a network key maps to a host, which maps to a DnsCacheHostEntity
 * holding addresses and the time they were saved. update writes only this layer. get and expire
 * pass on to the next layer: get only when no entity exists for the host, expire always after
 * marking the local entity. ConcurrentHashMap with putIfAbsent lets concurrent updates share a
 * single map and entity per key. The various expiry checks report false when nothing is cached.
 */
package org.velreren.net.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.HttpLog;

import qiyi.extension.PcmListener;

public class DnsAddressCache extends AbsLayersDnsCache {

    /**
     * Outer key is the network key, named macAddress in several methods; inner key is the host.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, DnsCacheHostEntity>> apCache;
    /**
     * Copied into each entity when it is created, so changing it affects only entities made
     * afterwards; values of 0 or less make the entity use its default.
     */
    private long dnsCacheExpireTime = 0;

    public DnsAddressCache(long dnsCacheExpireTime) {
        apCache = new ConcurrentHashMap<>(2);
        this.dnsCacheExpireTime = dnsCacheExpireTime;
    }

    public DnsAddressCache(long dnsCacheExpireTime, IDnsApCache nextCache) {
        apCache = new ConcurrentHashMap<>(2);
        this.dnsCacheExpireTime = dnsCacheExpireTime;
        this.nextLayerCache = nextCache;
    }

    @Override
    public void update(String netWorkKey, String host, PcmListener addresses) {
        // Empty keys are ignored, so nothing is ever cached under an empty network key or host.
        if (TextUtils.isEmpty(netWorkKey) || TextUtils.isEmpty(host)) {
            return;
        }
        HttpLog.v("update dnscache for %s, type = %s", host, addresses.getType());
        ConcurrentHashMap<String, DnsCacheHostEntity> cacheUrlMap = apCache.get(netWorkKey);
        if (cacheUrlMap == null) {
            cacheUrlMap = new ConcurrentHashMap<>();
            // If another thread inserted first, its map is used and the new one is dropped, so
            // both writers update the same map.
            ConcurrentHashMap<String, DnsCacheHostEntity> tmp = apCache.putIfAbsent(netWorkKey, cacheUrlMap);
            if (tmp != null) cacheUrlMap = tmp;
        }
        DnsCacheHostEntity cacheHostEntity = cacheUrlMap.get(host);
        if (cacheHostEntity == null) {
            cacheHostEntity = new DnsCacheHostEntity(dnsCacheExpireTime);
            DnsCacheHostEntity tmpEntry = cacheUrlMap.putIfAbsent(host, cacheHostEntity);
            if (tmpEntry != null) cacheHostEntity = tmpEntry;
        }
        // The timestamp comes from the monotonic clock, the same one the entity's expiry checks
        // use.
        cacheHostEntity.updateInfo(SystemClock.elapsedRealtime(), addresses);
    }

    /**
     * 通过优选IP获得到了评分后,刷新IP的顺序
     */
    public boolean updateInetAddressPriority(String netWorkKey, String host, InetAddress address, int score) {
        // Returns false when no entry exists for the key or host, or when the entity has no
        // address list.
        if (TextUtils.isEmpty(netWorkKey)) {
            return false;
        }
        ConcurrentHashMap<String, DnsCacheHostEntity> cacheUrlMap = apCache.get(netWorkKey);
        if (cacheUrlMap == null) {
            return false;
        }
        DnsCacheHostEntity cacheHostEntity = cacheUrlMap.get(host);
        if (cacheHostEntity != null) {
            return cacheHostEntity.updateInetAddressPriority(address, score);
        }
        return false;
    }

    @Override
    public void expire(String macAddress, String host) {
        // Marks the local entry stale without removing it, so get with ignoreExpired true can
        // still return its addresses.
        ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
        if (macCacheMap != null) {
            DnsCacheHostEntity cacheHostEntity = macCacheMap.get(host);
            if (cacheHostEntity != null) {
                cacheHostEntity.expire();
            }
        }
        if (nextLayerCache != null)
            nextLayerCache.expire(macAddress, host);
    }

    /**
     * A missing entry reports false, so callers cannot tell "not cached" apart from "fresh" here.
     */
    public boolean isExpired(String macAddress, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
        if (macCacheMap != null) {
            DnsCacheHostEntity cacheHostEntity = macCacheMap.get(host);
            if (cacheHostEntity != null) {
                return cacheHostEntity.isExpired();
            }
        }
        return false;
    }

    public boolean isExpiredSystemTime(String macAddress, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
        if (macCacheMap != null) {
            DnsCacheHostEntity cacheHostEntity = macCacheMap.get(host);
            if (cacheHostEntity != null) {
                return cacheHostEntity.isExpiredSystemTime();
            }
        }
        return false;
    }

    /**
     * Removes the host entry only when it is older than the entity's short system-lookup window;
     * returns true only when something was removed.
     */
    public boolean removeIfExpiredSystemTime(String macAddress, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
        if (macCacheMap != null) {
            DnsCacheHostEntity cacheHostEntity = macCacheMap.get(host);
            if (cacheHostEntity != null) {
                if (cacheHostEntity.isExpiredSystemTime()) {
                    macCacheMap.remove(host);
                    return true;
                }
            }
        }
        return false;
    }

    public void setDnsCacheExpireTime(long time) {
        this.dnsCacheExpireTime = time;
    }

    /**
     * may include expired host
     */
    public Set<String> getHostSet(String macAddress) {
        if (!TextUtils.isEmpty(macAddress)) {
            ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
            if (macCacheMap != null) {
                return macCacheMap.keySet();
            }
        }
        return null;
    }

    /**
     * Drops every host cached under the key in this layer only.
     */
    public void remove(String macAddress) {
        apCache.remove(macAddress);
    }

    @Override
    public void remove(String macAddress, String host) {
        // Unlike expire, this does not reach the next layer.
        ConcurrentHashMap<String, DnsCacheHostEntity> macAddressMap = apCache.get(macAddress);
        if (macAddressMap != null) {
            macAddressMap.remove(host);
        }
    }

    @Override
    public PcmListener get(String macAddress, String host, boolean ignoreExpired) {
        if (TextUtils.isEmpty(macAddress)) {
            return null;
        }
        ConcurrentHashMap<String, DnsCacheHostEntity> macCacheMap = apCache.get(macAddress);
        if (macCacheMap != null) {
            DnsCacheHostEntity cacheHostEntity = macCacheMap.get(host);
            if (cacheHostEntity != null) {
                return cacheHostEntity.getAddressList(ignoreExpired);
            }
        }
        if (nextLayerCache != null)
            return nextLayerCache.get(macAddress, host, ignoreExpired);
        return null;
    }
}
