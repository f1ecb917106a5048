/*
 * Declares a single-method callback that receives its result packed in a Bundle.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.os.Bundle;

/**
 * Description: 三方登录回调
 */

public interface AcgCallback {
    void callback(Bundle bundle);
}
