package om;

import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import com.iqiyi.pui.lite.LiteQrLoginUI;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The SMS sign-in page's way back to the way the user signed in last time: the password page
 * ("LoginByPhoneUI") or the QR page ("LoginByQRCodeUI"), as the sign-in pages save them.
 */
public class OtherLoginHelper {

    /** A phone number was signed in with before on this device. */
    public static boolean hasLastLoginPhone() {
        return !TextUtils.isEmpty(LoginManager.getInstance().getLastLoginPhone());
    }

    /** The lite screen has a page for this sign-in way. */
    public static boolean canShowLoginWay(LiteAccountActivity activity, String loginWay) {
        return activity != null && ("LoginByPhoneUI".equals(loginWay) || "LoginByQRCodeUI".equals(loginWay));
    }

    /** Opens the page of the last sign-in way on the lite screen, in place of the current page. */
    public static void showOtherLogin(LiteAccountActivity activity, PBLiteBaseFragment current) {
        String loginWay = LoginManager.getInstance().getLastLoginWay();
        if (!canShowLoginWay(activity, loginWay)) {
            return;
        }
        if ("LoginByPhoneUI".equals(loginWay)) {
            LitePhonePwdLoginUI.show(activity);
        } else {
            LiteQrLoginUI.show(activity);
        }
    }
}
