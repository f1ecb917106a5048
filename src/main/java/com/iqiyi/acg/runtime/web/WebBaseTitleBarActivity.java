/*
 * Base activity for web pages that supplies a title bar with back, close, share and an action area
 * above a content container. onCreate applies a white, light-mode status bar, sets the base
 * layout, finds the container and binds the bar's views; the overridden setContentView then
 * inflates a subclass's layout into that container rather than replacing the whole window. Titles
 * are shortened to fit the free bar width before being shown. Subclasses change behavior by
 * overriding hasCloseBtn, onShareBtnClick, onBackBtnClick or onCloseBtnClick, and must call
 * super.onCreate before their own setContentView.
 */
package com.iqiyi.acg.runtime.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 功能描述：web页面的基类,在基类中设置了状态栏的属性
 */
public class WebBaseTitleBarActivity extends AcgBaseCompatActivity implements View.OnClickListener {

 protected LinearLayout ll_actionBar;
protected TextView tv_title;
private LinearLayout ll_container1;
protected LinearLayout ll_action;
protected TextView tv_action;
protected ImageButton iv_action;
protected Button mBtnBack;
protected Button mBtnClose;
protected View mBtnShare;

/**
 * Returns the title unchanged if its measured width fits the screen width minus the reserved
 * buttons; otherwise it estimates how many characters fit, assuming equal character widths, caps
 * that at 10 and appends "...". Empty titles, or a call before tv_title is bound, give "".
 * Example: fit width 600px, title 900px wide with 30 characters, so 600/900×30 = 20, capped to 10
 * characters plus "...".
 */
private String caTitleLenght(String title) {
        if (!TextUtils.isEmpty(title) && tv_title != null) {
                TextPaint paint = tv_title.getPaint();
                //获取标题宽度
                float titleWidth = paint.measureText(title);

                // Reserves 4×26+52 = 156dp when hasCloseBtn is true and 2×26+52 = 104dp otherwise.
                float canBackWidth = ScreenUtils.getScreenWidth() -
                        DensityUtils.dpToPxSafe(AppGlobals.appContext, ((hasCloseBtn() ? 4 : 2) * 26 + 52));
                if (titleWidth <= canBackWidth) {
                        return title;
                } else {
                        //不能全部显示时计算标题要显示多少字符数，最多10个
                        int canBackTextSize = (int) (canBackWidth / titleWidth * title.length());
                        int showLenght = (canBackTextSize < 10) ? canBackTextSize : 10;
                        if (showLenght < title.length()) {
                                title = title.substring(0, showLenght) + "...";
                        }
                        return title;
                }
        }
        return "";
}

/**
 * All of these ids must exist in activity_webbase; the back, close and share views all route their
 * clicks to onClick.
 */
private void initView() {
        ll_actionBar = (LinearLayout) findViewById(R.id.web_actionbar);
        tv_title = (TextView) findViewById(R.id.tv_title_read_comment_horizontal);
        ll_action = (LinearLayout) findViewById(R.id.actionBar_ll_action);
        tv_action = (TextView) findViewById(R.id.actionBar_tv_action);
        iv_action = (ImageButton) findViewById(R.id.actionBar_iv_action);
        mBtnBack = (Button) findViewById(R.id.iv_back_read_comment_horizontal);
        mBtnClose = (Button) findViewById(R.id.actionBar_close);
        mBtnShare = (View) findViewById(R.id.actionBar_share);
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        }

/**
 * Returning true only reserves extra title width for the close button; it does not make the button
 * visible.
 */
protected boolean hasCloseBtn() {
        return false;
        }

        protected void initStatusBarTheme() {
                ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
                builder.setStatusBarColor(Color.WHITE);
                builder.setLightMode(1);
                builder.apply();
        }

@Override
public void onClick(View v) {
        // Dispatches by view id to the overridable handlers.
        if (v.getId() == R.id.iv_back_read_comment_horizontal) {
                onBackBtnClick(v);
                } else if (v.getId() == R.id.actionBar_close) {

                onCloseBtnClick(v);
                } else if (v.getId() == R.id.actionBar_share) {
                onShareBtnClick();
                }
                }

@Override
protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view here is bound, so an override must not
        // touch the title-bar fields.
        initStatusBarTheme();
        super.onCreate(savedInstanceState);
        // Calls the parent version directly: this class's own setContentView would inflate into a
        // container that has not been found yet.
        super.setContentView(R.layout.activity_webbase);
        // Must be found after the base layout is set and before any subclass calls setContentView.
        ll_container1 = (LinearLayout) findViewById(R.id.base_fg_act_ll_container1);
        initView();
        }


@Override
public void setContentView(int layoutResID) {
        // Adds the subclass layout under the title bar, inside the base layout's container.
        LayoutInflater.from(this).inflate(layoutResID, ll_container1, true);
        }

/**
 * Only valid after onCreate, since tv_title is bound there.
 */
public void setTitle(String title) {
        tv_title.setText(caTitleLenght(title));
        }

@Override
public void setTitle(int titleId) {
        tv_title.setText(caTitleLenght(getResources().getString(titleId)));
        }

/**
 * 返回按钮点击事件
 */
public void onBackBtnClick(View v) {
        finish();
        }

/**
 * 关闭按钮点击事件
 */
public void onCloseBtnClick(View v) {
        finish();
        }

/**
 * 分享按钮点击事件
 */
protected void onShareBtnClick(){

        }

/**
 * 控制ActionBar可见性
 */
public void setActionBarVisiable(boolean visiable) {
        // GONE rather than INVISIBLE, so the content takes up the space the bar occupied.
        if (visiable) {
        ll_actionBar.setVisibility(View.VISIBLE);
        } else {
        ll_actionBar.setVisibility(View.GONE);
        }
        }

public void setCloseBtnVisibility(boolean show) {
        if (show)
        mBtnClose.setVisibility(View.VISIBLE);
        else
        mBtnClose.setVisibility(View.GONE);
        }

public void setShareBtnVisibility(boolean show) {
        mBtnShare.setVisibility(show ? View.VISIBLE : View.GONE);
        }


        }
