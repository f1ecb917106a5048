/*
 * Previews the images passed in through the inherited previewItems list, lets the user add
 * stickers and pick AI filters from an emoji panel supplied by another component, then publishes
 * the list. In onCreate a pager page change updates the picker's current item, the count text, the
 * emoji panel and the sticker overlay together. The panel reports back through the CartoonCallback
 * methods: accept applies a filter to the selected image and onPageResult adds a sticker to a
 * page. The OK button saves any sticker edits before publishing. Back is blocked by a discard
 * dialog while edits exist.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.componentmodel.cartoon.CartoonCallback;
import com.iqiyi.acg.componentmodel.cartoon.CartoonPresenter;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.iig.shai.cartoon.CartoonManager;
import com.iqiyi.muses.resource.entity.MusesFilter;
import com.iqiyi.muses.resource.sticker.StickerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImagePreviewMoodActivity extends ImagePreviewTickerBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CartoonCallback, ImagePickerManager.SelectionListener {

    /**
     * Built in onCreate from getRPageSource() and used only by trackClick.
     */
    PingbackSender pingbackHelper;

    private TextView okButton;

    /**
     * Read from the "rpage" intent extra; trackClick sends events only when it equals "mkfeed_s".
     */
    private String rPage;

    /**
     * A value of 2 makes publishMood publish an empty list instead of the previewed images.
     */
    private int fromPage;

    /**
     * Read from the intent and handed back unchanged in the result of finishWithResult.
     */
    private boolean isOriginPic;

    private LoadingDialog loadingDialog;

    private FrameLayout emojiPopContainer;
    /**
     * Set only when the component call in onCreate returns a CartoonPresenter, so every use checks
     * it for null first.
     */
    private CartoonPresenter emojiPageView;

    private PreviewMoodStickerContainer stickerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerContainer = findViewById(R.id.sticker_container);

        Intent intent = getIntent();
        if (intent != null) {
            rPage = intent.getStringExtra("rpage");
            fromPage = intent.getIntExtra("EXTRA_ROUTER_FROM_PAGE", 0);
        }
        pingbackHelper = new PingbackSender(getRPageSource());

        // Registered here and removed in onDestroy, so the manager holds no reference to a
        // destroyed activity.
        pickerManager.addListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        okButton.setEnabled(true);

        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        isOriginPic = (getIntent().getBooleanExtra("extra_is_origin_pic", false));

        // Sets the OK button state once at startup, before any selection event arrives.
        onImageSelected(0, null, false);

        // With a null or empty list there is nothing to preview, so the else branch leaves through
        // onBackPressed.
        if(previewItems != null && previewItems.size() > 0) {
            // Posted to the view's queue so the images are handed over after onCreate returns.
            stickerContainer.post(new Runnable() {
                @Override
                public void run() {
                    stickerContainer.setImages(previewItems);
                }
            });

            // Clamps a stale index, e.g. selectedPosition 5 with 3 items becomes 0, so later get
            // calls stay in range.
            if (selectedPosition >= previewItems.size() || selectedPosition < 0) {
                selectedPosition = 0;
            }

            ImageItem item = null;
            // With one image the count is hidden and the picker's current item is not set.
            if (previewItems.size() == 1) {
                countText.setVisibility(View.GONE);
            } else {
                item = previewItems.get(selectedPosition);
                pickerManager.setCurrentItem(item);
                countText.setVisibility(View.VISIBLE);
                // For the second of three images the string receives "2" and "3".
                countText.setText(getString(R.string.preview_image_count, String.valueOf(selectedPosition + 1), String.valueOf(previewItems.size())));
            }

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                    if(previewItems.size() == 1) {
                        countText.setVisibility(View.GONE);
                    } else {
                        ImageItem imageItem = previewItems.get(selectedPosition);
                        pickerManager.setCurrentItem(imageItem);
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(getString(R.string.preview_image_count, String.valueOf(
                                selectedPosition + 1), String.valueOf(previewItems.size())));
                    }
                    if (null != emojiPageView) {
                        emojiPageView.setOuterImageIndex(selectedPosition);
                        emojiPageView.setTitle(previewItems.get(selectedPosition).aiFilterZip);
                    }
                    stickerContainer.setCurrentPage(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Forwards the drag offsets so the sticker overlay moves in step with the
                    // pager pages.
                    stickerContainer.scrollToPage(position, positionOffset, positionOffsetPixels);
                }
            });

            // Delayed 100 ms so the initial page is applied after the posted setImages call has
            // run.
            stickerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickerContainer.setCurrentPage(selectedPosition);
                    if (null != emojiPageView) {
                        emojiPageView.setOuterImageIndex(selectedPosition);
                    }
                }
            }, 100);

            emojiPopContainer = findViewById(R.id.emoji_popview_container);
            // The panel comes from another component. Any result that is not a CartoonPresenter is
            // ignored, and the emoji panel field stays null.
            View emojiPageView = (View) March.create("FeedPublishComponent", this,
                    "ACTION_GET_EMOJI_PAGE_LIST_VIEW")
                    .setContext(this).build()
                    .execute().getMarchResult().getResult();
            if (emojiPageView instanceof CartoonPresenter) {
                emojiPopContainer.removeAllViews();
                emojiPopContainer.addView(emojiPageView);
                this.emojiPageView = (CartoonPresenter) emojiPageView;
                this.emojiPageView.load(this, this);
            }
            showGuideIfNeeded();

            // A title is set only when the selected image already has a non-empty filter zip.
            if (null != this.emojiPageView && !CollectionUtils.isEmpty(previewItems) && null != previewItems.get(selectedPosition)
                    && !TextUtils.isEmpty(previewItems.get(selectedPosition).aiFilterZip)) {
                this.emojiPageView.setTitle(previewItems.get(selectedPosition).aiFilterZip);
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Guards against running the guide check more than once per activity instance.
     */
    private boolean guideShown = false;
    private void showGuideIfNeeded() {
        if (guideShown) {
            return;
        }

        guideShown = true;
        // This local shadows the field; the overlay is shown only when the stored "ImagePreviewed"
        // value is false, and with no stored value the default true skips it.
        boolean guideShown = PluginSettings.getInstance(this).getBoolean("ImagePreviewed", true);
        if (guideShown) {
            return;
        }

        View guide = findViewById(R.id.guide_container);
        showGuideOverlay(guide);
    }

    /**
     * The overlay hides itself on the first tap anywhere on it.
     */
    private void showGuideOverlay(final View overlay) {
        overlay.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_mood_preview_ticker;
    }

    @Override
    protected MoodImagePageAdapter createPageAdapter(CopyOnWriteArrayList<ImageItem> previewItems) {
        return new PreviewMoodImagePageAdapter(this, previewItems);
    }

    /**
     * Events go out only when the page came from "mkfeed_s"; other pages send nothing.
     */
    private void trackClick(String block){
        if(!TextUtils.isEmpty(rPage) && "mkfeed_s".equals(rPage)){
            pingbackHelper.sendClickEvent(RPageRegistry.clickType, "mkfeed_s", "hdmk0204", block, null, getRPageSource());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Both branches enable the button, so it stays enabled whatever the selected count.
     */
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (pickerManager.getSelectedCount() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            trackClick("pic_done");
            confirmPublish(view);

        } else if (id == R.id.btn_back) {
            trackClick("pic_back");
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means a dialog now decides whether to leave, so nothing else happens here.
        boolean isDialogShown = showDiscardDialogIfNeeded();
        if (isDialogShown) {
            return;
        }

        finishWithResult();
    }

    /**
     * Result code 1005 carries only the original-picture flag back to the caller.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_is_origin_pic", isOriginPic);
        setResult(1005, intent);

        finish();
        super.onBackPressed();
    }

    private boolean showDiscardDialogIfNeeded() {
        // Edits count if the sticker overlay changed or any image has an AI filter output path.
        boolean isEditingImage = stickerContainer.isEdited() || hasEditedImages();
        if (!isEditingImage) {
            return false;
        }

        CartoonDialogDefault dialog = new CartoonDialogDefault(ImagePreviewMoodActivity.this);
        dialog.setMessage("返回上一步会丢失当前编辑");
        // Confirming drops the sticker draft and leaves with a result; cancelling only closes the
        // dialog.
        dialog.setPositiveButton("返回", view -> onDiscardConfirmed(dialog, view));
        dialog.setNegativeButton("取消", view -> dismissDialog(dialog, view));
        // Returning true stops onBackPressed from finishing while the dialog is pending.
        return true;
    }

    private void onDiscardConfirmed(CartoonDialogDefault dialog, View view) {
        dialog.close();
        stickerContainer.removeDraft();
        finishWithResult();
    }

    private static void dismissDialog(CartoonDialogDefault dialog, View view) {
        dialog.close();
    }

    /**
     * Returns true on the first item with a non-empty aiFilterPath; an empty or null list gives
     * false.
     */
    private boolean hasEditedImages() {
        if (CollectionUtils.isEmpty(previewItems)) {
            return false;
        }

        for (ImageItem item : previewItems) {
            if (!TextUtils.isEmpty(item.aiFilterPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sticker edits must be merged into image files before publishing, so the edited path shows a
     * non-cancelable loading dialog and publishes only when saving succeeds; on failure it shows a
     * toast and the activity stays open.
     */
    void confirmPublish(View view) {
        if (stickerContainer.isEdited()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("正在生成图片中,请稍等...");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            stickerContainer.saveEditedStickers().subscribe(merged -> {
                    loadingDialog.dismiss();
                    publishMood();
            }, error -> {
                    loadingDialog.dismiss();
                    ToastUtils.show(AppGlobals.appContext, "图片生成失败,请稍后重试");
            });
        } else {
            publishMood();
        }
    }

    private void publishMood() {
        // When fromPage is 2 an empty list is published. Otherwise a copy of previewItems is sent.
        ArrayList<ImageItem> publishedImageList = fromPage == 2 ? new ArrayList<ImageItem>() :
                new ArrayList<ImageItem>(){{addAll(previewItems);}};
        // Sends the list to the feed component, asks the picker component to finish its publish
        // flow, then closes this screen.
        March.create("FeedPublishComponent", this, "ACTION_PUBLISH_MOOD")
                .extra("EXTRA_RESULT_ITEMS", publishedImageList).build()
                .execute();
        March.create("ImagePickerComponent", AppGlobals.appContext, "ACTION_FINISH_PUBLISH")
                .build().run();
        finish();
    }

    @Override
    protected void onDestroy() {
        pickerManager.removeListener(this);
        // Reset so a later instance does not start from this screen's last page.
        selectedPosition = 0;
        if (null != emojiPageView) {
            // Lets the panel release its resources before the reference is dropped.
            emojiPageView.clear();
            emojiPageView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onImageSingleTap() {

        // Tapping an image toggles the top bar, animating it out when visible and in when hidden.
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            topBarView.setVisibility(View.GONE);
        } else {
            topBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            topBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError2(Throwable error) {
        if (null != emojiPopContainer) {
            emojiPopContainer.post(new Runnable() {
                @Override
                public void run() {
                    emojiPopContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onFinish() {
        // Shows the panel container once loading finishes, again through the UI thread.
        if (null != emojiPopContainer) {
            emojiPopContainer.post(new Runnable() {
                @Override
                public void run() {
                    emojiPopContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPageResult(int page, @Nullable StickerItem sticker) {
        // GIF pages get a toast and no sticker; an out-of-range page skips this check and is still
        // passed to addSticker.
        if (null != previewItems && page >= 0 && page < previewItems.size()) {
            ImageItem imageItem = previewItems.get(page);
            if (null != imageItem && MimeTypeUtils.isGif(imageItem.mimeType)) {
                ToastUtils.show(AppGlobals.appContext, "GIF暂不支持添加贴纸");
                return;
            }
        }

        stickerContainer.addSticker(page, sticker);
    }

    @Override
    public boolean accept(MusesFilter filter, CartoonManager cartoonManager) {

        // Works on the currently selected image. A null filter clears both filter fields.
        // Otherwise the file is decoded, run through detectBitmap and saved, and its path and the
        // filter's local path are stored. If decoding or detection gives null, false is returned
        // and the item is left unchanged.
        ImageItem imageItem = previewItems.get(selectedPosition);
        if (null == filter) {
            imageItem.aiFilterPath = null;
            imageItem.aiFilterZip = null;
        } else {
            Bitmap src = BitmapFactory.decodeFile(imageItem.path);
            if (null == src) {
                return false;
            }
            Bitmap bitmap = cartoonManager.detectBitmap(src);
            // The source is recycled only when detectBitmap returned a different bitmap, so a
            // returned source is not freed before saving.
            if (null != src && !src.isRecycled() && src != bitmap) {
                src.recycle();
            }
            if (null != bitmap) {
                File file = BitmapFileSaver.saveBitmap(this, bitmap);
                // Recycled right after saving because only the file path is kept on the item.
                bitmap.recycle();
                imageItem.aiFilterPath = file.getPath();
                imageItem.aiFilterZip = filter.getLocalPath();
            } else {
                return false;
            }
        }
        // Refresh the pages on the main thread so the filtered image is shown
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null && viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // True tells the panel the filter change was applied.
        return true;
    }
}
