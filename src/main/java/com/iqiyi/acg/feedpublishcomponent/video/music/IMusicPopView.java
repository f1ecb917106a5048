/*
 * The view contract for MusicPopPresenter: the result of the music list request, and each audio
 * download tagged with its fragment index.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.muses.resource.audio.MusesAudio;

import java.util.List;

public interface IMusicPopView extends IAcgView<MusicPopPresenter> {
    // 获取音乐列表
    void onRequestMusicSucceed(List<MusesAudio> list);
    void onRequestMusicFailed(Throwable error);

    // 音乐下载
    void onAudioDownloaded(int fragmentIndex, MusesAudio audio, boolean isSuccess);
}
