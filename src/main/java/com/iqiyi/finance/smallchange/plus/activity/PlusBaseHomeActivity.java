/*
 * Shared base for the plus home screens. onCreate builds the title bar, footer, scroll view and
 * empty and loading views, then reads fcCode from the saved state or intent. It lets the subclass
 * adjust fcCode from the launch URI and calls loadData. Subclasses supply loadData,
 * handleIntentUri and showMoreMenu and drive the loading, content and error views through the
 * helpers here. The resumed flag makes each resume after the first reload the page, and onClick
 * routes taps on the title buttons and the error view.
 */
package com.iqiyi.finance.smallchange.plus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseActivity;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.widget.ptr.DisplayUtil;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;
import com.iqiyi.finance.smallchange.plus.view.HomeScrollView;
import com.iqiyi.finance.smallchange.plus.view.MorePopupFactory;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

import java.util.Map;

public abstract class PlusBaseHomeActivity extends PayBaseActivity implements View.OnClickListener {

    public View titleMask;
    public TextView titleView;
    public ImageView leftButton, rightButton;

    public HomeFooterView footerView;
    public TextView emptyTextView;
    public View mEmptyView;
    public View loadingView;
    public HomeScrollView scrollView;
    /**
     * Scroll distance in pixels at which the title mask reaches full alpha; set to 20dp in
     * readArguments.
     */
    public float scrollThreshold;

    /**
     * Starts empty, but readArguments replaces it and may set it to null when neither the saved
     * state nor the intent carries v_fc.
     */
    public String fcCode = ""; // FC码
    /**
     * False until the first onResume; after that each onResume reloads, and subclasses check it to
     * decide whether to pop the old fragment before adding a new one.
     */
    public boolean resumed = false;

    /**
     * The popup currently shown, or null after dismissMorePopup.
     */
    public PopupWindow morePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_plus_activity_home);

        Intent intent = getIntent();
        // Without an intent there is nothing to read, so the activity closes before any view is
        // looked up or data is loaded.
        if (intent == null) {
            finish();
            return;
        }

        Uri data = CommonUtils2.getData(intent);

        // Views must exist before loadData, because loadData immediately toggles the loading and
        // footer views.
        initView();

        readArguments(savedInstanceState);

        // Runs after readArguments, so a matching launch URI overrides the fcCode taken from the
        // intent extra or saved state.
        handleIntentUri(data);

        loadData(true);
    }

    public void initView() {
        initTitleViews();
        initFooterView();
        initScrollView();
        initEmptyViews();
    }

    public void initTitleViews() {
        titleMask = findViewById(R.id.title_mask);
        titleView = (TextView) findViewById(R.id.tv_plus_title);
        leftButton = (ImageView) findViewById(R.id.iv_plus_title_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.iv_plus_title_right);
        rightButton.setOnClickListener(this);
    }

    public void initFooterView() {
        footerView = (HomeFooterView) findViewById(R.id.home_footer);
    }

    public void initEmptyViews() {
        emptyTextView = (TextView) findViewById(R.id.phoneEmptyText);
        mEmptyView = findViewById(R.id.rl_empty_layout);
        loadingView = findViewById(R.id.rl_empty_loading);
        mEmptyView.setOnClickListener(this);
    }

    public void showLoading3() {
        showLoadingView();
        showLoading();
    }

    public void showMorePopup(Map<String, String> moreItems, View anchor,
                              View.OnClickListener onPopItemClickListener) {
        int popupWidth = CommonUtils2.dip2px(PlusBaseHomeActivity.this, 135);
        // For example, on a 1080px-wide mask at density 3, popupWidth is 405 and xOffset is 675,
        // so a popup of that width starting at the offset ends at the mask's right edge.
        int xOffset = titleMask.getWidth() - popupWidth;
        // A kept popup is dismissed and rebuilt, so the items and listener passed in this time
        // are always the ones shown.
        if (morePopup != null) {
            morePopup.dismiss();
        }
        morePopup = MorePopupFactory.show(this, moreItems, titleMask, xOffset, onPopItemClickListener);
    }

    public void dismissMorePopup() {
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    public void showErrorView() {
        // The message depends on whether a network is available at the moment the error is shown.
        if (!CommonUtils2.isNetAvailable(this)) {
            emptyTextView.setText(getString(R.string.p_loading_data_not_network));
        } else {
            emptyTextView.setText(getString(R.string.p_loading_data_fail));
        }
        mEmptyView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        // Only shows the loading view; it does not hide an error view, which is why retryLoad and
        // onResume call showContentView first.
        loadingView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
    }

    public void showContentView() {
        mEmptyView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        dismissLoading();
        loadingView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public boolean isEmptyViewShown() {
        return mEmptyView.getVisibility() == View.VISIBLE;
    }

    public HomeFooterView getFooterView() {
        return footerView;
    }

    public void initScrollView() {
        scrollView = (HomeScrollView) findViewById(R.id.sv_home);
        scrollView.setOnScrollistener(new HomeScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                updateTitleAlpha(scrollY);
            }
        });
    }

    public void updateTitleAlpha(int scrollY) {
        // Alpha grows linearly with scroll distance: with a threshold of 60px (20dp at density 3),
        // scrollY 30 gives 0.5 and scrollY 0 leaves the mask fully transparent.
        float alpha = scrollY / scrollThreshold;
        titleMask.setAlpha(alpha);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onCreate, which already called loadData, so only later resumes
        // reload.
        if (resumed) {
            //展示的是错误页面时先切回内容页面再刷新
            if (isEmptyViewShown()) {
                showContentView();
            }
            loadData(true);
        }

        if (!resumed) {
            resumed = true;
        }
    }

    public void readArguments(Bundle savedInstanceState) {
        scrollThreshold = DisplayUtil.dip2px(20);
        if (savedInstanceState == null) {
            // A fresh start takes v_fc from the intent extra; a recreation takes the value stored
            // by onSaveInstanceState under the same key.
            fcCode = getIntent().getStringExtra("v_fc");
        } else {
            fcCode = savedInstanceState.getString("v_fc");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("v_fc", fcCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before super.onDestroy so no popup window stays attached to the
        // finishing activity.
        dismissMorePopup();
        super.onDestroy();
        WCustomKeyBoardUtils.dismissKeyBoard();
        CommonUtils2.hideSoftkeyboard(this);
        WBankCardJumpUtil.unsetStaticListener();
    }

    public void retryLoad() {
        // Hides the error view first, because showLoadingView would otherwise leave it visible
        // alongside the loading view.
        showContentView();

        loadData(true);
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void onClick(View v) {
        // The error layout has this listener too, so tapping it retries the load.
        int id = v.getId();
        if (id == R.id.iv_plus_title_right) {
            showMoreMenu();
        } else if (id == R.id.iv_plus_title_left) {
            doBackPressed();
        } else if (id == R.id.rl_empty_layout) {
            retryLoad();
        }
    }

    public abstract void loadData(boolean showLoadingView);

    public abstract void handleIntentUri(Uri data);

    public abstract void showMoreMenu();

    public void refreshScrollView() {
        scrollView.invalidate();
    }
}
