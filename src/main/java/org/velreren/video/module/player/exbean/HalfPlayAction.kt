/*
 * Integer codes for the queries that can be put to the half-screen player, used as the action in
 * HalfPlayActionData.
 */
package org.velreren.video.module.player.exbean

object HalfPlayAction {
    //获取当前播放的TvId
    const val ACTION_GET_CURRENT_PLAY_VIDEO_TV_ID = 1

    //获取当前播放上下文的ContextHashCode
    const val ACTION_GET_CURRENT_CONTEXT_HASH_CODE = 2

    //获取当前播放的AlbumId
    const val ACTION_GET_CURRENT_PLAY_VIDEO_ALBUM_ID = 3

    //获取UI的token
    const val ACTION_GET_UI_TOKEN = 4

    //获取声音播放器的剧集视图View
    const val ACTION_GET_AUDIO_EPISODE_PANEL_VIEW = 5
}
