/* Stand-in for Google Play's in-app billing service interface (a billing service, not rebuilt): the app only holds a reference to it; no Play store is bound here, so nothing is bought. */
package com.android.vending.billing;

import android.os.IInterface;

public interface IInAppBillingService extends IInterface {
}
