/*
 * Builds a debug overlay inside a given parent. When DebugInfoManager.showDebugView is set it adds
 * a small green-on-translucent TextView, and when the instance's entrance is enabled it adds a
 * "Debug" button that opens the doctor activity for this instance id. show runs the text through a
 * TabAlignHelper so the key-tab-value lines form aligned columns. hide only changes visibility,
 * and release clears the parent and text references and the helper's cache.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.debug.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.debug.tabalign.TabAlignHelper;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.teldetix.video.tools.DebugDoctorLauncher;

public class CoreDebugInfoView implements IDebugInfoContracts.IView<String> {

    private TabAlignHelper mTabAlignHelpper;
    private ViewGroup mParent;
    private TextView mInfoText;
    private Button mDebugEntranceView;
    private String mInstanceId;

    public CoreDebugInfoView(ViewGroup parent, String instanceId) {
        mInstanceId = instanceId;
        mParent = parent;
        if (DebugInfoManager.showDebugView) {
            initView();
        }

        // getInstance creates and registers a manager for this id if none exists, so constructing
        // a view has that side effect.
        if (DebugInfoManager.getInstance(mInstanceId).getEntranceEnabled()) {
            addDebugEntrance();
        }

        // The helper measures keys with the text view's current paint size, which initView set to
        // 6 sp, so placeholder widths match what the TextView draws. Without mInfoText the size
        // is not set.
        mTabAlignHelpper = new TabAlignHelper();
        // mInfoText is null when showDebugView was false, so the helper keeps its paint's default
        // text size.
        if (mInfoText != null) {
            float textSize = mInfoText.getPaint().getTextSize();
            mTabAlignHelpper.setTextSize(textSize);
        }
    }

    private void addDebugEntrance() {

        // The null check means repeated calls add only one button to the parent.
        if (mDebugEntranceView == null) {
            mDebugEntranceView = new Button(mParent.getContext());
            mDebugEntranceView.setText("Debug");
            mDebugEntranceView.setTextSize(10);
            mDebugEntranceView.setTextColor(0xff00ff00);
            mDebugEntranceView.setBackgroundColor(0x33ffffff);
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mParent.addView(mDebugEntranceView, params);
            mDebugEntranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mInstanceId at click time, which stays set even after release.
                    DebugDoctorLauncher.openDoctorActivity(mInstanceId);
                }
            });
            // Not focusable and given an empty description, so it does not take focus or get read
            // out.
            mDebugEntranceView.setFocusable(false);
            mDebugEntranceView.setContentDescription("");
        }
    }

    private void initView() {
        if (mInfoText == null) {
            mInfoText = new TextView(mParent.getContext());
            ViewGroup.MarginLayoutParams params = null;

            // Layout depends on the parent type. A RelativeLayout gives 140 by 175 dp, a 20 dp
            // left margin and vertical centering. A FrameLayout gives the same size, a 10 dp right
            // margin and start, vertically centered gravity. Any other parent gets addView's
            // default params.
            if (mParent instanceof RelativeLayout) {
                int margin = DensityUtils.dipToPx(20);
                params = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(140), DensityUtils.dipToPx(175));
                ((RelativeLayout.LayoutParams)params).leftMargin = margin;
                ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (mParent instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(DensityUtils.dipToPx(140), DensityUtils.dipToPx(175));
                params.rightMargin = DensityUtils.dipToPx(10);
                ((FrameLayout.LayoutParams)params).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }
            // ARGB with alpha 0x77 over black gives a semi-transparent dark background.
            mInfoText.setBackgroundColor(Color.parseColor("#77000000"));
            int paddingHorizontal = DensityUtils.dipToPx(8);
            int paddingVertical = DensityUtils.dipToPx(4);
            mInfoText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            mInfoText.setTextColor(0xff00ff00);
            // The size is in sp; the constructor then reads the resulting pixel size from the
            // paint for the helper.
            mInfoText.setTextSize(6);
            if (params != null) {
                mParent.addView(mInfoText, params);
            } else {
                mParent.addView(mInfoText);
            }
            mInfoText.setContentDescription("");
            mInfoText.setFocusable(false);

            // Combined with the empty description and no focus, this keeps the overlay out of
            // accessibility services.
            mInfoText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    public void hide() {
        if (mInfoText != null) {
            mInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(DebugPresenter presenter) {

    }

    @Override
    public void release() {
        mParent = null;
        mInfoText = null;
        // After release mInfoText is null, so later show and hide calls do nothing.
        mTabAlignHelpper.reset();
    }

    @Override
    public void show(String text) {
        if (mInfoText != null) {
            // The helper caches placeholders, so repeated updates with the same keys only rebuild
            // the spans.
            SpannableString str = mTabAlignHelpper.createSpannable(text);
            mInfoText.setText(str);
        }
    }
}
