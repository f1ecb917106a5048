/*
 * Lays out one sticker layer per image side by side and scrolls horizontally so the strip tracks
 * an image pager, with only the current page's layer editable. Construction snapshots the shared
 * draft. setImages must run after this view has a size, because each page is sized from getWidth
 * and getHeight, and it re-creates each image's saved stickers. Edits mark pages dirty.
 * saveEditedStickers composites each dirty page onto its image, writes a JPEG to a cache folder,
 * and writes stickers and a clip back to the draft. removeDraft rolls the draft back to the
 * snapshot.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.capture.DynamicOrderVideoStickerContainer;
import com.iqiyi.commonwidget.capture.VideoStickerContainer;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;
import com.iqiyi.commonwidget.capture.editorsaver.DraftFileUtils;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftSticker;
import com.iqiyi.commonwidget.capture.sticker2.ImageSticker;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.muses.resource.sticker.StickerItem;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class PreviewMoodStickerContainer extends LinearLayout {

    /**
     * Holds one layer per non-null image, in setImages order; the other methods index it by page
     * position.
     */
    private final List<VideoStickerContainer> stickerContainers = new ArrayList<>();
    /**
     * Maps a page index to true while it has unsaved sticker edits. Entries are set back to false
     * when a save starts and back to true if it fails.
     */
    private final Map<Integer, Boolean> editedStickers = new ConcurrentHashMap<>();
    /**
     * Only ever set to true, so isEdited reports whether any edit happened since construction,
     * even if that edit was later saved.
     */
    private boolean edited = false;
    /**
     * Receives the page index of each edit from the layer callbacks.
     */
    private BehaviorSubject<Integer> stickerSubject;
    /**
     * Snapshot handle taken in init; while it is -1, removeDraft does nothing.
     */
    private int draftId = -1;
    private List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Stays -1 until the first setCurrentPage, so on that first call there is no previous page to
     * lock.
     */
    private int currentPage = -1;

    public PreviewMoodStickerContainer(@NonNull Context context) {
        super(context);
        init();
    }

    private void subscribeToPageChanges() {
        // The subscriber requests one value at a time and asks for the next as each one arrives;
        // LATEST keeps only the newest pending index when values arrive faster than that.
        stickerSubject = BehaviorSubject.<Integer>create();
        stickerSubject
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    Subscription mSubscription;

                    @Override
                    public void onComplete() {
                        mSubscription.cancel();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mSubscription.cancel();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        this.mSubscription = s;
                        s.request(1);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        mSubscription.request(1);
                    }
                });
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Creates the composite folder up front so that saveBitmap in composeImage has a directory
        // to write into.
        final File baseDir = new File(getCompositeBasePath());
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        // Snapshots the draft at construction; removeDraft puts the draft back to that snapshot.
        draftId = DraftManager.getInstance().getDraftV2().saveSnapshot();

        subscribeToPageChanges();
    }

    @NonNull
    private static String getCompositeBasePath() {
        // Composite JPEGs for all images go into this one cache subfolder.
        return MediaFileUtils.getImageCacheDir() + File.separator + "feed_draft_composite_temp" + File.separator;
    }

    public void removeDraft() {
        if (draftId != -1) {
            DraftManager.getInstance().getDraftV2().restoreSnapshot(draftId);
        }
    }

    /**
     * Emits the AND of the page results. For example, if pages 0 and 2 are dirty and page 2 fails,
     * it emits a single false. With no dirty page, reduce has nothing to combine and the
     * observable completes without a value.
     */
    public Observable<Boolean> saveEditedStickers() {
        if (editedStickers == null) {
            return Observable.just(true);
        }
        // Only dirty pages are saved. Each entry is set back to false before its save, so an edit
        // that arrives meanwhile marks it dirty again; a failed save restores true so the next
        // call retries it.
        return Observable.fromIterable(editedStickers.entrySet())
                .filter(Map.Entry::getValue)
                .map(integerBooleanEntry -> {
                    editedStickers.put(integerBooleanEntry.getKey(), false);
                    String tmpPath = saveItemDraft(integerBooleanEntry.getKey());
                    if (TextUtils.isEmpty(tmpPath)) {
                        editedStickers.put(integerBooleanEntry.getKey(), true);
                        return false;
                    } else {
                        return true;
                    }
                })
                .reduce((aBoolean, aBoolean2) -> aBoolean & aBoolean2)
                .toObservable()
                .compose(RxUtils.asyncTransformer());
    }

    public void setCurrentPage(int pos) {
        // Repeated calls with the same page do nothing.
        if (currentPage != pos) {
            int lastPage = currentPage;
            currentPage = pos;
            if (lastPage != -1) {
                // An out-of-range index, for example before setImages has run, throws inside get
                // and is only logged.
                try {
                    VideoStickerContainer lastPageSticker = stickerContainers.get(lastPage);
                    lastPageSticker.setEditable(false);
                    lastPageSticker.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                VideoStickerContainer curPageSticker = stickerContainers.get(currentPage);
                curPageSticker.setEditable(true);
                curPageSticker.setEnabled(true);
                // Jumps straight to the page, whereas scrollToPage follows a drag offset.
                setScrollX(getChildAt(currentPage).getLeft());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEdited() {
        return this.edited;
    }

    public void scrollToPage(int pos, float positionOffset, int positionOffsetPixels) {
        // Positions past the last child are ignored.
        if (getChildCount() <= pos) {
            return;
        }
        // Example: page 1 starting at x=1080 with a 200-pixel drag offset gives scrollX 1280.
        // positionOffset is not used.
        setScrollX(getChildAt(pos).getLeft() + positionOffsetPixels);
    }

    public void setImages(List<ImageItem> imageItems) {
        // Clears the old layers first; a null or empty list leaves the strip empty.
        removeAllViews();
        stickerContainers.clear();
        this.imageItems = new ArrayList<>();
        if (CollectionUtils.isNullOrEmpty(imageItems)) {
            return;
        }
        this.imageItems = imageItems;
        final int size = imageItems.size();
        for (int i = 0; i < size; i++) {
            ImageItem item = this.imageItems.get(i);
            if (item == null) {
                continue;
            }
            final int position = i;
            // position is captured per page so that the callbacks mark the right entry dirty.
            DynamicOrderVideoStickerContainer stickerContainer = new DynamicOrderVideoStickerContainer(getContext());
            stickerContainer.setDynamicOrderStickerCallback(new DynamicOrderVideoStickerContainer.DynamicOrderListener() {
                // Reordering stickers marks the page dirty and reports its index.
                @Override
                public void onDrawOrderChanged(List<Integer> list) {
                    edited = true;
                    editedStickers.put(position, true);
                    stickerSubject.onNext(position);
                }

                // Selecting a sticker removes it from the layer, and that counts as an edit.
                @Override
                public void onStickerSelected(int index, String path) {
                    edited = true;
                    stickerContainer.removeSticker(path);
                    editedStickers.put(position, true);
                    stickerSubject.onNext(position);
                }

                @Override
                public void onStickerChanged(int oldIndex, String oldPath, int curIndex, String curPath) {

                }
            });
            // Every layer starts locked; setCurrentPage unlocks only the visible one.
            stickerContainer.setEnabled(false);
            stickerContainer.setEditable(false);
            stickerContainers.add(stickerContainer);
            FrameLayout frameLayout = new FrameLayout(getContext());
            // Each page takes this view's size at call time, so calling before layout gives
            // zero-sized pages.
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
            frameLayout.addView(stickerContainer, createLayoutParams(item));
            addView(frameLayout);
        }
        // Restoring is posted to the main-thread queue so it runs after the new layers are
        // attached.
        post(() -> {
            for (int i = 0; i < this.imageItems.size(); i++) {
                restoreStickers(i, this.imageItems.get(i));
            }
        });
    }

    public PreviewMoodStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewMoodStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private FrameLayout.LayoutParams createLayoutParams(ImageItem item) {
        // Fits the image inside the view while keeping its aspect ratio. In a 1080x1920 view
        // (ratio 1.78), a 4000x3000 image (0.75) gets 1080x810, and a 1000x3000 image (3.0) gets
        // 640x1920.
        double ratio = getHeight() * 1.0 / getWidth();
        double imgRatio;
        // If either full dimension is zero, the thumbnail dimensions supply the ratio.
        if (item.width * item.height == 0) {
            imgRatio = item.thumbHeight * 1.0 / item.thumbWidth;
        } else {
            imgRatio = item.height * 1.0 / item.width;
        }
        FrameLayout.LayoutParams params;
        if (ratio > imgRatio) {
            //图片比当前view要宽,缩小图片,宽度维持和view一样
            params = new FrameLayout.LayoutParams(getWidth(), (int) (imgRatio * getWidth()));
        } else {
            params = new FrameLayout.LayoutParams((int) (getHeight() / imgRatio), getHeight());
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Returns the composite path, or "" on any failure. Draft stickers whose id starts with this
     * item's id and an underscore are replaced by the page's current set.
     */
    private String saveItemDraft(Integer itemIndex) {
        if (imageItems == null || stickerContainers == null) {
            return "";
        }
        // Rejects an index outside either list.
        if (itemIndex < 0 || itemIndex >= imageItems.size() || itemIndex >= stickerContainers.size()) {
            return "";
        }
        ImageItem item = imageItems.get(itemIndex);
        VideoStickerContainer stickerContainer = stickerContainers.get(itemIndex);
        // If compositing fails, the empty path is returned and the draft is left untouched.
        String dPath = composeImage(item, stickerContainer);
        if (TextUtils.isEmpty(dPath)) {
            return dPath;
        }
        List<DraftSticker> draftStickers = CollectionUtils.map(stickerContainer.getConfigs(), stickerConfig -> {
            Object tag = stickerConfig.tag;
            // A StickerItem tag marks a sticker added in this session, which gets a fresh id.
            // Otherwise the tag is the DraftSticker it was restored from, and its id, file and ext
            // are kept; positions come from the live config in both cases.
            if (tag instanceof StickerItem) {
                StickerItem rs = (StickerItem) tag;
                return DraftSticker.fromMood(buildStickerId("" + item.uniqueId, rs), rs.getLocalPath(), rs.getResId() + "", stickerConfig);
            } else {
                DraftSticker sticker = (DraftSticker) tag;
                return DraftSticker.fromMood(sticker.mStickerId, sticker.mFilePath, sticker.mExt, stickerConfig);
            }
        });
        List<DraftSticker> all = CollectionUtils.filter(DraftManager.getInstance().getDraftV2().getStickers(), draftSticker ->
                !draftSticker.mStickerId.startsWith(item.uniqueId + "_"));
        // The page's current stickers are appended after the other items' stickers before the list
        // is written back.
        all.addAll(draftStickers);
        DraftManager.getInstance().getDraftV2().setStickers(all);
        DraftClip clip = DraftClip.moodPic(item.uniqueId + "", dPath, item.path);
        // Evicts the composite path from Fresco's cache so a preview of that file does not show a
        // stale bitmap.
        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(new File(dPath)));
        DraftManager.getInstance().getDraftV2().upsertClip(clip, new DraftClip.ClipMerger());
        return dPath;
    }

    private String composeImage(ImageItem item, VideoStickerContainer stickerContainer) {
        if (item == null || stickerContainer == null) {
            return "";
        }
        // Source priority: the AI-filtered path first, otherwise the ext stored on this item's
        // existing draft clip.
        String srcPath = item.getAIFilteredPath();
        DraftClip clip = DraftManager.getInstance().getDraftV2().findClip(item.uniqueId);
        if (TextUtils.isEmpty(srcPath) && clip != null && !TextUtils.isEmpty(clip.getExt())) {
            srcPath = clip.getExt();
        }
        Bitmap source = BitmapUtils.decodeRotatedBitmap(srcPath);
        Bitmap dst = drawStickers(source, stickerContainer.getConfigs());
        // Names follow the pattern uniqueId_millis.jpg, so each save writes a new file rather than
        // overwriting an old one.
        String fileName = item.uniqueId + "_" + System.currentTimeMillis() + ".jpg";
        String destPath = getCompositeBasePath() + fileName;
        if (DraftFileUtils.saveBitmap(destPath, dst)) {
            // The item records the composite path only when the write succeeded.
            item.setStickiedPath(destPath);
            return destPath;
        } else {
            return "";
        }
    }

    private Bitmap drawStickers(Bitmap source, List<StickerConfig> stickerConfigs) {
        if (source == null || CollectionUtils.isNullOrEmpty(stickerConfigs)) {
            // With no stickers, the source bitmap itself is returned, not a copy.
            return source;
        }
        // The mutable ARGB_8888 copy lets the canvas draw without changing the decoded source.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < stickerConfigs.size(); i++) {
            // Saving and restoring around each sticker keeps one sticker's translate, rotate and
            // scale from carrying into the next.
            int count = canvas.save();
            drawSticker(canvas, stickerConfigs.get(i));
            canvas.restoreToCount(count);
        }
        return bitmap;
    }

    private void drawSticker(Canvas targetCanvas, StickerConfig stickerConfig) {
        if (stickerConfig == null) {
            return;
        }
        Bitmap stickerBm = stickerConfig.getBitmap();
        if (stickerBm == null) {
            return;
        }
        // Maps layer coordinates to bitmap pixels by the width ratio. A 3000-pixel-wide bitmap
        // with a config width of 750 gives 4, so position (100, 200) becomes (400, 800) and scale
        // 1.5 becomes 6.
        float ratio = targetCanvas.getWidth() * 1.0f / stickerConfig.width;
        targetCanvas.translate(stickerConfig.positionX * ratio, stickerConfig.positionY * ratio);
        targetCanvas.rotate((float) stickerConfig.rotation);
        targetCanvas.scale(stickerConfig.scale * ratio, stickerConfig.scale * ratio);
        // Drawing at minus half the sticker size centres it on the translated point, so rotation
        // (in degrees) and scale pivot about its centre.
        targetCanvas.drawBitmap(stickerBm, -stickerBm.getWidth() / 2.0f, -stickerBm.getHeight() / 2.0f, new Paint());
    }

    private void restoreStickers(int pos, ImageItem item) {
        List<DraftSticker> savedStickers = DraftManager.getInstance().getDraftV2().getStickers();
        // The underscore keeps item 4's prefix "4_" from matching ids of item 42, which start with
        // "42_".
        List<DraftSticker> candidates = CollectionUtils.filter(savedStickers, draftSticker ->
                draftSticker.mStickerId.startsWith(item.uniqueId + "_"));

        for (DraftSticker draftSticker : candidates) {
            // Each saved sticker is placed with its stored centre, scale and rotation and with the
            // DraftSticker as its tag, so a later save keeps its id; none is placed as the current
            // page.
            placeSticker(pos, draftSticker.mCenter.x, draftSticker.mCenter.y, draftSticker.mScale,
                    draftSticker.mRotate, draftSticker.mFilePath, draftSticker.mStickerId, draftSticker, false);
        }
    }

    public void addSticker(int index, StickerItem stickerItem) {
        // Posted so it runs on the main thread after work already queued, such as the restore
        // posted by setImages.
        post(() -> {
            VideoStickerContainer stickerContainer = stickerContainers.get(index);
            // An image holds at most 25 stickers; adding a 26th only shows a toast.
            if (stickerContainer.getConfigs().size() >= 25){
                stickerContainer.post(()->ToastHelper.showToast(stickerContainer.getContext(), "单张图片只能添加25张贴纸哦~"));
                return;
            }
            ImageItem item = imageItems.get(index);
            // New stickers start at the layer centre with scale 1 and no rotation, and are placed
            // as current only on the visible page.
            placeSticker(index, stickerContainer.getWidth() / 2.0f, stickerContainer.getHeight() / 2.0f, 1,
                    0, stickerItem.getLocalPath(), buildStickerId("" + item.uniqueId, stickerItem), stickerItem, index == currentPage);
            editedStickers.put(index, true);
            edited = true;
        });
    }

    private String buildStickerId(String uid, StickerItem stickerItem) {
        // Example: uid "42" and sticker id 7 give "42_7_" followed by nanoTime, so adding the same
        // sticker twice yields distinct ids. The uid prefix is what restoreStickers and
        // saveItemDraft match on.
        return uid + "_" + stickerItem.getStickerId() + "_" + System.nanoTime();
    }

    private void placeSticker(int index, float positionX, float positionY,
                              double scale, double rotation, String filePath, String stickerId, Object tag, boolean isCurPage) {
        VideoStickerContainer stickerContainer = stickerContainers.get(index);
        ImageSticker imageSticker = new ImageSticker(stickerId + "");
        imageSticker.startTime = 0;
        imageSticker.endTime = 0 + 3000;
        imageSticker.positionX = (int) positionX;
        imageSticker.positionY = (int) positionY;
        imageSticker.scale = (float) scale;
        imageSticker.rotation = rotation;
        imageSticker.tag = tag;
        // Any later config change on this sticker marks its page dirty and reports the page index.
        stickerContainer.addImageSticker(imageSticker, filePath + "", isCurPage)
                .setSecondaryListener(new StickerLayer.LayerListener() {
                    @Override
                    public void onConfigChanged(StickerConfig stickerConfig) {
                        edited = true;
                        editedStickers.put(index, true);
                        stickerSubject.onNext(index);
                    }

                    @Override
                    public void onSourceChanged(String path, boolean success) {

                    }
                });
    }
}
