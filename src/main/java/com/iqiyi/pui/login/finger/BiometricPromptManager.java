package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

import org.velreren.android.video.ui.account.R;

import java.util.concurrent.Executor;

/**
 * Shows the system's fingerprint prompt for an activity and tells the outcome through
 * OnBiometricIdentifyCallback. The prompt is the framework's BiometricPrompt (Android 9 and up);
 * on older systems the callback hears onError at once.
 */
public class BiometricPromptManager {
    /** The error code an older system, which has no system prompt, is answered with. */
    public static final int ERROR_NOT_SUPPORTED = BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT;

    private final IBiometricPromptImpl mImpl;
    private final CancellationSignal mCancellationSignal = new CancellationSignal();

    private BiometricPromptManager(Activity activity) {
        mImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new BiometricPromptApi28(activity) : null;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public void authenticate(@NonNull OnBiometricIdentifyCallback callback) {
        if (mImpl == null) {
            callback.onError(ERROR_NOT_SUPPORTED, "biometric prompt not supported");
            return;
        }
        mImpl.authenticate(mCancellationSignal, callback);
    }

    /** Closes a prompt that is showing; its callback hears onCancel. */
    public void cancel() {
        mCancellationSignal.cancel();
    }

    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onError(int errorCode, String msg);

        void onCancel();

        /** The prompt's cancel button was tapped. */
        void onClickCancel();
    }

    private static class BiometricPromptApi28 implements IBiometricPromptImpl {
        private final Activity mActivity;

        BiometricPromptApi28(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void authenticate(@NonNull CancellationSignal cancel, @NonNull final OnBiometricIdentifyCallback callback) {
            Executor executor = mActivity.getMainExecutor();
            BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.bottom_tips_quickly_login_by_fingerprint))
                    .setNegativeButton(mActivity.getString(android.R.string.cancel), executor,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onClickCancel();
                                }
                            })
                    .build();
            prompt.authenticate(cancel, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                            || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(errorCode, errString == null ? "" : errString.toString());
                    }
                }
            });
        }
    }
}
