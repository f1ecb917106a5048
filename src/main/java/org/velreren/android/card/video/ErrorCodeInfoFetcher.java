/*
 * Looks up the display details for an error code through ErrorCodeUtil and hands them to the
 * caller as a CardErrorCodeInfo. The lookup runs with null as its second argument and answers
 * through an anonymous callback. That callback copies the returned ErrorCodeInfo into a new card
 * object field by field. It then calls the caller's callback with null as the first argument and
 * the copy, or null, as the result.
 */
package org.velreren.android.card.video;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.video.CardErrorCodeInfo;
import org.velreren.basecard.common.video.IErrorCodeInfoFetcher;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;

public class ErrorCodeInfoFetcher implements IErrorCodeInfoFetcher {

    @Override
    public void getCorrespondingErrorCodeInfo(String code, final IQueryCallBack<CardErrorCodeInfo> cardErrorCodeInfoIQueryCallBack) {
        ErrorCodeUtil.getCorrespondingErrorCodeInfo(code, null, new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>(){
            @Override
            public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo errorCodeInfo) {
                // Stays null when the lookup yields nothing, so the caller then receives a null
                // result rather than an empty object.
                CardErrorCodeInfo temp = null;
                if(errorCodeInfo != null){
                    temp = new CardErrorCodeInfo();
                    // Twelve fields are copied one by one, so a field added to both classes must
                    // be added here too or it will not reach the card.
                    temp.button_name = errorCodeInfo.button_name;
                    temp.button_name_new = errorCodeInfo.button_name_new;
                    temp.button_name_new_traditional = errorCodeInfo.button_name_new_traditional;
                    temp.button_name_traditional = errorCodeInfo.button_name_traditional;
                    temp.entity_url = errorCodeInfo.entity_url;
                    temp.mbd_error_code = errorCodeInfo.mbd_error_code;
                    temp.platform = errorCodeInfo.platform;
                    temp.proper_title = errorCodeInfo.proper_title;
                    temp.proper_title_traditional = errorCodeInfo.proper_title_traditional;
                    temp.unfreeze_time_max = errorCodeInfo.unfreeze_time_max;
                    temp.unfreeze_time_min = errorCodeInfo.unfreeze_time_min;
                    temp.url_new = errorCodeInfo.url_new;
                }
                // A null caller callback is tolerated; the lookup still runs but its result is
                // dropped.
                if(cardErrorCodeInfoIQueryCallBack != null){
                    cardErrorCodeInfoIQueryCallBack.onResult(null , temp);
                }
            }
        });
    }
}
