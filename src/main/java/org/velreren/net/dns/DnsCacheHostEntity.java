/*
 * Holds the cached addresses for one host together with the time they were saved, and decides
 * expiry against the monotonic elapsed-realtime clock. Two windows are checked: the configurable
 * cache lifetime, which defaults to 10 minutes, and a fixed 2-second window for system-lookup
 * timing. updateInfo replaces both the time and the list together under the object lock.
 */
package org.velreren.net.dns;

import android.os.SystemClock;

import java.net.InetAddress;

import okhttp3.QYCacheInetAddressList;

import org.velreren.net.HttpLog;

import qiyi.extension.PcmListener;

public class DnsCacheHostEntity {

    /**
     * Ten minutes, written as 600,000 ms.
     */
    public static final long DEFAULT_CACHE_EXPIRE_DURATION = 10 * 60 * 1000;

    private long dnsCacheExpireTime = 0;
    private static final long SYSTEM_EXPIRED_TIME = 2 * 1000;
    private QYCacheInetAddressList addressList;
    private long savedTime = 0;

    /**
     * Always uses the default lifetime, unlike the other constructor.
     */
    public DnsCacheHostEntity(long time, QYCacheInetAddressList addressList) {
        this.savedTime = time;
        this.dnsCacheExpireTime = DEFAULT_CACHE_EXPIRE_DURATION;
        this.addressList = addressList;
    }

    public DnsCacheHostEntity(long dnsCacheExpireTime) {
        // A saved time of 0 makes the entry count as expired once device uptime passes the
        // lifetime, so a new entity returns nothing until updateInfo runs.
        savedTime = 0;
        if (dnsCacheExpireTime > 0) {
            this.dnsCacheExpireTime = dnsCacheExpireTime;
        } else {
            this.dnsCacheExpireTime = DEFAULT_CACHE_EXPIRE_DURATION;
        }
        this.addressList = null;
    }

    public void expire() {
        // Resets the saved time to 0 and keeps the address list, which is what lets getAddressList
        // return stale data when ignoreExpired is true.
        savedTime = 0;
    }

    public PcmListener getAddressList(boolean ignoreExpired) {
        // Returns null when there is no list or it is empty, even with ignoreExpired set.
        if (addressList == null || addressList.isAddressListEmpty())
            return null;
        if (isExpired()) {
            if (ignoreExpired) {
                HttpLog.d("DNS cache expired, but ignore expired, still return.");
                return addressList.getQyInetAddressList();
            } else {
                return null;
            }
        } else {
            return addressList.getQyInetAddressList();
        }
    }

    /**
     * HttpDns接口超时之前,系统域名解析接口的超时时间
     */
    public boolean isExpiredSystemTime() {
        // True once more than 2000 ms have passed since the save; for example, saved at 5,000 and
        // checked at 7,001.
        return SystemClock.elapsedRealtime() - savedTime > SYSTEM_EXPIRED_TIME;
    }

    public boolean isExpired() {
        // Example with the default lifetime: saved at 1,000,000 ms, this is false at 1,500,000 and
        // true at 1,600,001.
        return SystemClock.elapsedRealtime() - savedTime > dnsCacheExpireTime;
    }


    /**
     * Synchronized so that the time and list are replaced together relative to other synchronized
     * callers; the incoming PcmListener is wrapped in a new cache list.
     */
    public synchronized void updateInfo(long savedTime, PcmListener addressList) {
        this.savedTime = savedTime;
        this.addressList = new QYCacheInetAddressList(addressList);
    }

    public boolean updateInetAddressPriority(InetAddress address, int priority) {
        // Returns false when nothing has been cached yet.
        if (addressList != null) {
            return addressList.updateInetAddressPriority(address, priority);
        }
        return false;
    }

}
