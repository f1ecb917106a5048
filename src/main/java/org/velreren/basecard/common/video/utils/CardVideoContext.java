/*
 * Keeps one error-code info fetcher that callers set and later read back; it is null until set.
 */
package org.velreren.basecard.common.video.utils;

import org.velreren.basecard.common.video.IErrorCodeInfoFetcher;

public class CardVideoContext {
    private IErrorCodeInfoFetcher mErrorCodeInfoFetcher;

    public void setErrorCodeInfoFetcher(IErrorCodeInfoFetcher errorCodeInfoFetcher) {
        mErrorCodeInfoFetcher = errorCodeInfoFetcher;
    }

    public IErrorCodeInfoFetcher getErrorCodeInfoFetcher() {
        return mErrorCodeInfoFetcher;
    }
}
