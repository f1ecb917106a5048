/*
 * Copies the delegate's u and p1 values onto each pingback as params with those same names.
 */
package com.iqiyi.muses.statistics.impl

import android.content.Context
import org.velreren.android.pingback.Pingback
import org.velreren.android.pingback.context.ParameterDelegate
import org.velreren.android.pingback.params.AbstractParameterAppender

class PingbackParamAppender : AbstractParameterAppender() {
    override fun append(
        pingback: Pingback,
        context: Context,
        delegate: ParameterDelegate
    ): Boolean {
        pingback.addParam("u", delegate.u())
        pingback.addParam("p1", delegate.p1())
        // No condition in this appender returns false, whatever values the delegate supplied.
        return true
    }

}
