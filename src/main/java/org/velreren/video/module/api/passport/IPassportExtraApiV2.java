package org.velreren.video.module.api.passport;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "passport_extra" module: profile editing, third-party info import and the sign-in
 * flows that PassportModuleV2 hands on to it. Basepassport_extraModule dispatches its beans to
 * these methods.
 */
public interface IPassportExtraApiV2 {

    boolean ifgoAuthrization(String action);

    boolean isIconDefault();

    boolean isNameDefault();

    boolean isBirthDefault();

    boolean isProvinceOrCityDefault();

    boolean isGenderDefault();

    boolean isIntroDefault();

    void modifyUsername(String newNickName, Callback callback);

    void modifyUserIcon(String localPath, Callback callback);

    void updatePersonalInfo(String nickname, String gender, String birthday, String province, String city, String selfIntro, Callback callback);

    void updateUserData(String nickname, String gender, String birthday, String province, String city, String selfIntro, Callback callback);

    void getCityList(Callback callback);

    void getInfoFromWx(Callback callback);

    void getInfoFromQQ(Callback callback);

    void obtainWxAuthInfo(Callback callback);

    void obtainQqAuthInfo(Callback callback);

    void importInfoFromWx(Callback callback);

    void importInfoFromQQ(Callback callback);

    void bindThirdPartyInfo(Context context, int type, Callback callback);

    void getDeviceProtectStatus(Callback callback);

    void importContacts(String contacts, Callback callback);

    void isMdevice(Callback callback);

    void openMainDevice(Callback callback);

    void sendBaiduAtoken();

    void baiduBind(Bundle bundle, Callback callback);

    void loginAndBind(String authcookie, Callback callback);

    void doOptLogin(String token, Callback callback);

    void ott_token_bind(String token, Callback callback);

    void doOPTLoginDirect(String token, Callback callback);

    void customLogin(Bundle bundle, Callback callback);

    void onAuthorizationResult(int resultCode, Callback callback);

    void checkNeedModifySelfInfo(PassportExBean exBean, Callback callback);

    void checkIfNeedGuidForPaopaoAndCallback(PassportExBean exBean, Callback callback);
}
