package com.iqiyi.hotfix.patchreporter;

/**
 * The common request parameters of a hotfix result report; the network type is set as the report
 * goes out.
 */
public interface ReportParams {
    void net_work(String net_work);
}
