/*
 * Turns an activity result (request code, result code and intent) into a charge outcome, with one
 * method for each charge path.
 */
package com.iqiyi.acg.componentmodel.pay;

import android.content.Intent;

public interface IAcgChargeResultHandler {
    AcgChargeResult handleAsComicQiDouChargeResult(int requestCode, int resultCode, Intent data);

    AcgChargeResult handleAsPhoneQiDouChargeResult(int requestCode, int resultCode, Intent data);
}
