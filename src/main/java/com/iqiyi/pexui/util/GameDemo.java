/*
 * Starts the game-partnership sub-login through PassportExtraApi with a callback whose success and
 * failure handlers do nothing with the result.
 */
package com.iqiyi.pexui.util;

import com.iqiyi.passportsdk.external.http.ICallback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class GameDemo {
    public  static void subLogin(){
        //游戏合作的子登陆方法
        PassportExtraApi.subLogin(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailed(Object error) {

            }
        });
    }
}
