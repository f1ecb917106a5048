/*
 * Either adds a separated image effect built from an ImageEffectInfo or changes the duration of
 * one that already exists, depending on the modifyTimeline flag given to prepare. In the add case
 * the info is converted into a new mediator. In the modify case the controller's mediator for the
 * info's order and identify is fetched, and both its old and new durations are kept. doCommand and
 * undoCommand can then each set the duration they need before handing the mediator back to the
 * controller. prepare must run before either.
 */
package com.iqiyi.muses.core.commands.effect

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.MuseImageEffect
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator

class SeparatedEffectTimelineCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : EditorCommand(controller, proxy, commandInfo) {

    private var trackIndex: Int = 0
    private var effectMediator: Mediator.EffectMediator? = null
    private var modifyTimeline = false
    private var oldDuration: Int? = null
    private var newDuration: Int? = null

    fun prepare(effectInfo: MuseImageEffect.ImageEffectInfo, modifyTimeline: Boolean) {
        trackIndex = effectInfo.order
        this.modifyTimeline = modifyTimeline
        // add
        if (!modifyTimeline) {
            effectMediator = DataConverter.imageEffectInfo2EffectMediator(effectInfo)
        } else {
            // The !! on effectMediator below throws if no mediator matches this track and
            // identify.
            effectMediator = controller.getSeparateImageEffectMediator(trackIndex, effectInfo.identify)
            oldDuration = effectMediator?.segment?.trackTimerange?.duration
            // For timelineStart 1000 and timelineEnd 3500 the duration becomes 2500; it is written
            // here in prepare, before doCommand runs.
            effectMediator?.segment?.trackTimerange?.duration = effectInfo.timelineEnd - effectInfo.timelineStart
            newDuration = effectMediator?.segment?.trackTimerange?.duration
        }
        effectMediator!!.effect!!.applyTargetType = 2
        controller.preloadResourceSilently(effectMediator?.effect?.path, 2)
    }

    override fun doCommand() {
        if (!modifyTimeline) {
            controller.addSeparatedImageEffect(trackIndex, effectMediator!!)
            editor.addEffect(effectMediator)
        } else {
            // Writing the new duration again lets a redo after undo restore it, since undo
            // overwrote it with the old one.
            newDuration?.let { effectMediator?.segment?.trackTimerange?.duration = it }
            controller.modifySeparateImageEffectTimeline(trackIndex, effectMediator!!)
            editor.logImageEffectEnd(effectMediator)
            // Stats are sent only when the timeline changes; the add route reports nothing.
            MusesStats.resStats.apply {
                sendOnApply(ResType.EFFECT, effectMediator?.effect?.path, effectMediator?.effect?.resId)
            }
        }
    }

    /**
     * An add is undone by removal from the editor, then from the data; a timeline change
     * restores the previous duration.
     */
    override fun undoCommand() {
        if (modifyTimeline) {
            // If the segment or its time range was missing at prepare time, oldDuration is null
            // and the duration is left as it is.
            oldDuration?.let { effectMediator?.segment?.trackTimerange?.duration = it }
            controller.modifySeparateImageEffectTimeline(trackIndex, effectMediator!!)
            editor.logImageEffectEnd(effectMediator)
            return
        }
        editor.removeImageEffect(effectMediator)
        controller.removeSeparatedImageEffect(trackIndex, effectMediator!!)
    }
}
