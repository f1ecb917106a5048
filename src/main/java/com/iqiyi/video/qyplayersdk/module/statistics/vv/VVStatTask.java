/*
 * Describes the VV upload request for PlayerRequestManager: a fixed endpoint, a String response
 * type, and the post parameters that the controller passes in.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;

import java.util.List;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

class VVStatTask extends PlayerRequestImpl {

    @Override
    public void setGenericType(Class type) {
        // The argument is ignored, and responses are always typed as String.
        super.setGenericType(String.class);
    }

    @Override
    public void setPostParams(List postParams) {
        super.setPostParams(postParams);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return "http://vvlog.example/api/vvlog.jsp";
    }

    @Override
    public int getMethod() {
        return 2;
    }


}
