package passport.extra.api;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.register.LoginCallback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The extra pages of the sign-in screens (profile guide after sign-in, main device, third-party
 * binding), which the main process registers in ExtraUiHolder.
 */
public interface IPassportExtraUI {

    void enterSelfInfo(LiteAccountActivity activity);

    void enterSelfInfoOrFinish(LiteAccountActivity activity);

    void deleteDevice(PBActivity activity, String qipuId, String uid, String authCookie, String userIconUrl);

    void requestMdeviceChange(boolean unbind, String qiyiID, String email, String phoneNum, ExtendedLoginCallback callback);

    void queryMdeviceInfo(String qiyiId, LoginCallback callback);

    boolean isMdeviceEnabled();

    boolean isMdeviceSwitchOn();

    void onPrimaryDeviceSetSuccess(AccountBaseActivity activity, String phone, String areaCode);

    void showSetPrimaryDeviceSuccess(PUIPageActivity activity, String areaCode, String phone);

    /** Whether the profile guide opens after this sign-in (and is enabled). */
    boolean needGuideEditInfo();

    boolean canGuideEditInfo();

    void openMultiEditInfo(PUIPageActivity activity);

    void setEditInfoEnabled(boolean enabled);

    void showTransparentInfo(LiteAccountActivity activity);

    void setMdevice(String qiyiId, String authcookie, String uid, ICallback<JSONObject> callback);

    void unbindMdevice(String qiyiId, String authcookie, String uid, ICallback<JSONObject> callback);

    void showNicknameEdit(LiteAccountActivity activity);

    void showAvatar(LiteAccountActivity activity);

    /** Answers the third-party binding pages' results; false when the page is not one of them. */
    boolean handleThirdBindPage(PBActivity activity, int page, String ptid);

    void verifyAndBind(int bindFrom, String areaCode, String phoneNumber, String smsVerityCode, ICallback<Void> callback);
}
