/*
 * Loads emoji stickers in two chained steps through MusesStickerManager and reports each result to
 * the attached IEmojiPopView. First initEmoji fetches the categories. Then initMusesEmojiData
 * fetches the sticker list of only the first category. Separately, loadEmojiSticker downloads a
 * single sticker file, stores its absolute path on the item and reports success or failure with
 * the caller's grid position. Every callback skips the view when mAcgView is null.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.resource.MusesStickerManager;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.data.entity.MusesResPagedList;
import com.iqiyi.muses.resource.sticker.StickerItem;
import com.iqiyi.muses.resource.utils.MusesCallback;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class EmojiPopPresenter extends AcgBaseMvpModulePresenter<IEmojiPopView> {

    public EmojiPopPresenter(Context context) {
        super(context,"","");
    }

    private void initMusesEmojiData(@Nullable final MusesResCategoryList categories){
        MusesStickerManager.INSTANCE.getStickerList(AppGlobals.appContext,
                categories.getClassify().get(0).getId(),
                0,
                100,
                new MusesCallback<MusesResPagedList<StickerItem>>() {
                    @Override
                    public void onSuccess(@Nullable MusesResPagedList<StickerItem> musesResPagedList) {
                        // Only a null page counts as a failure here. A page whose list is empty is
                        // still passed on as a success.
                        if(musesResPagedList == null){
                            if(mAcgView!=null){
                                mAcgView.onRequestEmojiFailed(new Throwable("fetch emoji failed: empty data"));
                            }
                        } else {
                            if(mAcgView!=null){
                                // The collection name handed to the view comes from the same first
                                // category whose id was requested.
                                mAcgView.onRequestEmojiSuccess(categories.getClassify().get(0).getName(),musesResPagedList.getList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull String s, @org.jetbrains.annotations.Nullable String s1) {
                        if(mAcgView!=null){
                            mAcgView.onRequestEmojiFailed(new Throwable("fetch emoji failed: "+s+"-"+s1));
                        }
                    }
                });
    }

    public void clear() {
        onRelease();
    }

    /**
     * Called by EmojiPopView during construction, after onInit has attached the view.
     */
    public void initEmoji() {
        MusesStickerManager.INSTANCE.getCategories(new MusesCallback<MusesResCategoryList>() {
            @Override
            public void onSuccess(@Nullable MusesResCategoryList musesResCategoryList) {
                // The conditions are tested in this order so that get(0) is only reached on a
                // non-null, non-empty list.
                if(musesResCategoryList == null || CollectionUtils.isEmpty(musesResCategoryList.getClassify())
                        || musesResCategoryList.getClassify().get(0) == null){
                    if(mAcgView!=null){
                        mAcgView.onRequestEmojiFailed(new Throwable("fetch emoji failed: empty category"));
                    }
                } else {
                    initMusesEmojiData(musesResCategoryList);
                }
            }

            @Override
            public void onFailure(@NotNull String s, @Nullable String s1) {
                if(mAcgView!=null){
                    mAcgView.onRequestEmojiFailed(new Throwable("fetch emoji failed: "+s+"-"+s1));
                }
            }
        });
    }

    /**
     * position is not used for the download. It is echoed back unchanged so the view can update
     * the matching grid cell.
     */
    public void loadEmojiSticker(final int position, final StickerItem sticker) {
        MusesStickerManager.INSTANCE.loadSticker(AppGlobals.appContext,sticker, new DownloadCallback() {
            @Override
            public void onComplete(@NotNull File file) {
                if(mAcgView!=null){
                    // The local path is recorded only while a view is attached. With mAcgView
                    // null, the finished file is not stored on the sticker.
                    sticker.setLocalPath(file.getAbsolutePath());
                    mAcgView.onEmojiDownloaded(position,sticker,true);
                }
            }

            @Override
            public void onError(@NotNull File file, @NotNull Throwable throwable) {
                // On error, false is reported and the sticker's local path is left as it was.
                if(mAcgView!=null){
                    mAcgView.onEmojiDownloaded(position,sticker,false);
                }
            }

            // Abort and progress produce no view callback, so the view gets neither success nor
            // failure for an aborted download.
            @Override
            public void onAbort(@NotNull File file) {

            }

            @Override
            public void onDownloading(float v) {

            }
        });
    }
}
