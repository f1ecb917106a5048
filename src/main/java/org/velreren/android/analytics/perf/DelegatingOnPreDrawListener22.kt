/*
 * Variant of DelegatingOnPreDrawListener for API 22 and later, where the public
 * Message.setAsynchronous call is available.
 */
package org.velreren.android.analytics.perf

import android.os.Build.VERSION_CODES
import android.os.Message
import android.view.Choreographer
import android.view.View

import androidx.annotation.RequiresApi

/**
 * @description 兼容 For Android API level 22
 */
@RequiresApi(VERSION_CODES.LOLLIPOP_MR1)
class DelegatingOnPreDrawListener22(
    decorView: View, choreographer: Choreographer, delegates: List<OnFrameListenerDelegate>
) : DelegatingOnPreDrawListener(decorView, choreographer, delegates) {

    override fun setMessageAsynchronicity(message: Message) {
        // Asynchronous messages are not held back by synchronization barriers on the looper.
        message.isAsynchronous = true
    }
}
