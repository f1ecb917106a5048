package com.iqiyi.acg.imagepicker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.imagepicker.view.ViewPagerFixed;
import com.iqiyi.acg.imagepicker.CacheManager;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.imagepicker.adapter.ImagePageAdapter;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the picker's previews: pages through the items it is opened with (extra_image_items with
 * extra_from_items, else the current folder's items the grid left in the CacheManager) from
 * selected_image_position, under a top bar whose title shows the page ("2/9"). Subclasses decide
 * what a tap on the photo does.
 */
public abstract class ImagePreviewBaseActivity extends ImageBaseActivity {
    protected ArrayList<ImageItem> imageItems;
    /** The items the preview was opened with (the base its ids are renewed against). */
    protected ArrayList<ImageItem> imageIdBase = new ArrayList<>();
    /** The picker's selection when the preview opened, then kept in step by the subclass. */
    protected ArrayList<ImageItem> selectedItems = new ArrayList<>();
    protected CopyOnWriteArrayList<ImageItem> previewItems = new CopyOnWriteArrayList<>();
    protected int currentPosition;
    /** Whether the selection controls are hidden (a preview that only shows or deletes). */
    protected boolean hideSelection;
    protected View topBar;
    /** The top bar's title: the page and the count. */
    protected TextView completeButton;
    protected ViewPagerFixed viewPager;
    protected ImagePageAdapter adapter;

    public abstract void onImageSingleTap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        currentPosition = getIntent().getIntExtra("selected_image_position", 0);
        if (getIntent().getBooleanExtra("extra_from_items", false)) {
            imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        } else {
            imageItems = (ArrayList<ImageItem>) CacheManager.getInstance().get("dh_current_image_folder_items");
        }
        if (imageItems != null) {
            imageIdBase.addAll(imageItems);
            previewItems.addAll(imageItems);
        }
        selectedItems.addAll(ImagePickerManager.getInstance().getSelectedItems());

        topBar = findViewById(R.id.top_bar);
        completeButton = findViewById(R.id.tv_des);
        viewPager = findViewById(R.id.viewpager);
        adapter = new ImagePageAdapter(this, previewItems);
        adapter.setPhotoTapListener((view, x, y) -> onImageSingleTap());
        viewPager.setAdapter(adapter);
        if (currentPosition >= 0 && currentPosition < previewItems.size()) {
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    /** The item of the page shown (null when there is none). */
    protected ImageItem getCurrentImageItem() {
        if (imageItems == null || currentPosition < 0 || currentPosition >= imageItems.size()) {
            return null;
        }
        return imageItems.get(currentPosition);
    }
}
