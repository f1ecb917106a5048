package org.velreren.basecard.common.video;

import org.velreren.basecard.common.http.IQueryCallBack;

/**
 * Looks up the texts of an account error code for the card video's exception layer; the app sets
 * it on CardContext's CardVideoContext. The callback gets null for a code that has none.
 */
public interface IErrorCodeInfoFetcher {

    void getCorrespondingErrorCodeInfo(String code, IQueryCallBack<CardErrorCodeInfo> callBack);
}
