package org.velreren.android.video.ui.account.login.helper;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class PassportIdTransfer {

    public static final int PASSPORT_AUTH_REAL_NAME = 6000;
    public static final int PASSPORT_VERIFY_NEW_DEVICE = 6001;


    /**
     * Only PASSPORT_AUTH_REAL_NAME has a lite page id (16). Every other id, including
     * PASSPORT_VERIFY_NEW_DEVICE, returns 0.
     */
    public static int getLitePassportID(int id) {
        int litePassportId = 0;
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                litePassportId = 16;
                break;
            default:
                break;
        }
        return litePassportId;
    }

    /**
     * Only PASSPORT_AUTH_REAL_NAME maps, to the ordinal of VERIFICATION_PHONE_ENTRANCE, so
     * reordering that enum changes the result. Any other id returns 0.
     */
    public static int getPassportID(int id) {
        int passportId = 0;
        switch (id) {
            case PASSPORT_AUTH_REAL_NAME:
                passportId = UiId.VERIFICATION_PHONE_ENTRANCE.ordinal();
                break;
            default:
                break;
        }
        return passportId;
    }
}
