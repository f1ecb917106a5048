package passport.ext.impl;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;

/**
 * The account screen's own behaviour where no app extension is registered: every intent goes on,
 * the customised page is the signed-in account page and the device page the online-device list.
 */
public class PcmListener extends ComicVideoListener {

    public PcmListener(PhoneAccountActivity activity) {
        super(activity);
    }

    @Override
    public int preCheckIntent(Intent intent) {
        return RESULT_CONTINUE;
    }

    @Override
    public int checkIntent(Intent intent) {
        return RESULT_CONTINUE;
    }

    @Override
    public void openCustomPage() {
        activity.openUIPage(UiId.UNDERLOGIN.ordinal());
    }

    @Override
    public void openDevicePage() {
        activity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onFinish() {
    }

    /** The screen registers all its pages itself. */
    @Override
    public void registerExtraPages() {
    }
}
