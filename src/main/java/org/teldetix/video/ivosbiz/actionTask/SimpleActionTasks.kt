/*
 * Declares the REMOVE action task for click events, and a base task whose pingback step first runs
 * the inherited pingback and then sends a click pingback when the argument is a ClickEvent.
 */
package org.teldetix.video.ivosbiz.actionTask

import org.teldetix.video.ivos.annotation.ActionTask
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskContext
import org.teldetix.video.ivos.core.actiontask.base.CustomActionTask
import org.teldetix.video.ivos.template.event.ClickEvent
import org.teldetix.video.ivosbiz.utils.PingbackUtils

object SimpleActionTasks {

    @ActionTask(name = "REMOVE", actions = [2])
    class RemoveActionTask : BaseActionTasks<ClickEvent, Any>()

    open class BaseActionTasks<Arg : Any, Result> : CustomActionTask<Arg, Result>() {
        override fun doPingback(
            context: ActionTaskContext,
            arg: Arg
        ) {
            super.doPingback(context, arg)
            // Arguments that are not a ClickEvent get only the inherited pingback.
            if (arg !is ClickEvent) return
            PingbackUtils.sendClickPingback(context.ivosContext, arg)
        }

    }

}
