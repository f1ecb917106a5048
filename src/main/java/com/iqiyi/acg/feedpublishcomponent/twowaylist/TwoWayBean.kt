/*
 * Holds the mutable state of one timeline item: its millisecond time span, text or resources,
 * selection flag and whether it is drawn as text or image.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import com.iqiyi.muses.resource.font.MusesFont
import com.iqiyi.muses.resource.sticker.StickerItem

class TwoWayBean {
    var position = 0
    var uri: String? = null

    var startTime: Long = 0            // 使用毫秒
    var endTime: Long = 0        // 使用毫秒

    var index: Int = 0

    var label: String? = null

    var material: MusesFont? = null

    var resource: StickerItem? = null

    var isSelected: Boolean = false

    enum class ITEM_TYPE {
        TEXT, IMAGE
    }

    /**
     * Defaults to TEXT, so createChild builds a MusesTextItemView unless this is set to IMAGE.
     */
    var itemType = ITEM_TYPE.TEXT
}
