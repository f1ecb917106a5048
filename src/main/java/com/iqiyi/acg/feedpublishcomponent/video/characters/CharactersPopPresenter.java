/*
 * Fetches the font catalog and downloads single fonts through MusesFontManager, reporting each
 * outcome to the attached ICharactersPopView. initCharacters first loads the categories. When the
 * first category is present, it requests that category's fonts with 0 and 100 as the paging
 * arguments and hands the list to onRequestFontsSuccess. Each failure or empty reply becomes a
 * Throwable for onRequestFontsFailed. Every callback checks mAcgView first, so results that arrive
 * with no view are dropped.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.resource.MusesFontManager;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.data.entity.MusesResPagedList;
import com.iqiyi.muses.resource.font.MusesFont;
import com.iqiyi.muses.resource.utils.MusesCallback;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CharactersPopPresenter extends AcgBaseMvpModulePresenter<ICharactersPopView> {
    public CharactersPopPresenter(Context context) {
        super(context, "", "");
    }

    public void clear() {
        onRelease();
    }

    public void initCharacters() {
        MusesFontManager.INSTANCE.getCategories(new MusesCallback<MusesResCategoryList>() {
            @Override
            public void onFailure(@NotNull String errorCode, @Nullable String errorMsg) {
                if (mAcgView != null) {
                    mAcgView.onRequestFontsFailed(new Throwable("fetch characters failed: " +
                            errorCode + "-" + errorMsg));
                }
            }

            @Override
            public void onSuccess(@Nullable MusesResCategoryList obj) {
                // Only the first category is used; a null reply, an empty list or a null first
                // entry all report the empty-category failure.
                if (obj != null && !CollectionUtils.isEmpty(obj.getClassify())
                        && obj.getClassify().get(0) != null) {
                    initMusesCharactersData(obj);
                } else {
                    if (mAcgView != null) {
                        mAcgView.onRequestFontsFailed(new Throwable("fetch characters failed: empty category"));
                    }
                }
            }
        });
    }

    public void loadCharactersFont(int position, MusesFont data) {
        // position is not used by the download; it is passed back unchanged so the view can update
        // the matching row.
        MusesFontManager.INSTANCE.loadFont(AppGlobals.appContext, data, new DownloadCallback() {
            @Override
            public void onError(@NotNull File file, @NotNull Throwable th) {
                if (mAcgView != null) {
                    mAcgView.onFontDownloaded(position, data, false);
                }
            }

            // Progress and abort are ignored, so an aborted download reports nothing to the view.
            @Override
            public void onDownloading(float v) {
            }

            @Override
            public void onComplete(@NotNull File file) {
                if (mAcgView != null) {
                    // The local path is written into the same font object before reporting, and
                    // only when a view is attached.
                    data.setLocalPath(file.getAbsolutePath());
                    mAcgView.onFontDownloaded(position, data, true);
                }
            }

            @Override
            public void onAbort(@NotNull File file) {
            }
        });
    }

    private void initMusesCharactersData(@Nullable MusesResCategoryList obj) {
        // obj has no null check here; it is only called from initCharacters after the reply and
        // its first category were checked to be non-null.
        MusesFontManager.INSTANCE.getFontList(AppGlobals.appContext,
                obj.getClassify().get(0).getId(), 0, 100,
                new MusesCallback<MusesResPagedList<MusesFont>>() {
            @Override
            public void onFailure(@NotNull String errorCode, @Nullable String errorMsg) {
                if (mAcgView != null) {
                    mAcgView.onRequestFontsFailed(new Throwable("fetch characters failed: " +
                            errorCode + "-" + errorMsg));
                }
            }

            @Override
            public void onSuccess(@Nullable MusesResPagedList<MusesFont> fontDataList) {
                // Only a null page counts as a failure; a non-null page is passed on without
                // checking its list.
                if (fontDataList == null) {
                    if (mAcgView != null) {
                        mAcgView.onRequestFontsFailed(new Throwable("fetch characters failed: empty data"));
                    }
                } else {
                    if (mAcgView != null) {
                        mAcgView.onRequestFontsSuccess(fontDataList.getList());
                    }
                }
            }
        });
    }
}
