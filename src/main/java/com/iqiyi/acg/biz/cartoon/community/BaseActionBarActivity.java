/*
 * A base activity frame with an action bar (title, back button, right-side holder, divider), a
 * content container and a loading overlay. onCreate installs the shared frame through the
 * superclass setContentView and then looks up the views. After that, the overridden setContentView
 * inflates subclass layouts into the content container, so subclasses must call it only after
 * super.onCreate. The loading helpers show or hide the overlay holder, which hosts a LoadingView
 * built in code. The back button routes through onClick to onBackBtnClick, which finishes the
 * activity unless it is overridden.
 */
package com.iqiyi.acg.biz.cartoon.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

public class BaseActionBarActivity extends AcgBaseCompatActivity implements View.OnClickListener {

    private LinearLayout mContentContainer;
    private ViewGroup mActionBar;
    private LinearLayout mActionBarRightHolder;
    private TextView mTitleView;
    private View mDivider;
    private ImageButton mBackButton;
    private FrameLayout mLoadingHolder;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be the superclass version: the override below inflates into mContentContainer,
        // which is still null here.
        super.setContentView(R.layout.base_actionbar_activity);
        initView();
    }

    private void initView() {
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mActionBar = (ViewGroup) findViewById(R.id.base_actionbar);
        mActionBarRightHolder = (LinearLayout) findViewById(R.id.actionbar_right_holder);
        mTitleView = (TextView) findViewById(R.id.text_title);
        mDivider = findViewById(R.id.action_divider);

        mBackButton = (ImageButton) findViewById(R.id.image_back);
        mBackButton.setOnClickListener(this);

        mLoadingHolder = (FrameLayout) findViewById(R.id.loading_holder);
        // Built in code, set to weak loading and stretched to fill the holder, so the holder's
        // visibility alone decides whether it covers the content.
        mLoadingView = new LoadingView(this);
        mLoadingView.setWeakLoading(true);
        mLoadingHolder.addView(mLoadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示加载中布局
     */
    protected void showLoading() {
        if (mLoadingHolder != null && mLoadingView != null) {
            // Resets the view to load type 0 on every call, unlike showLoadingType, which passes
            // the caller's type through.
            mLoadingView.setLoadType(0);
            mLoadingHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载中布局
     *
     */
    protected void hideLoading() {
        if (mLoadingHolder != null && mLoadingView != null) {
            // Only the holder is hidden; the LoadingView keeps its last load type for the next
            // show.
            mLoadingHolder.setVisibility(View.GONE);
        }
    }

    /**
     * 显示指定的 Loading
     *
     * @param loadType
     */
    protected void showLoadingType(int loadType) {
        if (mLoadingHolder != null && mLoadingView != null) {
            mLoadingView.setLoadType(loadType);
            mLoadingHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置重新加载按钮的监听器
     *
     * @param listener
     */
    protected void setErrorListener(View.OnClickListener listener) {
        if (mLoadingView != null) {
            mLoadingView.setErrorListener(listener);
        }
    }

    protected boolean isLoadingVisible() {
        // Unlike the other helpers there is no null check, so this requires initView to have run.
        return mLoadingHolder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setContentView(int layoutResID) {
        // attachToRoot is true, so each call appends the inflated layout to the container; calling
        // twice stacks both layouts.
        LayoutInflater.from(this).inflate(layoutResID, mContentContainer, true);
    }

    /**
     * A String argument selects this overload over Activity.setTitle(CharSequence), and it writes
     * only to the custom title view.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view given this listener is ignored.
        switch (v.getId()) {
            case R.id.image_back:
                onBackBtnClick(v);
                break;
        }
    }

    public void onBackBtnClick(View view){
        finish();
    }
}
