/*
 * Fetches the background music list in two requests and reports the results to the attached
 * IMusicPopView. initMusic asks for the categories, and on success initMusesAudioData asks for the
 * audio list of the first category only. loadAudio downloads one track and writes its local path
 * into that same MusesAudio object before telling the view. Each callback checks mAcgView for null
 * before reporting, so a result that arrives when no view is attached is dropped.
 */
package com.iqiyi.acg.feedpublishcomponent.video.music;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.resource.MusesAudioManager;
import com.iqiyi.muses.resource.audio.MusesAudio;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.data.entity.MusesResPagedList;
import com.iqiyi.muses.resource.utils.MusesCallback;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class MusicPopPresenter extends AcgBaseMvpModulePresenter<IMusicPopView> {

    public MusicPopPresenter(Context context) {
        super(context, "", "");
    }

    private void initMusesAudioData(@Nullable MusesResCategoryList list) {
        // A null list, an empty category list, or a null first entry all count as failure and are
        // reported as an empty category.
        if (list == null || CollectionUtils.isEmpty(list.getClassify())
                || list.getClassify().get(0) == null) {
            if (mAcgView != null) {
                mAcgView.onRequestMusicFailed(new Throwable("fetch music failed: empty category"));
            }
            return;
        }

        // Only the first category's id is queried, and the single page this request returns is
        // everything the view will list.
        MusesAudioManager.INSTANCE.getAudioList(AppGlobals.appContext, list.getClassify().get(0).getId(),
                0, 200,
                new MusesCallback<MusesResPagedList<MusesAudio>>() {
                    @Override
                    public void onFailure(@NotNull String s, @Nullable String s1) {
                        if (mAcgView != null) {
                            // Both error strings are joined with a dash, so s = "E1" with s1 =
                            // null gives "fetch music failed: E1-null".
                            mAcgView.onRequestMusicFailed(new Throwable("fetch music failed: " + s + "-" + s1));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable MusesResPagedList<MusesAudio> musesResPagedList) {
                        if (mAcgView == null) {
                            return;
                        }
                        // Only a null page is a failure; a non-null page passes its list through
                        // even if that list is empty.
                        if (musesResPagedList == null) {
                            mAcgView.onRequestMusicFailed(new Throwable("fetch music failed: empty data"));
                        } else {
                            mAcgView.onRequestMusicSucceed(musesResPagedList.getList());
                        }
                    }
                });
    }

    public void clear() {
        // Releasing is delegated entirely to the base presenter's onRelease.
        onRelease();
    }

    public void initMusic() {
        MusesAudioManager.INSTANCE.getCategories(new MusesCallback<MusesResCategoryList>() {
            @Override
            public void onFailure(@NotNull String s, @Nullable String s1) {
                if (mAcgView != null) {
                    mAcgView.onRequestMusicFailed(new Throwable("fetch music failed: " + s + "-" + s1));
                }
            }

            @Override
            public void onSuccess(@Nullable MusesResCategoryList musesResCategoryList) {
                initMusesAudioData(musesResCategoryList);
            }
        });
    }

    /**
     * 加载音乐资源
     */
    public void loadAudio(final int position, final MusesAudio audio) {
        // position is the adapter row index; it is passed back unchanged so the view can find the
        // row again.
        MusesAudioManager.INSTANCE.loadAudio(AppGlobals.appContext, audio, new DownloadCallback() {
            @Override
            public void onAbort(@NotNull File file) {
                // do nothing
            }

            @Override
            public void onComplete(@NotNull File file) {
                if (mAcgView != null) {
                    // The path is written only when a view is attached, into the same object the
                    // adapter's list holds, and then the row is refreshed with success true.
                    audio.setLocalPath(file.getAbsolutePath());
                    // notify cache status change
                    mAcgView.onAudioDownloaded(position, audio, true);
                }
            }

            @Override
            public void onDownloading(float v) {
                // do nothing
            }

            @Override
            public void onError(@NotNull File file, @NotNull Throwable throwable) {
                // Errors report false with the same position. onAbort and onDownloading report
                // nothing, so an aborted download leaves the row as it was.
                if (mAcgView != null) {
                    mAcgView.onAudioDownloaded(position, audio, false);
                }
            }
        });
    }

}
