package com.iqiyi.payment.decp.launcher;

public interface PayResultCallback {
    /**
     * 返回码说明：
     * A00000: 成功
     * -199: 取消
     * -1: 请求出错
     * 其他: 服务端返回码
     * */
    void onSuccess(String code, String message);

    /**
     * Receives "-199" on cancel, "-1" on request errors, otherwise the server code.
     */
    void onFailure(String code, String message);
}
