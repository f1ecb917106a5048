package com.iqiyi.android.qigsaw.core;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity that asks the user to confirm a split download. Its Intent carries the install
 * session's id and the bytes still to download; confirm or cancel answers the caller with the
 * session id and closes the dialog.
 */
public abstract class ObtainUserConfirmationDialog extends Activity {

    public static final String KEY_SESSION_ID = "sessionId";

    public static final String KEY_REAL_TOTAL_BYTES_NEED_TO_DOWNLOAD = "realTotalBytesNeedToDownload";

    protected boolean checkInternParametersIllegal() {
        Intent intent = getIntent();
        return intent == null || intent.getIntExtra(KEY_SESSION_ID, 0) == 0
                || getRealTotalBytesNeedToDownload() <= 0;
    }

    protected long getRealTotalBytesNeedToDownload() {
        Intent intent = getIntent();
        return intent == null ? 0 : intent.getLongExtra(KEY_REAL_TOTAL_BYTES_NEED_TO_DOWNLOAD, 0);
    }

    protected void onUserConfirm() {
        answer(RESULT_OK);
    }

    protected void onUserCancel() {
        answer(RESULT_CANCELED);
    }

    private void answer(int resultCode) {
        Intent data = new Intent();
        data.putExtra(KEY_SESSION_ID, getIntent().getIntExtra(KEY_SESSION_ID, 0));
        setResult(resultCode, data);
        finish();
    }
}
