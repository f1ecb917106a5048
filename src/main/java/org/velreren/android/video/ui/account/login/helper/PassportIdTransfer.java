package org.velreren.android.video.ui.account.login.helper;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * The page ids that sign-in pages ask their screen for (PBActivity.jumpToPageId), and what each
 * is on the account screen: its page, and the action that opens the account screen on it.
 */
public class PassportIdTransfer {

    public static final int PASSPORT_AUTH_REAL_NAME = 6000;
    public static final int PASSPORT_VERIFY_NEW_DEVICE = 6001;
    public static final int PASSPORT_VERIFY_EMAIL_CODE = 6002;
    public static final int PASSPORT_VERIFY_SMS_CODE = 6003;
    public static final int PASSPORT_VERIFY_PHONE_NUM = 6004;
    public static final int PASSPORT_ACCOUNT_INFO = 6007;
    public static final int PASSPORT_SAFETY_INSPECTION = 6008;
    public static final int PASSPORT_PRIMARY_DEVICE = 6009;
    public static final int PASSPORT_VERIFY_QR_CODE = 6100;
    public static final int PASSPORT_VERIFY_NEW_DEVICE_H5 = 6101;
    public static final int PASSPORT_VERIFY_UP_SMS = 6103;
    public static final int PASSPORT_LOGIN_SMS = 6104;
    public static final int PASSPORT_LOGIN_SECOND_VERIFY = 6105;


    /**
     * The account screen's action (its "actionid" extra) that opens the page; 0 for a page that no
     * action opens alone (the email and phone-number checks and the inspection, which only the
     * account screen's own pages open).
     */
    public static int getLitePassportID(int id) {
        int litePassportId = 0;
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                litePassportId = 16;
                break;
            case PASSPORT_VERIFY_NEW_DEVICE:
                litePassportId = 9;
                break;
            case PASSPORT_VERIFY_SMS_CODE:
                litePassportId = 36;
                break;
            case PASSPORT_ACCOUNT_INFO:
                litePassportId = -2;
                break;
            case PASSPORT_PRIMARY_DEVICE:
                litePassportId = 31;
                break;
            case PASSPORT_VERIFY_QR_CODE:
                litePassportId = 44;
                break;
            case PASSPORT_VERIFY_NEW_DEVICE_H5:
                litePassportId = 29;
                break;
            case PASSPORT_VERIFY_UP_SMS:
                litePassportId = 26;
                break;
            case PASSPORT_LOGIN_SMS:
                litePassportId = 10;
                break;
            case PASSPORT_LOGIN_SECOND_VERIFY:
                litePassportId = 61;
                break;
            default:
                break;
        }
        return litePassportId;
    }

    /**
     * The account screen's page (a UiId ordinal, so reordering that enum changes the result); -1
     * for an id that names no page.
     */
    public static int getPassportID(int id) {
        int passportId = -1;
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                passportId = UiId.VERIFICATION_PHONE_ENTRANCE.ordinal();
                break;
            case PASSPORT_VERIFY_NEW_DEVICE:
                passportId = UiId.VERIFY_DEVICE.ordinal();
                break;
            case PASSPORT_VERIFY_EMAIL_CODE:
                passportId = UiId.VERIFY_EMAIL_CODE.ordinal();
                break;
            case PASSPORT_VERIFY_SMS_CODE:
                passportId = UiId.VERIFY_SMS_CODE.ordinal();
                break;
            case PASSPORT_VERIFY_PHONE_NUM:
                passportId = UiId.VERIFY_PHONE_NUM.ordinal();
                break;
            case PASSPORT_ACCOUNT_INFO:
                passportId = UiId.UNDERLOGIN.ordinal();
                break;
            case PASSPORT_SAFETY_INSPECTION:
                passportId = UiId.INSPECT_SAFE_PAGE.ordinal();
                break;
            case PASSPORT_PRIMARY_DEVICE:
                passportId = UiId.PRIMARYDEVICE.ordinal();
                break;
            case PASSPORT_VERIFY_QR_CODE:
                passportId = UiId.VERIFY_QR_CODE.ordinal();
                break;
            case PASSPORT_VERIFY_NEW_DEVICE_H5:
                passportId = UiId.VERIFY_DEVICE_H5.ordinal();
                break;
            case PASSPORT_VERIFY_UP_SMS:
                passportId = UiId.VERIFY_UP_SMS.ordinal();
                break;
            case PASSPORT_LOGIN_SMS:
                passportId = UiId.LOGIN_SMS.ordinal();
                break;
            case PASSPORT_LOGIN_SECOND_VERIFY:
                passportId = UiId.LOGIN_SECOND_VERIFY.ordinal();
                break;
            default:
                break;
        }
        return passportId;
    }
}
