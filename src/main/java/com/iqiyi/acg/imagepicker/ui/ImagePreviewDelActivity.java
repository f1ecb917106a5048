package com.iqiyi.acg.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.imagepicker.R;

import java.io.Serializable;

/**
 * Previews the images a page holds (a feed being written) with a delete button: the current image
 * leaves the list, and the list that is left goes back with result 1005 under extra_image_items
 * when the user leaves (the preview closes once the last image is gone).
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideSelection = true;
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        View delete = findViewById(R.id.btn_del);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        if (imageItems == null || imageItems.isEmpty()) {
            onBackPressed();
            return;
        }
        updateTitle();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTitle();
            }
        });
    }

    private void updateTitle() {
        completeButton.setText(getString(R.string.preview_image_count, String.valueOf(currentPosition + 1),
                String.valueOf(imageItems.size())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_del) {
            deleteCurrent();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private void deleteCurrent() {
        if (getCurrentImageItem() == null) {
            return;
        }
        imageItems.remove(currentPosition);
        previewItems.remove(currentPosition);
        if (imageItems.isEmpty()) {
            onBackPressed();
            return;
        }
        if (currentPosition >= imageItems.size()) {
            currentPosition = imageItems.size() - 1;
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition, false);
        updateTitle();
    }

    @Override
    public void onImageSingleTap() {
        boolean shown = topBar.getVisibility() == View.VISIBLE;
        topBar.setAnimation(AnimationUtils.loadAnimation(this, shown ? R.anim.top_out : R.anim.top_in));
        topBar.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", (Serializable) imageItems);
        setResult(1005, intent);
        finish();
    }
}
