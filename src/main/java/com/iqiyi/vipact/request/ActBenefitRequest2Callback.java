/*
 * Adapts the network reply of an action request to ActBenefitRequest2. A response is parsed with
 * the request's page and area and posted, while an error posts null so ResultRunnable takes its
 * failure branch.
 */
package com.iqiyi.vipact.request;

import org.json.JSONObject;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import com.iqiyi.basepay.log.Log2;

class ActBenefitRequest2Callback implements IHttpCallback<JSONObject> {
    final ActBenefitRequest2Task task;

    ActBenefitRequest2Callback(ActBenefitRequest2Task task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(HttpException e) {
        // 404 is used only for the log, when the exception carries no network response.
        int errorCode = 404;
        if (e != null && e.getNetworkResponse() != null) {
            errorCode = e.getNetworkResponse().statusCode;
        }
        Log2.logInfo("ActBenefitRequest2", "action errorCode=", errorCode);
        task.request.postResult(null);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log2.logInfo("ActBenefitRequest2", "onResponse=", response.toString());
        ActBenefitRequest2.ActionResult result = ActBenefitRequest2.parseResult(response, task.request.page, task.request.area);
        task.request.postResult(result);
    }

}
