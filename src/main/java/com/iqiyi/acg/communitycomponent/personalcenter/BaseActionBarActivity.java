/*
 * An activity base that puts every subclass layout inside a shared frame with an action bar (back
 * button, title, right-hand holder, divider) and a loading/error overlay. onCreate installs the
 * frame and initView looks up its views. After that, the overridden setContentView inflates a
 * subclass layout into the content container instead of replacing the window content. Subclasses
 * must therefore call setContentView only after super.onCreate. The overlay is one LoadingView in
 * a holder; the show and hide methods only switch its load type and the holder's visibility.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;

/**
 * description：带actionbar的基础页面
 */
public class BaseActionBarActivity extends AcgBaseCompatMvpActivity<BaseActionBarPresenter> implements View.OnClickListener {

    private ImageButton		mBtnBack;
    private TextView		mTextTitle;
    private LinearLayout    mActionRightContainer;

    private LinearLayout	mContentContainer;
    private View			mDivider;
    private FrameLayout     mLoadingHolder;
    private LoadingView     mLoadingView;

    private ViewGroup       mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call is needed because this class overrides setContentView. The override would
        // try to inflate into mContentContainer, which is still null until initView runs.
        super.setContentView(R.layout.base_actionbar_activity);
        initView();
    }

    private void initView() {
        mContentContainer = findViewById(R.id.content_container);
        mActionBar = findViewById(R.id.base_actionbar);
        mActionRightContainer = findViewById(R.id.actionbar_right_holder);
        mTextTitle = findViewById(R.id.text_title);
        mDivider = findViewById(R.id.action_divider);
        mBtnBack = findViewById(R.id.image_back);
        mBtnBack.setOnClickListener(this);

        mLoadingHolder = findViewById(R.id.loading_holder);
        // The LoadingView is built in code and added to the holder, filling it in both directions.
        mLoadingView = new LoadingView(this);
        mLoadingView.setWeakLoading(true);
        mLoadingHolder.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setErrorListener(View.OnClickListener onClickListener) {
        if (mLoadingView != null) {
            mLoadingView.setErrorListener(onClickListener);
        }
    }

    protected void showLoading() {
        if (mLoadingHolder != null && mLoadingView != null) {
            // showLoading and showLoadError drive the same view and holder and differ only in the
            // type passed to setLoadType; showLoading always passes 0.
            mLoadingView.setLoadType(0);
            mLoadingHolder.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (mLoadingHolder != null && mLoadingView != null) {
            mLoadingHolder.setVisibility(View.GONE);
        }
    }

    protected boolean isLoadingVisible() {
        // Unlike the other loading methods this has no null check, so it works only after onCreate
        // has run initView.
        return mLoadingHolder.getVisibility() == View.VISIBLE;
    }

    protected void showLoadError(int errorType) {
        if (mLoadingHolder != null && mLoadingView != null) {
            mLoadingView.setLoadType(errorType);
            mLoadingHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseActionBarPresenter getPresenter() {
        // Each call builds a new presenter with this activity as its context.
        return new BaseActionBarPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in initView; clicks from other ids
        // do nothing.
        if (v.getId() == R.id.image_back) {
            onBackBtnClick(v);
        }
    }

    public void onBackBtnClick(View view) {
        // Default back behaviour just finishes; subclasses can override onBackBtnClick to change
        // it.
        finish();
    }

    public void setActionBarBackground(int resid) {
        mActionBar.setBackgroundResource(resid);
    }

    public void setBackBtnImage(int resid) {
        mBtnBack.setImageResource(resid);
    }

    public void setBackBtnVisibility(boolean visible) {
        if (visible) {
            mBtnBack.setVisibility(View.VISIBLE);
        } else {
            mBtnBack.setVisibility(View.GONE);
        }
    }

    public void setTitleTextColor(int resid) {
        // resid is a color resource id, resolved through getResources().getColor. setDividerColor,
        // by contrast, takes a color value directly.
        mTextTitle.setTextColor(getResources().getColor(resid));
    }

    public void setTitleTextSize(float size) {
        mTextTitle.setTextSize(size);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With attachToRoot true the inflated layout is appended to the content container. Calling
        // this twice leaves both layouts in it.
        inflater.inflate(layoutResID, mContentContainer, true);
    }
}
