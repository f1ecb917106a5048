/*
 * Shows one image in a clipping view and lets the user go back, pick another image or confirm the
 * crop. The image, optional pingback fields and an optional saved matrix arrive as intent extras,
 * and without an image path the screen closes at once. Confirming saves the clipped bitmap to a
 * file. It then posts an ImageEditInfo on the default EventBus with the original item, the current
 * matrix values and, when saving worked, the new file as resultImage. Reselecting reopens the
 * picker in single, edit-required mode and closes this screen.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.common.ClipImageView;
import com.iqiyi.dataloader.beans.imagepicker.ImageEditInfo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片编辑页面
 */

public class ImageEditActivity extends AcgBaseCompatActivity implements View.OnClickListener, ClipImageView.ClipListener {
    private ClipImageView clipImageView;
    private View backView;
    private View reselectView;
    private View confirmView;
    private ImageItem editImage;
    private String pingbackRpage;
    private String pingbackBlock;
    private String pingbackRseatPrefix;
    /**
     * Built at the end of onCreate, after the image check passes, using this screen's page source.
     */
    PingbackSender pingbackModule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_edit);
        // The swipe-back gesture is off here, so the screen is left only through its buttons or
        // system back.
        getSwipeBackLayout().setEnableGesture(false);
        // Views are bound before the extras are read, so clipImageView exists when the image is
        // set below.
        initView();

        if (getIntent() != null) {
            editImage = (ImageItem) getIntent().getSerializableExtra("extra_edit_image");
            pingbackRpage = getIntent().getStringExtra("extra_pingback_rpage");
            pingbackBlock = getIntent().getStringExtra("extra_pingback_block");
            pingbackRseatPrefix = getIntent().getStringExtra("extra_pingback_rseat_prefix");
        }
        if (editImage == null || TextUtils.isEmpty(editImage.path)) {
            finish();
            return;
        }
        clipImageView.setLargeImageUri(Uri.fromFile(new File(editImage.path)), editImage.width, editImage.height);
        pingbackModule=new PingbackSender(getRPageSource());
    }

    private void sendPingback(String rseat){
        // All three pingback extras must be non-empty or no click pingback is sent. The rseat is
        // the prefix plus a suffix, e.g. prefix "edit_" and "picnext" give "edit_picnext".
        if(TextUtils.isEmpty(pingbackRpage)||TextUtils.isEmpty(pingbackBlock)||TextUtils.isEmpty(pingbackRseatPrefix))
            return;
        pingbackModule.sendClickPingback(RPageRegistry.clickType,pingbackRpage,pingbackBlock,pingbackRseatPrefix+rseat,null);
    }



    private void initView() {
        backView = findViewById(R.id.clip_iv_back);
        backView.setOnClickListener(this);
        reselectView = findViewById(R.id.clip_btn_reselect);
        reselectView.setOnClickListener(this);
        confirmView = findViewById(R.id.clip_btn_confirm);
        confirmView.setOnClickListener(this);
        clipImageView = (ClipImageView) findViewById(R.id.clip_iv_image);
        clipImageView.setClipImageListener(this);
    }

    /**
     * Matrix changes are ignored here; the current matrix is read only when the user confirms.
     */
    @Override
    public void onMatrixChanged(Matrix matrix) {

    }

    @Override
    public void onMatrixInit(Matrix matrix) {
        Intent intent = getIntent();
        if (intent != null) {
            float[] scaleMatrix = intent.getFloatArrayExtra("extra_edit_scale_matrix");
            if (scaleMatrix != null && scaleMatrix.length >= 9) {
                Matrix originMatrix = new Matrix();
                originMatrix.setValues(scaleMatrix);
                clipImageView.setScaleMatrix(originMatrix);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            finish();
        } else if (view == reselectView) {
            sendPingback("picchg");

            // Opens the picker in append, single-select mode with editing required. The pingback
            // fields are forwarded so the next edit screen reports under the same page, and this
            // screen then finishes.
            March.newRequest("ImagePickerComponent", this, "action_append")
                    .extra("extra_is_append_pic", true)
                    .extra("extra_multi_mode", false)
                    .extra("extra_need_to_edit", true)
                    .extra("extra_pingback_rpage", pingbackRpage)
                    .extra("extra_pingback_block", pingbackBlock)
                    .extra("extra_pingback_rseat_prefix", pingbackRseatPrefix)
                    .build()
                    .execute();
            finish();
        } else if (view == confirmView) {
            sendPingback("picnext");
            // If clipBitmap gives null or a recycled bitmap, no file is written and resultImage
            // stays unset, but the event is still posted.
            Bitmap bitmap = clipImageView.clipBitmap();
            ImageEditInfo imageEditInfo = new ImageEditInfo();
            Matrix matrix = clipImageView.getScaleMatrix();
            // Matrix.getValues writes into the existing array, which needs room for nine floats.
            matrix.getValues(imageEditInfo.scaleMatrix);
            imageEditInfo.originImage = editImage;
            if (bitmap != null && !bitmap.isRecycled()) {
                // When saveBitmap returns null, the result carries only the original image and the
                // matrix.
                File file = BitmapFileSaver.saveBitmap(this, bitmap);
                if (file != null) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = file.getAbsolutePath();
                    imageItem.name = file.getName();
                    imageItem.size = file.length();
                    imageItem.addTime = file.lastModified();
                    // Dimensions come from the clipped bitmap, not from the source image.
                    imageItem.width = bitmap.getWidth();
                    imageItem.height = bitmap.getHeight();
                    imageItem.mimeType = "image/jpeg";
                    imageEditInfo.resultImage = imageItem;
                }
            }
            // Posted with the fixed code 37 whether or not saving worked, so a missing resultImage
            // marks a failed or skipped save.
            EventBus.getDefault().post(new ValueHolder(37, imageEditInfo));
            finish();
        }
    }
}
