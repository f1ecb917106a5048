/*
 * Full-screen pager for previewing mood images. The user ticks images into the shared
 * ImagePickerManager selection, may choose original-size upload, and leaves through the done or
 * back button. onCreate checks the caller id, wires the controls and registers as a pick listener,
 * so onSelectionChanged keeps the done label and original-size controls in step with the shared
 * selection; onDestroy unregisters it. Both buttons end in sendResult, which hands the selected
 * images, the original flag and whether the user confirmed to March under the caller id, then
 * finishes. Click pingbacks go out only for one source page.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.ui.ImagePreviewBaseActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

/**
 * 心情图片的预览选择界面，选择结果通过 March 回传给调用方。
 */
public class MoodImagePreviewPickActivity extends ImagePreviewBaseActivity
        implements ImagePickerManager.PickListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;
    private CheckBox originCheckBox;
    private TextView originSizeView;
    private View bottomBar;
    private TextView okButton;
    /**
     * Id under which March routes the result back; it stays -1 until read from the intent, and any
     * value of zero or below closes the screen at once.
     */
    private long callerId = -1;
    /**
     * Built in onCreate from the page source and used only by sendPingback.
     */
    PingbackSender pingback;
    /**
     * Source page passed by the caller as "rpage"; it decides whether click pingbacks are sent.
     */
    private String rPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        callerId = intent.getLongExtra("callerId", -1);
        // Without a positive caller id the result could not be delivered, so the screen closes
        // before any view is touched, and return skips the rest of setup.
        if (callerId <= 0) {
            finish();
            return;
        }
        rPage = intent.getStringExtra("rpage");
        pingback = new PingbackSender(getRPageSource());

        // Registered before the controls are wired and removed again in onDestroy, so selection
        // changes reach onSelectionChanged while the screen lives.
        ImagePickerManager.getInstance().addPickListener(this);
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);

        originSizeView = (TextView) findViewById(R.id.tv_preview_origin_picture);
        // Tapping the label first refreshes it with the old checkbox state and then toggles the
        // checkbox. That toggle fires onCheckedChanged, which refreshes the label again with the
        // new state.
        originSizeView.setOnClickListener(v -> {
            onOriginPictureClick();
            originCheckBox.setChecked(!originCheckBox.isChecked());
        });

        bottomBar = findViewById(R.id.bottom_bar);
        // hideSelection is inherited; when it is set, the bottom bar and the tick box stay hidden.
        bottomBar.setVisibility(hideSelection ? View.GONE : View.VISIBLE);
        checkBox = (CheckBox) findViewById(R.id.cb_check);
        checkBox.setVisibility(hideSelection ? View.GONE : View.VISIBLE);

        originCheckBox = (CheckBox) findViewById(R.id.cb_origin);
        originCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The original-size choice is carried over from the caller, but the box is enabled only
        // when at least one image is already selected.
        boolean originIsChecked = getIntent().getBooleanExtra("extra_is_origin_pic", false);
        originCheckBox.setChecked(originIsChecked);
        originCheckBox.setEnabled(ImagePickerManager.getInstance().getSelectImageCount() > 0);
        // Runs the selection handler once with no changed item, to set the done label and the
        // original-size controls for the current selection.
        onSelectionChanged(null, false);

        if (imageItems != null && !imageItems.isEmpty()) {
            // Clamps an out-of-range start index before it is used to index imageItems; for
            // example, position 5 with three images becomes 0.
            if (currentPosition >= imageItems.size() || currentPosition < 0) {
                currentPosition = 0;
            }
            ImageItem item = imageItems.get(currentPosition);
            boolean isSelected = ImagePickerManager.getInstance().isSelect(item);
            checkBox.setChecked(isSelected);
            // The page counter is one-based: position 0 of 3 images fills preview_image_count with
            // "1" and "3".
            completeButton.setText(getString(R.string.preview_image_count, String.valueOf(currentPosition + 1), String.valueOf(imageItems.size())));

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPosition in step with the pager so that the tick-box click acts
                    // on the visible image.
                    currentPosition = position;
                    ImageItem item = imageItems.get(currentPosition);
                    boolean isSelected = ImagePickerManager.getInstance().isSelect(item);
                    checkBox.setChecked(isSelected);
                    completeButton.setText(getString(R.string.preview_image_count, String.valueOf(currentPosition + 1), String.valueOf(imageItems.size())));
                }
            });
            // By the time this click listener runs the box has already toggled, so isChecked gives
            // the state the user asked for.
            checkBox.setOnClickListener(view -> {
                sendPingback("pic_opt");
                ImageItem item1 = imageItems.get(currentPosition);
                //达到上限了, 点击，就不显示选中了
                if (checkBox.isChecked() && ImagePickerManager.getInstance().getPickedCount() >= ImagePickerManager.getInstance().getSelectLimit()) {
                    // Example: with a limit of 9 and 9 already picked, ticking another image shows
                    // the limit toast and unticks the box, and the shared selection stays
                    // unchanged.
                    ToastHelper.showToast(MoodImagePreviewPickActivity.this, getString(R.string.select_limit, String.valueOf(ImagePickerManager.getInstance().getSelectLimit())));
                    checkBox.setChecked(false);
                } else {
                    // Adds the visible item to the shared selection, or removes it, according to
                    // the new tick state.
                    ImagePickerManager.getInstance().setItemSelected(item1, checkBox.isChecked());
                }
            });
        } else {
            // With no images there is nothing to page through, so setup stops and the back action
            // runs.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ImagePickerManager.getInstance().removePickListener(this);
        currentPosition = 0;
        super.onDestroy();
    }

    @Override
    public void onImageSingleTap() {
        // A single tap toggles both bars with slide and fade animations. When the bars are shown
        // again, the bottom bar becomes visible only if selection is not hidden.
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(hideSelection ? View.GONE : View.VISIBLE);
        }
    }

    private void onOriginPictureClick() {
        // Shows the summed size only while original is ticked and something is selected; for
        // example, images of 1,500,000 and 500,000 bytes sum to 2,000,000 before formatting.
        // Otherwise the plain label is shown.
        if (originCheckBox.isChecked() && ImagePickerManager.getInstance().getSelectImageCount() > 0) {
            long totalSize = 0;
            for (ImageItem i : ImagePickerManager.getInstance().getSelectedImages()) {
                totalSize += i.size;
            }
            String size = Formatter.formatFileSize(this, totalSize);
            originSizeView.setText(getString(R.string.origin_size, size));
        } else {
            originSizeView.setText(getString(R.string.origin));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the original-size box is registered with this listener.
        if (buttonView.getId() == R.id.cb_origin) {
            onOriginPictureClick();
        }
    }

    private void sendPingback(String block) {
        // Only the "mkfeed_s" source page sends pingbacks; a null, empty or other rpage sends
        // nothing. The block names which control was used.
        if (!TextUtils.isEmpty(rPage)) {
            if ("mkfeed_s".equals(rPage)) {
                pingback.sendClickPingback(RPageRegistry.clickType, "mkfeed_s", "hdmk0204", block,
                        null, getRPageSource());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            sendPingback("pic_done");
            // Both buttons deliver the current selection; only the confirmed flag tells the caller
            // whether done or back was pressed.
            sendResult(true);
        } else if (v.getId() == R.id.btn_back) {
            sendPingback("pic_back");
            sendResult(false);
        }
    }

    void sendResult(boolean confirmed) {
        // The result is built from the shared selection and the original box as they are at the
        // moment of the call, and the screen finishes right after.
        March.deliverResult(callerId, new MarchResult(
                new MoodPickResult(0, ImagePickerManager.getInstance().getSelectedImages(), originCheckBox.isChecked(), true, confirmed),
                MarchResult.ResultType.SUCCESS));
        finish();
    }

    @Override
    public void onSelectionChanged(ImageItem changedItem, boolean status) {
        // The done button stays enabled even with nothing selected. With no selection the
        // original-size controls are disabled and their label is reset.
        if (ImagePickerManager.getInstance().getSelectImageCount() <= 0) {
            okButton.setText(getResources().getString(R.string.image_pick_finish));
            okButton.setEnabled(true);

            originCheckBox.setEnabled(false);
            originSizeView.setEnabled(false);
            originSizeView.setText(getString(R.string.origin));
        } else {
            // With a selection the label carries the count, and the size text is refreshed only
            // while original is ticked; when it is unticked, the label is left as it is.
            okButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, ImagePickerManager.getInstance().getSelectImageCount()));
            okButton.setEnabled(true);

            originCheckBox.setEnabled(true);
            originSizeView.setEnabled(true);
            if (originCheckBox.isChecked()) {
                long totalSize = 0;
                for (ImageItem i : ImagePickerManager.getInstance().getSelectedImages()) {
                    totalSize += i.size;
                }
                String size = Formatter.formatFileSize(this, totalSize);
                originSizeView.setText(getString(R.string.origin_size, size));
            }
        }
    }

}
