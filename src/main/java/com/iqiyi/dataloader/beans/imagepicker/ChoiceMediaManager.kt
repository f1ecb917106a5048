package com.iqiyi.dataloader.beans.imagepicker

/**
 * Holds two nullable listener slots, one for events and one for UI callbacks, both null until
 * assigned.
 */
class ChoiceMediaManager {
    var iChoiceMediaEventListener: IChoiceMediaEventListener? = null
    var iChoiceMediaUICallback: IChoiceMediaUICallback? = null
}
