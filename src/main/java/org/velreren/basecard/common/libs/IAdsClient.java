/*
 * Contract for an ads client that validates result ids and caches one result id for each width and
 * height pair.
 */
package org.velreren.basecard.common.libs;

public interface IAdsClient {
    /**
     * 检验广告是否成功
     */
    boolean validResultId(int resultId);
    <T> T getAdsClient();
    int getCachedResultId(int width, int height);
    void putCachedResultId(int width, int height, int resultId);
}
