/*
 * Shows a pop-up card with a title, a body text, a header image and a close button, filled from
 * the params map of the AcgPopViewBean given to the constructor. initView inflates the layout into
 * this view and binds the child views. initData then reads the params and writes them into those
 * views, so initView must have run first or the view fields are still null. The lifecycle and
 * tracking callbacks do nothing here.
 */
package com.iqiyi.acg.runtime.basewidget.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.R;

public class AcgPopViewSingleTxtWithTitle extends AcgBasePopView {

    //标题文字内容
    public static final String PARAM_TITLE_TXT = "PARAM_TITLE_TXT";
    //正文文字内容
    public static final String PARAM_CONTENT_TXT = "PARAM_CONTENT_TXT";
    //正文文字对齐方式
    public static final String PARAM_CONTENT_TXT_GRAVITY = "PARAM_CONTENT_TXT_GRAVITY";
    //顶部背景图
    public static final String PARAM_HEADER_BG_RES_ID = "PARAM_HEADER_BG_RES_ID";

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private ImageView mCloseBtn;
    private ImageView mHeaderBgImg;

    private String mTitleTxtStr;
    private String mContentTxtStr;
    private int mHeaderBgResId;
    /**
     * Starts at Gravity.START, so the body keeps start alignment when no gravity param is given.
     */
    private int mContentTxtGravity = Gravity.START;

    public AcgPopViewSingleTxtWithTitle(@NonNull Context context, AcgPopViewBean popViewBean) {
        super(context, popViewBean);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void initData() {
        // Each param is taken only when it has the expected type, so a missing or wrongly typed
        // title, text or image id leaves that field at its default.
        Object param_title_txt = mPopViewBean.getParamsMap().get(PARAM_TITLE_TXT);
        if (param_title_txt instanceof String) {
            mTitleTxtStr = (String) param_title_txt;
        }

        Object param_content_txt = mPopViewBean.getParamsMap().get(PARAM_CONTENT_TXT);
        if (param_content_txt instanceof String) {
            mContentTxtStr = (String) param_content_txt;
        }

        Object param_header_bg_res_id = mPopViewBean.getParamsMap().get(PARAM_HEADER_BG_RES_ID);
        if (param_header_bg_res_id instanceof Integer) {
            mHeaderBgResId = (Integer) param_header_bg_res_id;
        }

        Object param_content_gravity = mPopViewBean.getParamsMap().get(PARAM_CONTENT_TXT_GRAVITY);
        // Any non-null gravity is cast straight to int, so the value put under
        // PARAM_CONTENT_TXT_GRAVITY must be an Integer, for example Gravity.CENTER.
        if (param_content_gravity != null) {
            mContentTxtGravity = (int) param_content_gravity;
        }

        // An empty or missing title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitleTxtStr)) {
            mTitleTxt.setText(mTitleTxtStr);
        }

        // Gravity is set on every call, even when the body text itself stays unchanged.
        mContentTxt.setGravity(mContentTxtGravity);

        if (!TextUtils.isEmpty(mContentTxtStr)) {
            mContentTxt.setText(mContentTxtStr);
        }

        // 0 means no usable header param was given, so the layout's own image is kept.
        if (mHeaderBgResId != 0) {
            mHeaderBgImg.setImageResource(mHeaderBgResId);
        }
    }

    @Override
    public void initView(@NonNull Context context) {
        // With this view passed as the root, the inflated layout is attached to it and mPopView
        // refers to this view itself.
        mPopView = View.inflate(context, R.layout.acg_pop_view_single_txt_with_title, this);

        mTitleTxt = (TextView) mPopView.findViewById(R.id.dialog_title_txt);
        mContentTxt = (TextView) mPopView.findViewById(R.id.dialog_content_txt);
        mCloseBtn = (ImageView) mPopView.findViewById(R.id.dialog_close_btn);
        // The close button hands off to performClose from the base class.
        mCloseBtn.setOnClickListener(view -> performClose());

        mHeaderBgImg = (ImageView) mPopView.findViewById(R.id.dialog_header_bg);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public String getRseat() {
        // No tracking values are given for this pop-up, so both getters return null.
        return null;
    }

    @Override
    public String getBlock() {
        return null;
    }
}
