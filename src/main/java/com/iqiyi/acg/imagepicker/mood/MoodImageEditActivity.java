/*
 * Lets the user edit the images they picked by adding stickers and applying an AI cartoon filter,
 * then returns the images to whoever opened the screen. onCreate wires a ViewPager of preview
 * images to a sticker overlay and to an emoji/filter panel fetched through a March request, and
 * keeps all three on the same page index. Sticker choices arrive through onPageResult, and filter
 * choices arrive through accept, which writes the filtered file path onto the current ImageItem.
 * Leaving goes through either finishWithSuccess or cancelAndExit, and each reports to the caller
 * only when a callerId came with the Intent.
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

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.componentmodel.cartoon.CartoonCallback;
import com.iqiyi.acg.componentmodel.cartoon.CartoonPresenter;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.iig.shai.cartoon.CartoonManager;
import com.iqiyi.muses.resource.entity.MusesFilter;
import com.iqiyi.muses.resource.sticker.StickerItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CopyOnWriteArrayList;

public class MoodImageEditActivity extends ImagePreviewTickerBaseActivity implements
        ImagePickerManager.SelectionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CartoonCallback {
    private TextView okButton;
    private String rpage;
    /**
     * A value of -1 means the Intent carried no caller, so no March result is delivered on exit.
     */
    private long callerId = -1;
    private PingbackSender pingbackSender;
    private PreviewMoodStickerContainer stickerContainer;
    private LoadingDialog2 loadingDialog;
    private boolean guideShown = false;
    /**
     * Stays null when the March component does not return a CartoonPresenter view, so every use of
     * it is null-checked.
     */
    private CartoonPresenter emojiPopView;
    private FrameLayout emojiPopContainer;

    @Override
    public void onFinish() {
        // Shows the emoji panel only once loading has finished; posting to the view keeps the
        // visibility change on the UI thread.
        if (emojiPopContainer != null) {
            emojiPopContainer.post(() -> {
                emojiPopContainer.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onError2(Throwable e) {
        if (emojiPopContainer != null) {
            emojiPopContainer.post(() -> {
                emojiPopContainer.setVisibility(View.GONE);
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_mood_preview_ticker;
    }

    @Override
    public void onBackPressed() {
        if (showDiscardConfirm()) {
            return;
        }
        cancelAndExit();
    }

    /**
     * Returns true when there is something to lose, meaning sticker edits or any image with an AI
     * filter path, so onBackPressed stops there. Only the positive button removes the sticker
     * draft and exits.
     */
    private boolean showDiscardConfirm() {
        if (stickerContainer.isEdited()||hasAiFilteredImage()) {
            CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("返回上一步会丢失当前编辑");
            dialog.setPositiveButton("返回", v -> {
                dialog.dismiss();
                stickerContainer.removeDraft();
                cancelAndExit();
            });
            dialog.setNegativeButton("取消", v -> {
                dialog.dismiss();
            });

            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any preview item has a non-empty aiFilterPath; a null or empty list
     * counts as nothing filtered.
     */
    private boolean hasAiFilteredImage(){
        if(CollectionUtils.isEmpty(previewItems)) {
            return false;
        }
        for (ImageItem item : previewItems) {
            if(!TextUtils.isEmpty(item.aiFilterPath)){
                return true;
            }
        }
        return false;
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed, so the discard check is not run a
     * second time.
     */
    private void cancelAndExit() {
        DraftManager.getInstance().getDraftV2().clear();
        if (callerId != -1) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        }
        super.onBackPressed();
    }

    /**
     * Hands the whole previewItems list to the caller, including any aiFilterPath values that
     * accept set.
     */
    private void finishWithSuccess() {
        if (callerId != -1) {
            March.deliverResult(callerId, new MarchResult(previewItems, MarchResult.ResultType.SUCCESS));
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            trackClick("pic_done");
            exportEditedImage(v);
        } else if (id == R.id.btn_back) {
            trackClick("pic_back");
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerContainer = findViewById(R.id.sticker_container);
        // A missing rpage or callerId keeps the defaults, null and -1, which turn off click
        // tracking and result delivery.
        Intent bundle = getIntent();
        if (bundle != null) {
            rpage = bundle.getStringExtra("rpage");
            callerId = bundle.getLongExtra("callerId", -1);
        }
        pingbackSender = new PingbackSender(getRPageSource());
        pickerManager.addListener(this);
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        okButton.setEnabled(true);
        findViewById(R.id.btn_back).setOnClickListener(this);

        getIntent().getBooleanExtra("extra_is_origin_pic", false);
        // Sets the OK button's starting state from the picker's selected count; the arguments are
        // not used.
        updateConfirmButton(null, false);

        if (previewItems != null && previewItems.size() > 0) {
            // Posted so that setImages runs after the container has been attached and laid out.
            stickerContainer.post(()->stickerContainer.setImages(previewItems));
            // Clamps an out-of-range starting index to the first page. For example, 5 with three
            // items becomes 0.
            if (selectedPosition >= previewItems.size() || selectedPosition < 0) {
                selectedPosition = 0;
            }

            if (previewItems.size() == 1) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
                // Shows a position counter such as 2 and 3 for the second of three images; it is
                // hidden when there is only one image.
                countText.setText(getString(R.string.preview_image_count, String.valueOf(selectedPosition + 1), String.valueOf(previewItems.size())));
            }


            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectedPosition = position;
                    if (previewItems.size() == 1) {
                        countText.setVisibility(View.GONE);
                    } else {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(getString(R.string.preview_image_count, String.valueOf(selectedPosition + 1), String.valueOf(previewItems.size())));
                    }

                    if(emojiPopView != null){
                        emojiPopView.setOuterImageIndex(selectedPosition);
                        // Sets the panel title from the new page's filter zip path, which is null
                        // when that image has no filter.
                        emojiPopView.setTitle(previewItems.get(selectedPosition).aiFilterZip);
                    }
                    stickerContainer.setCurrentPage(position);
                }


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Passes scroll offsets on so the sticker overlay moves with the page while it
                    // is dragged, not only once a page is selected.
                    stickerContainer.scrollToPage(position,positionOffset,positionOffsetPixels);
                }
            });
            // The 100 ms delay gives the posted setImages call time to run before the overlay and
            // panel are moved to the starting page.
            stickerContainer.postDelayed(()->{
                stickerContainer.setCurrentPage(selectedPosition);
                if(emojiPopView != null){
                    emojiPopView.setOuterImageIndex(selectedPosition);
                }
            },100);
            emojiPopContainer = findViewById(R.id.emoji_popview_container);
            // Gets the emoji panel view from another component by name. Any result that is not a
            // CartoonPresenter leaves the container untouched and emojiPopView null.
            View view = (View) March.newRequest("FeedPublishComponent",this,"ACTION_GET_EMOJI_PAGE_LIST_VIEW").setContext(this).build().execute().getMarchResult().getResult();
            if (view instanceof CartoonPresenter) {
                emojiPopContainer.removeAllViews();
                emojiPopContainer.addView(view);
                emojiPopView = ((CartoonPresenter) view);
                emojiPopView.load(this,this);
            }

            showGuideOnce();

            if(emojiPopView != null && !CollectionUtils.isEmpty(previewItems) && previewItems.get(selectedPosition) != null
                    && !TextUtils.isEmpty(previewItems.get(selectedPosition).aiFilterZip)){
                emojiPopView.setTitle(previewItems.get(selectedPosition).aiFilterZip);
            }
        } else {
            // With no images to edit, the screen closes through the usual back path.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        pickerManager.removeListener(this);
        // Resets the shared page index so the next screen does not open at a stale position.
        selectedPosition = 0;
        if (emojiPopView != null) {
            emojiPopView.clear();
            emojiPopView = null;
        }
        super.onDestroy();
    }

    @Override
    protected MoodImagePageAdapter createPageAdapter(CopyOnWriteArrayList<ImageItem> previewItems) {
        return new PreviewMoodImagePageAdapter(this, previewItems);
    }

    @Override
    public void updateConfirmButton(ImageItem item, boolean checked) {

        // OK is enabled only while the picker has at least one selected image.
        if (pickerManager.getSelectedCount() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onImageSingleTap() {
        if (topBarView.getVisibility() == View.VISIBLE) {
            topBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            topBarView.setVisibility(View.GONE);
        } else {
            topBarView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            topBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * guideShown stops repeat calls. The guide appears only when the "ImagePreviewed" setting is
     * stored as false, because a missing key defaults to true.
     */
    private void showGuideOnce() {
        if (guideShown) {
            return;
        }
        guideShown = true;
        if (PluginSettings.getInstance(this).getBoolean("ImagePreviewed", true)) {
            return;
        }
        View guideView = findViewById(R.id.guide_container);
        showGuideView(guideView);
    }

    private void showGuideView(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> view.setVisibility(View.GONE));
    }

    /**
     * Click events are sent only when the caller passed the rpage "mkfeed_s"; any other rpage
     * sends nothing.
     */
    private void trackClick(String block) {
        if (!TextUtils.isEmpty(rpage)) {
            if ("mkfeed_s".equals(rpage)) {
                pingbackSender.sendClickEvent(RPageRegistry.clickType, "mkfeed_s", "hdmk0204", block, null, getRPageSource());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * When stickers were edited, it shows a loading dialog the user cannot dismiss until
     * saveEditedStickers reports a result. Otherwise it finishes at once, and AI-filtered images
     * are returned without that step.
     */
    void exportEditedImage(View view) {

        if(stickerContainer.isEdited()){
            loadingDialog = new LoadingDialog2(this);
            loadingDialog.setMessage("正在生成图片中,请稍等...");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            stickerContainer.saveEditedStickers().subscribe(new Observer<Boolean>() {

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                    ToastHelper.showToast(MoodImageEditActivity.this,"图片生成失败，请重试！！！");
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Boolean result) {
                    if(result){
                        loadingDialog.dismiss();
                        finishWithSuccess();
                    }else{
                            // A false result goes through the same path as a failure, which
                            // dismisses the dialog and shows a retry toast while the screen stays
                            // open.
                            onError(null);
                        }
                    }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        }else{
            finishWithSuccess();
        }
    }

    @Override
    public void onPageResult(int index, @Nullable StickerItem stickerItem) {
        // The GIF check runs only for an index inside the list; a GIF page is refused with a toast
        // and gets no sticker.
        if(previewItems != null && index >= 0 && index < previewItems.size()){
        ImageItem item = previewItems.get(index);
            if(item != null && MimeTypeUtils.isGif(item.mimeType)){
                ToastHelper.showToast(AppGlobals.appContext, "GIF暂不支持添加贴纸");
                return;
            }
        }
        this.stickerContainer.addSticker(index, stickerItem);
    }

    @Override
    public boolean accept(MusesFilter musesFilter, CartoonManager manager) {
        // Always acts on the image at selectedPosition. A null filter clears both filter fields,
        // which removes the filter.
        ImageItem item = previewItems.get(selectedPosition);
        if (musesFilter == null) {
            item.aiFilterPath = null;
            item.aiFilterZip = null;
        } else {
            // Returns false without changing the item if the source file cannot be decoded or
            // detection gives no bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(item.path);
            if (bitmap == null) {
                return false;
            }
            //检测结果
            Bitmap filterBitmap = manager.detectBitmap(bitmap);
            // The source bitmap is recycled only when detection returned a different object, so a
            // result that reuses the input is not freed before it is saved.
            if (!bitmap.isRecycled() && bitmap != filterBitmap) {
                bitmap.recycle();
            }
            if (filterBitmap == null) {
                return false;
            } else {
                // Records the saved filtered file as the path to return, and keeps the filter's
                // local path so the panel title can show it when the page is revisited.
                item.aiFilterPath = BitmapFileSaver.saveBitmap(this,filterBitmap).getPath();
                item.aiFilterZip = musesFilter.getLocalPath();
                if (!filterBitmap.isRecycled()) {
                    filterBitmap.recycle();
                }
            }
        }

        // The adapter refresh is scheduled on the main thread so the pager redraws with the new
        // filter path whatever thread accept runs on.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });
        return true;
    }
}
