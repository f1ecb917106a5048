/*
 * Holds the settings and outcome of one attempt of a request. Its fields are package-private and
 * written from this package, and the getters expose them for reading. The defaults mark a value as
 * unset: -1 for the timeouts and forward type, 9999 for the network levels, and "-1" for the call
 * hash code.
 */
package org.velreren.net.performance;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

/**
 * 一次请求可能经由原始请求，通过fallback机制，本地dns机制，走到Bandwidthfallback机制，都会有一些不同的配置和参数，在此进行区分
 */

public class PerformanceRetryEntity {
    /**
     * One instance shared by all its users; its fields are mutable, so any write to it would be
     * seen by every holder.
     */
    public static final PerformanceRetryEntity EMPTY_RETRY_ENTITY = new PerformanceRetryEntity();
    /**
     * Starts as the shared empty statistics entity, so errno and other reads work before real
     * statistics are attached.
     */
    StatisticsEntity okhttpEntity = StatisticsEntity.EMPTY_STATIC_ENTITY;
    String callHashCode = "-1";

    /**
     * 0：默认值，表示走的是设置的原始请求方案，默认根据不同的bizid也有不同的原始请求的方案
     * 1：走的是alaska的服务端下发的dns
     * 2：走的是本地配置dns
     * 9 - 12 : 走的是Bandwidthfallback
     */
    int fallback = 0;

    int retryTime = 0;

    int connectTimeout = -1;
    int readTimeout = -1;
    int writeTimeout = -1;

    int lastRequest = 0;

    /**
     * 9999 marks a network level that was never set.
     */
    int netLevel = 9999;
    int originalNetLevel = 9999;

    int reqFwdType = -1;

    public StatisticsEntity getOkhttpEntity() {
        return okhttpEntity.select();
    }

    public PerformanceRetryEntity() {
    }

    public int getFallback() {
        return fallback;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getNetLevel() {
        return netLevel;
    }

    public int getReqFwdType() {
        return reqFwdType;
    }

    public int getLastRequest() {
        return lastRequest;
    }
}
