package com.iqiyi.commoncashier.contract;

/**
 * Asks the pay server for a pay result page's market rows.
 */
public interface CommonPayResultPresenterContract {
    void requestData();
}
