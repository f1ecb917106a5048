/*
 * Shows a comic's brief text on the detail page with a privilege label below it, plus swipe-hint
 * rows chosen by display type. Callers may supply the detail bean, the monthly benefit and the
 * notify bean in any order. Each setter stores its value and calls refreshBenefit, which rebuilds
 * the label from whatever has arrived so far, so a later call fills in what an earlier one lacked.
 * Tapping the brief opens a full-text fragment only once the brief is expanded. Benefit taps on
 * the label are forwarded to an optional outer callback.
 */
package com.iqiyi.acg.comic.cdetail.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.fragment.ComicInfoBriefFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.commonwidget.brief.BriefIntroductionView2;
import com.iqiyi.commonwidget.detail.PrivilegeLabelView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.FunNotifyBean;

/**
 * 详情页简介view
 */

public class ComicDetailBriefView extends LinearLayout implements PrivilegeLabelView.Callback2, View.OnClickListener {

    BriefIntroductionView2 briefView;
    View bottomIconView;
    TextView bottomTextView;
    View bottomLayout;
    View titleLayout;
    PrivilegeLabelView privilegeLabelView;
    private ComicDetailNBean detailBean;
    private PrivilegeLabelView.Callback2 labelCallback;
    private ComicPriceLimitTimeBean.MontlyMemberBenefit monthlyBenefit;
    private FunNotifyBean funNotify;
    /**
     * Derived in setDetailData; false whenever no detail bean is set.
     */
    private boolean isMemberBook = false;

    private int displayType = -1; //显示阅读的方向类型

    public ComicDetailBriefView(Context context) {
        this(context, null);
    }

    public ComicDetailBriefView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicDetailBriefView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The two-argument inflate attaches the layout to this view, so the findViewById calls below
     * resolve against it. The brief is capped at six lines and drawn in black with 0x99 alpha,
     * about 60% opacity.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context)
                .inflate(R.layout.view_comic_detail_brief,
                        this);

        briefView = findViewById(R.id.comicDetailBrief);
        briefView.setMaxLines(6);
        briefView.setTextSize(14);
        briefView.setTextColor(Color.parseColor("#99000000"));
        bottomIconView = findViewById(R.id.comic_detail_brief_bottom_icon);
        bottomTextView = findViewById(R.id.comic_detail_brief_bottom_text);
        bottomLayout = findViewById(R.id.comic_detail_brief_bottom_layout);
        titleLayout = findViewById(R.id.comic_detail_brief_title_layout);
        privilegeLabelView = findViewById(R.id.privilege_label);

        // Both the label callback and the brief click are routed through this class, which filters
        // or forwards them.
        privilegeLabelView.setCallback(this);
        briefView.setOnClickListener(this);
    }

    /**
     * Does nothing until a bean is set; afterwards the label is refreshed so it reflects the new
     * bean's hasGeneralAuth and member flag.
     */
    private void updateBrief() {
        if (detailBean == null) {
            return;
        }
        briefView.setText(detailBean.brief);
        refreshBenefit();
    }

    /**
     * Relays label benefit taps; silently dropped if setLabelCallback was never called.
     */
    @Override
    public void onBenefitClick() {
        if (labelCallback != null) {
            labelCallback.onBenefitClick();
        }
    }

    /**
     * The context must be an AcgBaseCompatActivity or the cast throws. The fragment is added over
     * android.R.id.content under the tag "brief_dialog" and pushed on the back stack, so Back
     * removes it. commitAllowingStateLoss lets this run even after the activity saved its state.
     * With no bean, the fragment opens without content set.
     */
    public void showBriefDialog(Context mContext) {

        ComicInfoBriefFragment comicInfoBriefFragment = new ComicInfoBriefFragment();
        if (detailBean != null) {
            comicInfoBriefFragment.setPopupContent(detailBean.brief);
        }
        ((AcgBaseCompatActivity) (mContext)).getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(android.R.id.content, comicInfoBriefFragment, "brief_dialog")
                .commitAllowingStateLoss();
    }

    /**
     * A tap on the brief while it is still collapsed does nothing here.
     */
    @Override
    public void onClick(View v) {
        //展开后可以点击
        if (v == briefView && briefView.isExpanded()) {
            showBriefDialog(v.getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null bean clears the member flag; otherwise memberBookType 4 gives true, and any other
     * value (for example 3) gives false.
     */
    public void setDetailData(final ComicDetailNBean detailBean, int memberFavorType) {
        this.detailBean = detailBean;
        if (detailBean == null) {
            isMemberBook = false;
        } else {
            isMemberBook = detailBean.memberBookType == 4;
        }
        updateBrief();
    }

    /**
     * The whole view is always made visible. Types 2 and 3 show the title, the brief and the
     * bottom hint, differing only in icon and text direction. Type 4 and any other value,
     * including the initial -1, hide those three children. The privilege label's visibility is not
     * touched.
     */
    public void setDisplayType(int type) {
        this.displayType = type;
        setVisibility(VISIBLE);
        if (displayType == 2) {
            bottomIconView.setBackgroundResource(R.drawable.ic_detail_info_head_turnright);
            bottomTextView.setText("右滑继续看漫画");
            bottomLayout.setVisibility(VISIBLE);
            briefView.setVisibility(VISIBLE);
            titleLayout.setVisibility(VISIBLE);
        } else if (displayType == 3) {
            bottomIconView.setBackgroundResource(R.drawable.ic_detail_info_head_trunleft);
            bottomTextView.setText("左滑继续看漫画");
            bottomLayout.setVisibility(VISIBLE);
            briefView.setVisibility(VISIBLE);
            titleLayout.setVisibility(VISIBLE);
        } else if (displayType == 4) {
            bottomLayout.setVisibility(GONE);
            titleLayout.setVisibility(GONE);
            briefView.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(GONE);
            titleLayout.setVisibility(GONE);
            briefView.setVisibility(GONE);
        }
    }

    public boolean hasDetailData() {
        return detailBean != null;
    }

    public void setFunNotify(FunNotifyBean funNotify) {
        this.funNotify = funNotify;
        refreshBenefit();
    }

    public void setLabelCallback(PrivilegeLabelView.Callback2 callback) {
        this.labelCallback = callback;
    }

    /**
     * A null argument is ignored, so an earlier benefit stays in place rather than being cleared.
     */
    public void setMonthlyBenefit(ComicPriceLimitTimeBean.MontlyMemberBenefit monthlyBenefit) {
        if (monthlyBenefit == null)
            return;
        this.monthlyBenefit = monthlyBenefit;
        refreshBenefit();
    }

    /**
     * Without a monthly benefit, the shorter overload is called with false. With one, true is
     * passed along with its type and discount. The auth flag is true only when a bean exists and
     * hasGeneralAuth equals 1.
     */
    private void refreshBenefit() {
        if (monthlyBenefit == null) {
            privilegeLabelView.setBenefitData(
                    isMemberBook,
                    2,
                    detailBean != null && detailBean.hasGeneralAuth == 1,
                    false,
                    funNotify);
        } else {
            privilegeLabelView.setBenefitData(
                    isMemberBook,
                    2,
                    detailBean != null && detailBean.hasGeneralAuth == 1,
                    true,
                    monthlyBenefit.monthlyMemberBenefitType,
                    monthlyBenefit.monthlyMemberDiscount,
                    funNotify);
        }
    }
}
