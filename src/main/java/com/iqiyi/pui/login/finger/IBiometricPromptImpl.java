/*
 * Abstraction over a biometric prompt that reports to a callback and can be stopped through the
 * cancellation signal.
 */
package com.iqiyi.pui.login.finger;

import android.os.CancellationSignal;
import androidx.annotation.NonNull;

interface IBiometricPromptImpl {

    void authenticate(@NonNull CancellationSignal cancel, @NonNull BiometricPromptManager.OnBiometricIdentifyCallback callback);

}
