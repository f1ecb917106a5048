package com.velreren.im;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;

/**
 * The IM part's March component, registered by March under its class name. No caller in the app
 * sends it an action (the IM screens and the RN IM module reach IMSDKHelper and ImModuleApi
 * directly), so every call is answered FAIL through March, as the other components answer an
 * action they do not know.
 */
public class IMComponent implements ComponentHandler {

    @Override
    public String getName() {
        return "IMComponent";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        return false;
    }
}
