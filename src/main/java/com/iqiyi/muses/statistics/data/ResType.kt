package com.iqiyi.muses.statistics.data

/**
 * 资源类型，biValue 为上报时的素材类型值
 */
enum class ResType(val biValue: Int) {
    TEMPLATE(1),
    AUDIO(2),
    FILTER(3),
    EFFECT(4),
    STICKER(5),
    FONT(6),
    FONT_EFFECT(7),
    TRANSITION(8),
    CANVAS(9),
    AUDIO_EFFECT(10),
    DUB(11),
    CAMERA_ITEM(12),
    CUSTOM_RES(13)
}
