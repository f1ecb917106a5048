package com.iqiyi.passportsdk.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UserTracker hands the new and the last user between processes as parcelable Intent extras.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoParcelTest {

    @Test
    public void signedInUserCrossesAnIntentWhole() {
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        user.setUserAccount("13800000000");
        user.setAreaCode("86");
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.uname = "reader";
        response.cookie_qencry = "ck";
        response.vip = new UserInfo.Vip();
        response.vip.level = "3";
        user.setLoginResponse(response);

        Intent intent = new Intent().putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", user);
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle extras = Bundle.CREATOR.createFromParcel(parcel);
        extras.setClassLoader(UserInfo.class.getClassLoader());
        parcel.recycle();
        UserInfo back = extras.getParcelable("com.iqiyi.passportsdk.EXTRA_NEW_USER");

        assertEquals(UserInfo.USER_STATUS.LOGIN, back.getUserStatus());
        assertEquals("13800000000", back.getUserAccount());
        assertEquals("86", back.getAreaCode());
        assertEquals("1001", back.getLoginResponse().getUserId());
        assertEquals("ck", back.getLoginResponse().cookie_qencry);
        assertEquals("3", back.getLoginResponse().vip.level);
    }

    @Test
    public void signedOutUserStaysSignedOut() {
        Parcel parcel = Parcel.obtain();
        new UserInfo().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserInfo back = UserInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(UserInfo.USER_STATUS.LOGOUT, back.getUserStatus());
        assertEquals(null, back.getLoginResponse());
    }
}
