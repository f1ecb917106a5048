/*
 * Runs a biometric prompt through BiometricPromptManager and turns its outcome into one listener
 * callback. Instances come from newInstance, which sets the type and listener, and show then
 * starts the prompt. On success, type 0 returns the public key and the PERM JSON string from
 * FingerSelfKeytoreHelper. Any other type signs the challenge held by RegisterManager, stores the
 * signature back there and returns it. Errors, empty results and exceptions all become onFailed,
 * and both kinds of cancel become onCancel.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;

import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSelfKeytoreHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PBUtils;

public class PsdkIqiyiFingerDialog {
    /**
     * May be null; every callback helper checks it before calling, so a missing listener just
     * drops the result.
     */
    private IOnAuthResultListener listener;
    /**
     * 0 selects the login path in onSucceeded; any other value selects the challenge-signing path.
     */
    private int mType;

    public static PsdkIqiyiFingerDialog newInstance(int mType, IOnAuthResultListener listener) {
        PsdkIqiyiFingerDialog dialog = new PsdkIqiyiFingerDialog();
        dialog.setType(mType);
        dialog.setListener(listener);
        return dialog;
    }

    public void show(final Activity activity) {
        BiometricPromptManager.from(activity)
                .authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onSucceeded() {
                        // type 0 is login; other types sign the register challenge
                        if (mType != 0) {
                            try {
                                // Signs the Base64 challenge currently held by RegisterManager,
                                // and the result is stored back there even when it is empty.
                                String base64BytesSignedResponse = FingerSelfKeytoreHelper.getBase64SignData(RegisterManager.getInstance().getBase64hanllenge());
                                RegisterManager.getInstance().setBase64SignResponse(base64BytesSignedResponse);
                                if (PBUtils.isEmpty(base64BytesSignedResponse)) {
                                    callbackForFailed(listener);
                                } else {
                                    callbackForSuccess(listener, base64BytesSignedResponse, null);
                                }
                            } catch (Exception e) {
                                PassportLog.d("PsdkIqiyiFingerDialog-->", e.getMessage());
                                callbackForFailed(listener);
                            }
                        } else {
                            String base64PublicKey = FingerSelfKeytoreHelper.getBase64PublicKey();
                            String base64PERMJsonString = FingerSelfKeytoreHelper.getBase64PERMJsonString();
                            // Login needs both the public key and the PERM JSON, so if either is
                            // empty the attempt is reported as failed.
                            if (PBUtils.isEmpty(base64PublicKey) || PBUtils.isEmpty(base64PERMJsonString)) {
                                callbackForFailed(listener);
                            } else {
                                // The public key travels in the first argument, the one the
                                // listener names base64BytesSignedResponse, and the PERM JSON
                                // travels in the second.
                                callbackForSuccess(listener, base64PublicKey, base64PERMJsonString);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callbackForFailed(listener);
                    }

                    @Override
                    public void onCancel() {
                        callbackForCancel(listener);
                    }

                    // Tapping the prompt's own cancel button is handled the same as a system
                    // cancel.
                    @Override
                    public void onClickCancel() {
                        callbackForCancel(listener);
                    }
                });
    }

    private void callbackForFailed(IOnAuthResultListener listener) {
        if (null != listener)
            listener.onFailed();
    }

    private void callbackForCancel(IOnAuthResultListener listener) {
        if (null != listener)
            listener.onCancel();
    }

    /**
     * The signing path passes null as permJsonData; only the type 0 path fills it.
     */
    private void callbackForSuccess(IOnAuthResultListener listener, String base64BytesSignedResponse, String permJsonData) {
        if (null != listener)
            listener.onSuccess(base64BytesSignedResponse, permJsonData);
    }

    private void setListener(IOnAuthResultListener listener) {
        this.listener = listener;
    }

    /**
     * The field is read only when authentication succeeds, so a type set after show still decides
     * which path runs.
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    public interface IOnAuthResultListener {
        void onSuccess(String base64BytesSignedResponse, String permJsonData);

        void onCancel();

        void onFailed();
    }
}
