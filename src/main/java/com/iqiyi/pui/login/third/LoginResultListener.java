/*
 * Receives a third-party auth result Bundle, or null on failure.
 */
package com.iqiyi.pui.login.third;

import android.os.Bundle;

/**
 * 第三方授权Activity的响应接口
 */
public interface LoginResultListener {
    void onResult(Bundle bundle);
}
