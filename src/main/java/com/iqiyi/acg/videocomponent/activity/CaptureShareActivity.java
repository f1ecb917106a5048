/*
 * Shows a captured image full screen with share targets and returns the chosen target to the
 * activity that started it. start checks the path and launches this page for a result with a zero
 * transition. onCreate reads the path back, sets up a transparent full-screen layout and wires
 * every target view to onClick. onClick maps the tapped view to a platform key and returns it with
 * the image path, while cancel finishes without setting a result.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.velreren.baselib.utils.app.IntentExtras;

public class CaptureShareActivity extends AcgBaseCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the image path comes in under CAPUTRE_IMAGE_PATH, and the caller reads
     * SHARE_PLATFORM and SHARE_PICTURE_URL from the result intent.
     */
    public static final String CAPUTRE_IMAGE_PATH = "CAPTURE_IMAGE_PATH";
    public static final String SHARE_PLATFORM = "SHARE_TYPE";
    public static final String SHARE_PICTURE_URL = "CAPTURE_SHARE_URL";
    /**
     * Used both as the request code in start and as the result code in onClick, so the caller sees
     * 10002 in either place.
     */
    public static final int REQUEST_CODE = 10002;

    String sharePicturePath;

    SimpleDraweeView pictureView;
    View cancelView;
    View wechatShareView;
    View wechatMomentsView;
    View weiboShareView;
    View qqShareView;
    View qqZoneShareView;
    View communityShareView;

    public static void start(Context context, String imagePath) {
        // A null or empty path returns silently and launches nothing.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // context must be an Activity; the casts that follow throw ClassCastException otherwise.
        Intent intent = new Intent(context, CaptureShareActivity.class);
        intent.putExtra(CaptureShareActivity.CAPUTRE_IMAGE_PATH, imagePath);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        ((Activity) context).overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller receives RESULT_CANCELED.
        if (v == cancelView) {
            finish();
        } else {
            // Stays null if the view matches none of the targets, and the result is then still
            // sent with a null platform.
            String sharePlatform = null;
            if (v == wechatShareView) {
                sharePlatform = "wechat";
            } else if (v == wechatMomentsView) {
                sharePlatform = "wechat_pyq";
            } else if (v == weiboShareView) {
                sharePlatform = "sina";
            } else if (v == qqShareView) {
                sharePlatform = "qq";
            } else if (v == qqZoneShareView) {
                sharePlatform = "qqzone";
            } else if (v == communityShareView) {
                sharePlatform = "community";
            }


            Intent intent = new Intent();
            intent.putExtra(SHARE_PLATFORM, sharePlatform);
            intent.putExtra(SHARE_PICTURE_URL, sharePicturePath);
            // REQUEST_CODE serves as the result code here rather than RESULT_OK.
            setResult(REQUEST_CODE, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.hideBars(true);
        statusBarBuilder.setLightMode(0);
        statusBarBuilder.setStatusBarColor(Color.TRANSPARENT);
        // The full-screen, hidden-bar, transparent status bar setup is applied before
        // setContentView inflates the layout.
        statusBarBuilder.apply2();

        // Swipe-back is disabled, so the page cannot be dismissed by a swipe gesture.
        getSwipeBackLayout().setEnableGesture(false);
        // Read before the views exist; pictureView later shows this path through setImageURI.
        sharePicturePath = IntentExtras.getStringExtra(getIntent(), CAPUTRE_IMAGE_PATH);
        setContentView(R.layout.activity_capture_share);

        pictureView = findViewById(R.id.picture);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        wechatShareView = findViewById(R.id.share_wx);
        wechatShareView.setOnClickListener(this);
        wechatMomentsView = findViewById(R.id.share_wx_zone);
        wechatMomentsView.setOnClickListener(this);
        weiboShareView = findViewById(R.id.share_wb);
        weiboShareView.setOnClickListener(this);
        qqShareView = findViewById(R.id.share_qq);
        qqShareView.setOnClickListener(this);
        qqZoneShareView = findViewById(R.id.share_qq_zone);
        qqZoneShareView.setOnClickListener(this);
        pictureView.setImageURI(sharePicturePath);

        communityShareView = findViewById(R.id.share_cmun);
        communityShareView.setOnClickListener(this);
        // The community target is shown only when isLikeAlwaysEnabled returns true and is removed
        // from layout (GONE) otherwise.
        communityShareView.setVisibility(ControlConfigManager.getInstance().isLikeAlwaysEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        // Zero transition set here, as in start, before super.onPause.
        overridePendingTransition(0,0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
