/*
 * Builds a one-button dialog fragment whose title, content, button text, header image and
 * background are stored by chained setters and only read when initView builds the view, so the
 * setters must run before the dialog is shown. initView inflates the layout, copies each non-empty
 * value into its view, and routes the confirm and close clicks to performConfirm and performClose
 * of AcgBaseDialogFragment. It also sizes the header image from the screen width. The title and
 * content positions depend on whether the header is hidden: 72 and 86 dp offsets when it is shown,
 * 32 and 0 dp when it is not.
 */
package com.iqiyi.commonwidget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

public class AcgDialogSingleBtnNoTitle extends AcgBaseDialogFragment {
    private View contentContainer;
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView confirmBtn;
    private ImageView closeBtn;
    private ImageView headerBg;

    private String title;
    private String content;
    private String confirmText;
    private int headerImageRes;
    private boolean headerHidden;
    private boolean roundedBg;
    /**
     * -1 means keep the gravity the layout already gives the content text; initView applies any
     * other value.
     */
    private int contentGravity = -1;
    /**
     * Title top margin in dp, used only while the header is shown; initView converts it to pixels.
     */
    private int titleTopMargin = 72;

    @Override
    public String getBlock() {
        return null;
    }

    @Override
    public String getRseat() {
        return null;
    }

    /**
     * Only stores the value; a call after initView has run does not change the views on screen.
     * Returns this for chaining.
     */
    public AcgDialogSingleBtnNoTitle setTitle(String title) {
        this.title = title;
        return this;
    }

    public AcgDialogSingleBtnNoTitle setContent(String content) {
        this.content = content;
        return this;
    }

    public AcgDialogSingleBtnNoTitle setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * true selects the fully rounded background; false selects the bottom-rounded variant.
     */
    public AcgDialogSingleBtnNoTitle setRoundedBg(boolean roundedBg) {
        this.roundedBg = roundedBg;
        return this;
    }

    public AcgDialogSingleBtnNoTitle setHeaderImage(int headerImageRes) {
        this.headerImageRes = headerImageRes;
        return this;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mDialogView is the base fragment's field, so the inflated layout becomes the view the
        // base class shows.
        mDialogView = inflater.inflate(R.layout.acg_dialog_single_btn_no_title, null);
        contentContainer = mDialogView.findViewById(R.id.dialog_content_container);
        titleTxt = mDialogView.findViewById(R.id.dialog_title_txt);
        // A null or empty title leaves the text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        contentTxt = mDialogView.findViewById(R.id.dialog_content_txt);
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }
        confirmBtn = mDialogView.findViewById(R.id.dialog_confirm_btn);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }
        // The lambdas pass clicks to the base class, which handles the confirm and close flow.
        confirmBtn.setOnClickListener(v -> {
            performConfirm();
        });
        closeBtn = mDialogView.findViewById(R.id.dialog_close_btn);
        closeBtn.setOnClickListener(v -> {
            performClose();
        });
        headerBg = mDialogView.findViewById(R.id.dialog_header_bg);
        // Raises the header image above its siblings so the content container does not draw over
        // it.
        headerBg.bringToFront();
        // Example: on a 1080 px screen where px_45dp resolves to 135 px, the cast gives 135, so
        // the max width is 1080 - 270 = 810 px and the max height is 1620 px.
        int maxWidth = ScreenUtils.getScreenWidth() - 2 * ((int) getResources().getDimension(R.dimen.px_45dp));
        headerBg.setMaxWidth(maxWidth);
        headerBg.setMaxHeight(maxWidth * 2);
        // 0 means no resource was given, and the layout's own image stays.
        if (headerImageRes != 0) {
            headerBg.setImageResource(headerImageRes);
        }
        // headerHidden starts false, so the header is visible unless that flag is set.
        headerBg.setVisibility(headerHidden ? View.GONE : View.VISIBLE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleTxt.getLayoutParams();
        // The params object is changed in place before the first layout pass. For example, with
        // the header shown and titleTopMargin 72, the margin is 72 dp in pixels; with it hidden,
        // 32 dp.
        lp.setMargins(0, DisplayUtils.dpToPxSafe(getContext(), headerHidden ? 32.0F : titleTopMargin), 0, 0);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        // Pushes the content 86 dp down to leave room for the header; with the header hidden it
        // starts at the top.
        lp1.topMargin = DisplayUtils.dpToPxSafe(getContext(), headerHidden ? 0.0F : 86.0F);
        contentContainer.setLayoutParams(lp1);

        contentContainer.setBackgroundResource(roundedBg ? R.drawable.acg_base_dialog_bg : R.drawable.acg_base_dialog_bg_bottom);
        // Skips the -1 default so the layout gravity is kept.
        if (contentGravity != -1) {
            contentTxt.setGravity(contentGravity);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priorityLevel) {
        return setPriorityLevelInternal(priorityLevel);
    }

    public AcgDialogSingleBtnNoTitle setPriorityLevelInternal(int priorityLevel) {
        // super.setPriorityLevel stores the level; its base-typed return value is discarded in
        // favour of this.
        super.setPriorityLevel(priorityLevel);
        return this;
    }
}
