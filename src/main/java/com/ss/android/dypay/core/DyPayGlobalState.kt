/*
 * Holds the process-wide result and event callbacks and the app id, read and written by payment
 * and event code.
 */
package com.ss.android.dypay.core

import com.ss.android.dypay.api.IDyPayEventCallback
import com.ss.android.dypay.api.IDyPayResultCallback

object DyPayGlobalState {

    var resultCallback: IDyPayResultCallback? = null

    var eventCallback: IDyPayEventCallback? = null

    var appId: String? = ""

}
