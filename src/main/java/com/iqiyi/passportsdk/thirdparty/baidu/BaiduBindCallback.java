/*
 * Single-method callback that reports a bind or login failure as an integer state.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

public interface BaiduBindCallback {
    void onFailure(int failState);
}
