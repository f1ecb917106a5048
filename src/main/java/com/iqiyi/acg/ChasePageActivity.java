/*
 * Shows a two-tab chase page with a comic tab, a cartoon tab and a back button in the header, and
 * one AcgChaseWrapperFragment in the content area. onCreate styles the status bar, inflates the
 * layout, reads the starting tab, wires the views and shows the fragment, in that order. initView
 * needs selectIndex, and showFragment passes it to the fragment. Tab clicks go to the fragment
 * first, then restyle the header. selectIndex is the state both sides share.
 */
package com.iqiyi.acg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.chasecomponent.AcgChaseWrapperFragment;
import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ChasePageActivity extends AcgBaseCompatMvpActivity<AcgModulePresenter> implements View.OnClickListener {
    private ViewGroup comicBtn;
    private TextView comicText;
    private View comicDivider;

    private ViewGroup cartoonBtn;
    private TextView cartoonText;
    private View cartoonDivider;

    private View backBtn;

    /**
     * 0 means comic and 1 means cartoon; it is set from the intent at creation and updated on each
     * tab click.
     */
    public int selectIndex;
    /**
     * Tag used both to add the fragment and to find it again, so a fragment the FragmentManager
     * already holds is reused instead of added twice.
     */
    public static final String FLAG_CHASE = "flag_chase";

    /**
     * Returns null until showFragment has added the fragment under FLAG_CHASE.
     */
    private AcgChaseWrapperFragment getChaseFragment() {
        return (AcgChaseWrapperFragment) getSupportFragmentManager().findFragmentByTag(FLAG_CHASE);
    }

    /**
     * Worked values: a missing extra gives 0 - 1 = -1, raised to 0. A value of 2 gives 1, and 7
     * gives 6, capped at 1. This must run before initView, which styles the header from
     * selectIndex.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // Tab index from the intent is 1-based; clamp to 0 (comic) or 1 (cartoon)
        selectIndex = Math.min(1, Math.max(0, intent.getIntExtra("ext_index", 0) - 1));
    }

    /**
     * Needs setContentView to have run first, or every lookup returns null and the listener calls
     * fail.
     */
    private void initView() {
        comicBtn = findViewById(R.id.chase_page_comic_top_btn);
        comicText = findViewById(R.id.chase_page_comic_top_text);
        comicDivider = findViewById(R.id.chase_page_comic_top_divider);
        cartoonBtn = findViewById(R.id.chase_page_cartoon_top_btn);
        cartoonText = findViewById(R.id.chase_page_cartoon_top_text);
        cartoonDivider = findViewById(R.id.chase_page_cartoon_top_divider);

        backBtn = findViewById(R.id.chase_page_back_btn);

        comicBtn.setOnClickListener(this);
        cartoonBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setTopBtnStatus(selectIndex);
    }

    /**
     * Any index other than 0 styles the cartoon tab as selected. The selected tab gets 18sp text
     * and a visible divider, the other gets 16sp and an INVISIBLE divider that still keeps its
     * layout space. Both labels stay bold.
     */
    private void setTopBtnStatus(int index) {
        if (index == 0) {
            comicBtn.setSelected(true);
            comicText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            comicText.setTextSize(18);
            comicDivider.setVisibility(View.VISIBLE);

            cartoonBtn.setSelected(false);
            cartoonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cartoonText.setTextSize(16);
            cartoonDivider.setVisibility(View.INVISIBLE);
        } else {
            comicBtn.setSelected(false);
            comicText.setTextSize(16);
            comicText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            comicDivider.setVisibility(View.INVISIBLE);

            cartoonBtn.setSelected(true);
            cartoonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cartoonText.setTextSize(18);
            cartoonDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An existing fragment found by tag is only shown and keeps its original arguments. A new one
     * receives selectIndex under "ext_index" as the already 0-based tab, unlike the 1-based intent
     * value.
     */
    private void showFragment() {
        AcgChaseWrapperFragment chaseFragment = getChaseFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (chaseFragment == null) {
            chaseFragment = new AcgChaseWrapperFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ext_index", selectIndex);
            chaseFragment.setArguments(bundle);

            transaction.add(R.id.chase_page_content_layout, chaseFragment, FLAG_CHASE);
        }
        transaction.show(chaseFragment).commit();
    }

    /**
     * mPresenter comes from the base class; it is created on first request and then reused.
     */
    @Override
    public AcgModulePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new AcgModulePresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setStatusBarColor(Color.WHITE);
        statusBarBuilder.setLightMode(1);
        statusBarBuilder.apply();

        setContentView(R.layout.activity_chase_page_layout);
        handleIntent();
        initView();
        showFragment();
    }

    /**
     * Back finishes the activity. Tab clicks do nothing until the fragment exists. Clicking the
     * already selected tab still calls into the fragment again.
     */
    @Override
    public void onClick(View v) {
        if (backBtn == v) {
            finish();
        } else {
            AcgChaseWrapperFragment chaseFragment = getChaseFragment();
            if (chaseFragment == null) return;
            if (v == comicBtn) {
                chaseFragment.clickComicTab();
                selectIndex = 0;
            } else if (v == cartoonBtn) {
                chaseFragment.clickCartoonTab();
                selectIndex = 1;
            }
            // Runs for any non-back click once the fragment exists; a view matching neither tab
            // restyles with the unchanged index.
            setTopBtnStatus(selectIndex);
        }
    }
}
