/*
 * Base screen for paging through full-size images, leaving the single-tap action to subclasses.
 * onCreate reads the start position and flags from the intent and takes the images either from the
 * intent or from a CacheManager entry. It drops null entries and hands the result, as
 * previewItems, to a page adapter shown in a ViewPager. It also copies the picker's current
 * selection into selectedItems and shows a position-of-total caption.
 */
package com.iqiyi.acg.imagepicker.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.imagepicker.CacheManager;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.ui.ImageBaseActivity;
import com.iqiyi.acg.biz.cartoon.imagepicker.view.ViewPagerFixed;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ImagePreviewTickerBaseActivity extends ImageBaseActivity {
    protected ArrayList<ImageItem> imageItems;
    protected MoodImagePageAdapter pageAdapter;
    protected View contentView;
    protected TextView countText;
    /**
     * Copy of the picker selection taken in onCreate; later changes in ImagePickerManager do not
     * reach this list.
     */
    protected ArrayList<ImageItem> selectedItems = new ArrayList<>();
    protected ImagePickerManager pickerManager;
    /**
     * This same list instance is given to the page adapter created in onCreate.
     */
    protected CopyOnWriteArrayList<ImageItem> previewItems = new CopyOnWriteArrayList<>();
    private boolean fromCamera;
    protected boolean fromItems = false;
    protected boolean disableEdit = false;
    protected View topBarView;
    protected ViewPagerFixed viewPager;
    protected int selectedPosition = 0;


    /**
     * Override to supply a different adapter; onCreate calls it once with previewItems.
     */
    protected MoodImagePageAdapter createPageAdapter(CopyOnWriteArrayList<ImageItem> items) {
        return new MoodImagePageAdapter(this, items);
    }

    public abstract void onImageSingleTap();

    /**
     * A replacement layout must still contain btn_ok, tv_des and viewpager, because onCreate uses
     * those views directly after looking them up.
     */
    protected int getLayoutId() {
        return R.layout.activity_image_preview_ticker;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());

        selectedPosition = getIntent().getIntExtra("selected_image_position", 0);
        fromCamera = getIntent().getBooleanExtra("EXTRA_IS_FROM_CAMERA", false);
        disableEdit = getIntent().getBooleanExtra("extra_disable_edit", false);
        // With editing disabled the preview always shows the passed-in items
        if (disableEdit) {
            fromItems = true;
        } else {
            fromItems = getIntent().getBooleanExtra("extra_from_items", false);
        }
        if (fromItems) {
            imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        } else {
            // Without passed-in items, the list is read from the CacheManager entry for the
            // current folder's items.
            imageItems = (ArrayList<ImageItem>) CacheManager.getInstance().get("dh_current_image_folder_items");
        }
        imageItems = new ArrayList<>(CollectionUtils.filter(imageItems, item -> item != null));
        if (imageItems != null && imageItems.size() > 0) {
            previewItems.addAll(imageItems);
        }
        pickerManager = ImagePickerManager.getInstance();
        ArrayList<ImageItem> items = pickerManager.getSelectedImages();
        if (items != null && items.size() > 0) {
            selectedItems.addAll(items);
        }
        // A preview opened after taking a photo starts on the last item, for example index 3 of
        // four.
        if (fromCamera) {
            selectedPosition = previewItems.size() - 1;
        }
        contentView = findViewById(R.id.content);
        topBarView = findViewById(R.id.top_bar);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        countText = findViewById(R.id.tv_des);
        viewPager = findViewById(R.id.viewpager);
        pageAdapter = createPageAdapter(previewItems);
        pageAdapter.setOnPhotoTapListener(new MoodImagePageAdapter.PhotoTapListener() {
            @Override
            public void OnPhotoTapListener(View view, float x, float y) {
                onImageSingleTap();
            }
        });
        viewPager.setAdapter(pageAdapter);
        // Passing false opens directly at the start position without a page-change animation.
        viewPager.setCurrentItem(selectedPosition, false);
        // Shows the 1-based position and the total: position 2 of 5 images gives 3 and 5.
        countText.setText(getResources().getString(R.string.preview_image_count, (selectedPosition + 1) + "", String.valueOf(previewItems != null ? previewItems.size() : 0)));


    }

}
