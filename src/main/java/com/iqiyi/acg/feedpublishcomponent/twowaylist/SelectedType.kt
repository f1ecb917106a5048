/*
 * Lists six selection kinds, from NONE through MUSIC.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

enum class SelectedType {
    NONE, VIDEO, TEXT, IMAGE, VOICE, MUSIC
}
