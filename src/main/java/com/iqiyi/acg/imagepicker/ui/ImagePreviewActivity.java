/*
 * Full-screen preview of picked images in which the user can select or deselect the current page,
 * toggle sending the original files, and confirm or cancel. Selection state lives in the shared
 * ImagePickerManager singleton. This activity registers as its listener in onCreate and removes
 * itself in onDestroy, and it mirrors each change into the inherited selectedItems list through
 * onSelectionChanged. Confirming returns the selection through finishWithResult, either directly
 * or after a March request for fromPage 1. Cancelling returns result code 1005, and callers
 * started through March also receive a CANCEL result.
 */
package com.iqiyi.acg.imagepicker.ui;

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

import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.ItemRule;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImagePreviewActivity extends ImagePreviewBaseActivity implements ImagePickerManager.SelectListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ItemRule itemRule;
    /**
     * Holds -1 when no "callerId" extra was passed, and in that case no March result is delivered.
     */
    private long callerId;
    /**
     * Chooses the confirm path in onOkClick: 1 opens a further March preview, 2 resets image ids
     * first, and any other value, including the default 0, returns the selection directly.
     */
    private int fromPage;
    private String rPage;
    private TextView originPictureText;
    private CheckBox checkSelect;
    private CheckBox originCheckBox;
    private TextView okButton;
    private View bottomBar;

    PingbackSender pingback;

    /**
     * Sends a click pingback only when the entry page is "mkfeed_s", so for every other rPage this
     * is a no-op.
     */
    private void sendPingback(String rseat) {
        if(!TextUtils.isEmpty(rPage)) {
            if("mkfeed_s".equals(rPage)) {
                pingback.sendFullPingback(RPageRegistry.clickType, "mkfeed_s", "hdmk0204", rseat, null, getRPageSource());
            }
        }
    }

    /**
     * Delivers the list in two ways, once to a March caller if there is one and once as activity
     * result 1004 together with the original-picture flag, and then closes the screen.
     */
    private void finishWithResult(List<ImageItem> sendedFileList) {
        if (callerId != -1L) {
            March.deliverResult(callerId, new MarchResult(sendedFileList, MarchResult.ResultType.SUCCESS));
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_result_items", (Serializable) sendedFileList);
        resultIntent.putExtra("extra_is_origin_pic", originCheckBox.isChecked());
        setResult(1004, resultIntent);
        finish();
    }

    /**
     * In single-select mode this clears the one existing selection, so ticking another image
     * replaces it instead of adding to it.
     */
    private void deselectFirstItem() {
        if (isSingleSelectMode() && ImagePickerManager.getInstance().getSelectedCount() > 0) {
            ImagePickerManager.getInstance().setSelected(ImagePickerManager.getInstance().getSelectedItems().get(0), false);
        }
    }

    /**
     * Single-select requires both a maximum of 1 and limitDisabled, so the usual count-limit toast
     * is skipped in favour of replacement.
     */
    private boolean isSingleSelectMode() {
        return ImagePickerManager.getInstance().getMaxCount() == 1 && ImagePickerManager.getInstance().limitDisabled;
    }

    /**
     * Sums the byte sizes of all selected items into the label only while the original box is
     * checked. For example, 2 MB plus 3 MB shows the formatted 5 MB total.
     */
    private void onOriginPictureClick() {
        if (originCheckBox.isChecked() && ImagePickerManager.getInstance().getSelectedCount() > 0) {
            long size = 0L;
            for (ImageItem item : selectedItems) {
                size += item.size;
            }
            String sizeStr = Formatter.formatFileSize(this, size);
            originPictureText.setText(getString(R.string.origin_size, sizeStr));
        } else {
            originPictureText.setText(getString(R.string.origin));
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1005 marks a cancel, but it still carries the original-picture choice back
        // to the caller.
        Intent intent = new Intent();
        intent.putExtra("extra_is_origin_pic", originCheckBox.isChecked());
        setResult(1005, intent);
        if (callerId != -1L) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only the original checkbox registers this listener, so the id check filters for it.
        if (id == R.id.cb_origin) {
            onOriginPictureClick();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            sendPingback("pic_done");
            onOkClick();
        } else if (id == R.id.btn_back) {
            sendPingback("pic_back");
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            rPage = intent.getStringExtra("rpage");
            if (intent.getExtras() != null) {
                fromPage = intent.getExtras().getInt("EXTRA_ROUTER_FROM_PAGE", 0);
            }
            itemRule = (ItemRule) intent.getSerializableExtra("rule");
            callerId = intent.getLongExtra("callerId", -1L);
        }
        // The pingback sender and the listener must be set up before onSelectionChanged is called
        // below, because that call reads the shared selection.
        pingback = new PingbackSender(getRPageSource());
        ImagePickerManager.getInstance().addListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        originPictureText = (TextView) findViewById(R.id.tv_preview_origin_picture);
        // The label calls onOriginPictureClick with the old state and then flips the box. The flip
        // fires onCheckedChanged, which refreshes the label again with the new state.
        originPictureText.setOnClickListener(v -> {
            onOriginPictureClick();
            originCheckBox.setChecked(!originCheckBox.isChecked());
        });
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(hideSelection ? View.GONE : View.VISIBLE);
        checkSelect = findViewById(R.id.cb_check);
        checkSelect.setVisibility(hideSelection ? View.GONE : View.VISIBLE);
        originCheckBox = findViewById(R.id.cb_origin);
        originCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        boolean isOriginPic = getIntent().getBooleanExtra("extra_is_origin_pic", false);
        originCheckBox.setChecked(isOriginPic);
        if (ImagePickerManager.getInstance().getSelectedItems().size() > 0) {
            originCheckBox.setEnabled(true);
        } else {
            originCheckBox.setEnabled(false);
        }
        // Passing null with false makes the remove a no-op and only brings the ok button and the
        // original controls in line with the current selection count.
        onSelectionChanged(null, false);

        // With nothing to preview, the screen cancels at once and skips the pager setup, which
        // would otherwise index into an empty list.
        if (imageItems == null || imageItems.size() <= 0) {
            onBackPressed();
            return;
        }
        // Clamps a stale position. For example, with 5 items and a position of 7 the preview
        // starts at 0, and the counter shows 1 of 5.
        if (currentPosition >= imageItems.size() || currentPosition < 0) {
            currentPosition = 0;
        }
        ImageItem item = imageItems.get(currentPosition);
        boolean isSelected = ImagePickerManager.getInstance().isSelected(item);
        checkSelect.setChecked(isSelected);
        completeButton.setText(getString(R.string.preview_image_count, String.valueOf((currentPosition + 1)), String.valueOf(imageItems.size())));

        // Keeps the checkbox and the counter in sync with whichever page is showing, and updates
        // currentPosition for the select handler.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                ImageItem item = imageItems.get(position);
                boolean isSelected = ImagePickerManager.getInstance().isSelected(item);
                checkSelect.setChecked(isSelected);
                completeButton.setText(getString(R.string.preview_image_count, String.valueOf((currentPosition + 1)), String.valueOf(imageItems.size())));
            }
        });

        // The checkbox has already toggled when this click runs, so isChecked() is the state the
        // user asks for, and each rejection below unticks it again.
        checkSelect.setOnClickListener(v -> {
            sendPingback("pic_opt");
            ImageItem imageItem = imageItems.get(currentPosition);

            if (checkSelect.isChecked() && !isItemValid(imageItem)) {
                checkSelect.setChecked(false);
                return;
            }

            // This deselect happens before the limit check, so in single-select mode the old
            // choice is gone before the new one is added.
            deselectFirstItem();
            int reservedCount = ImagePickerManager.getInstance().getReservedCount();
            // The reserved slots shrink the limit. With a maximum of 9 and 2 reserved, ticking an
            // 8th item while 7 are selected shows the limit toast. This check does not apply when
            // limitDisabled is set.
            if (checkSelect.isChecked() && selectedItems.size() >= ImagePickerManager.getInstance().getMaxCount() - reservedCount
                    && !ImagePickerManager.getInstance().limitDisabled) {
                String selectLimitString = getString(R.string.select_limit, String.valueOf(ImagePickerManager.getInstance()
                        .getMaxCount()));
                ToastHelper.showToast(ImagePreviewActivity.this, selectLimitString);
                checkSelect.setChecked(false);
                return;
            }
            // Selection goes through the manager, which calls onSelectionChanged back here to
            // update selectedItems and the buttons.
            ImagePickerManager.getInstance().setSelected(imageItem, checkSelect.isChecked());
        });

    }

    @Override
    protected void onDestroy() {
        ImagePickerManager.getInstance().removeListener(this);
        // Resets the inherited position so that a later preview does not reuse this one's page.
        currentPosition = 0;
        super.onDestroy();
    }

    @Override
    public void onImageSingleTap() {
        // Tapping an image toggles both bars with animations. When the bars are shown again, the
        // bottom bar stays hidden if hideSelection is set.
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

    void onOkClick() {
        if (fromPage == 1) {
            // 构造图库ResultItem
            ArrayList<ImageItem> imageItemList = ImagePickerManager.getInstance().getSelectedItems();//取出所有选中图片
            // When nothing is selected, the currently shown image is used. This is why
            // onSelectionChanged leaves the ok button enabled for fromPage 1 even at zero
            // selections.
            if (CollectionUtils.isEmpty(imageItemList)) {
                imageItemList.add(getCurrentImageItem());
            }

            March.newRequest("ImagePickerComponent",
                    this, "action_preview_image_mood")
                    .extra("selected_image_position", 0)
                    .extra("extra_image_items", (Serializable) imageItemList)
                    .extra("extra_disable_edit", true)
                    .extra("extra_is_origin_pic", originCheckBox.isChecked())
                    .extra("extra_from_items", true)
                    .build().execute(response -> {
                // This screen closes only when the follow-up request answers with a non-null
                // result. Otherwise it stays open.
                if (response != null && response.getResult() != null) {
                    finishWithResult((List) response.getResult());
                }
            });
        } else if (fromPage == 2) {
            // For fromPage 2, the ids of the selected items are renumbered from imageIdBase before
            // they are returned.
            ImageItem.resetImageIds(imageIdBase, ImagePickerManager.getInstance().getSelectedItems());
            finishWithResult(ImagePickerManager.getInstance().getSelectedItems());
        } else {
            finishWithResult(ImagePickerManager.getInstance().getSelectedItems());
        }

        // Skipped for fromPage 1, which finishes from the response callback.
        if (fromPage != 1) {
            finish();
        }
    }

    @Override
    public void onSelectionChanged(ImageItem item, boolean selected) {
        // Keeps selectedItems, which the size totals rely on, in step with the manager's
        // selection.
        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        final int selectCount = ImagePickerManager.getInstance().getSelectedCount();
        if (selectCount > 0) {
            okButton.setText(getResources().getString(R.string.image_pick_finish_with_suffix, ImagePickerManager.getInstance().getSelectedCount()));
            okButton.setEnabled(true);
            originCheckBox.setEnabled(true);
            originPictureText.setEnabled(true);

            if (originCheckBox.isChecked()) {
                long size = 0L;
                for (ImageItem item1 : selectedItems) {
                    size += item1.size;
                }
                String sizeStr = Formatter.formatFileSize(this, size);
                originPictureText.setText(getString(R.string.origin_size, sizeStr));
            }
        } else {
            okButton.setText(getResources().getString(R.string.image_pick_finish));
            // With no selection, confirming is allowed only for fromPage 1, which falls back to
            // the current image in onOkClick.
            okButton.setEnabled(fromPage == 1);
            originCheckBox.setEnabled(false);
            originPictureText.setEnabled(false);
            originPictureText.setText(getString(R.string.origin));
        }
    }

    private boolean isItemValid(ImageItem item) {
        if (item == null) {
            return false;
        }
        // Without a rule, any non-null item passes, and the file and duration checks below are
        // skipped.
        if (itemRule == null) {
            return true;
        }
        // Each failing check shows its own toast and returns false, and the caller then unticks
        // the checkbox.
        if (!new File(item.path).exists()) {
            ToastHelper.showToast(ImagePreviewActivity.this, "视频文件不存在");
            return false;
        }
        if (!itemRule.isValid(item.duration)) {
            String selectLimitString = getString(R.string.select_duration_limit_error);
            ToastHelper.showToast(ImagePreviewActivity.this, selectLimitString);
            return false;
        }
        // The remaining duration budget is the maximum minus reserveDuration. For example, with a
        // maximum of 60000 and a reserve of 15000, an item of 50000 is rejected, and the toast
        // shows 60, the maximum divided by 1000.
        if (item.duration > ImagePickerManager.getInstance().getMaxDuration() - ImagePickerManager.getInstance().reserveDuration) {
            String selectLimitString = getString(R.string.grid_select_duration_limit,
                    String.valueOf(ImagePickerManager.getInstance().getMaxDuration() / 1000L));
            ToastHelper.showToast(ImagePreviewActivity.this, selectLimitString);
            return false;
        }
        return true;
    }
}
