/*
 * Exposes a React Native module named "UserService". Its getUserInfo reads the current user's ID,
 * name, avatar URL and login flag from UserInfoModule and returns them to JS in one callback call.
 */
package com.iqiyi.acg.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class UserService extends ReactContextBaseJavaModule {

    public UserService(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserService";
    }

    @ReactMethod
    public void goLogin() {
    }

    @ReactMethod
    public void getUserInfo(Callback callback) {
        RnUserInfo info = new RnUserInfo();
        info.userId = UserInfoModule.getUserId();
        info.userName = UserInfoModule.getUserName();
        info.avatarUrl = UserInfoModule.getUserIcon();
        info.isLogined = UserInfoModule.isLogin();
        // Gson turns info into JSON text, and RnUtil then converts it into a WritableMap, which
        // the callback receives as its only argument.
        callback.invoke(RnUtil.obj2WritableMap(info));
    }

    /**
     * SerializedName fixes the JSON keys to userId, userName, avatarUrl and isLogined, which are
     * the names JS reads.
     */
    public class RnUserInfo {
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
        @SerializedName("avatarUrl")
        public String avatarUrl;
        @SerializedName("isLogined")
        public boolean isLogined;
    }
}
