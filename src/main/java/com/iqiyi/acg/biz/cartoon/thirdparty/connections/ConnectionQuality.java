/*
 * Lists four connection quality grades, POOR to EXCELLENT, plus UNKNOWN.
 */
package com.iqiyi.acg.biz.cartoon.thirdparty.connections;

/**
 * Evaluated connection quality.
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
