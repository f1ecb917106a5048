/*
 * Builds traffic parameters from a payment flag and currency, and reports availability.
 */
package com.iqiyi.video.download.filedownload.extern;

/**
 * 流量参数提供者
 */
public interface TrafficParamsProvider {
    public String buildParams(boolean isMobilePay,String priceCurrency);
    public boolean isAvailable();
}
