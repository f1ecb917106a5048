package com.iqiyi.acg.feedpublishcomponent;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.muses.base.UserIdProvider;

/**
 * The signed-in user's id for the video editor SDK ("" when nobody is signed in).
 */
public class MusesUserIdAdapter implements UserIdProvider {

    @Override
    public String getUserId() {
        String userId = UserInfoModule.getUserId();
        return userId == null ? "" : userId;
    }
}
