/*
 * Declares an empty interface with no constants or methods.
 */
package com.velreren.financesdk.forpay.pingback;

public interface PayFixedParams {
}
