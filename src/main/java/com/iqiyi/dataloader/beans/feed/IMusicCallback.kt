package com.iqiyi.dataloader.beans.feed

import android.view.View
import com.iqiyi.muses.model.AudioInfo
import com.iqiyi.muses.resource.audio.MusesAudio

/**
 * Both selection arguments are nullable, so implementations must handle null audioInfo or audio.
 */
interface IMusicCallback {

    /**
     * 音乐库Tab view 创建完成回调
     * @param view
     */
    fun onViewCreated(view: View)

    /**
     * 音乐库element被选中回调
     * @param audioInfo 音乐信息
     * @param audio 音乐文件
     */
    fun onMusicItemSelected(audioInfo: AudioInfo?, audio: MusesAudio?)
}
