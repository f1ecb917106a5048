/*
 * Callback receiving a boolean outcome together with a reason string.
 */
package com.velreren.financesdk.forpay.callback;

public interface BooleanResultCallback {
    void onToggle(boolean isValid, String reason);
}
