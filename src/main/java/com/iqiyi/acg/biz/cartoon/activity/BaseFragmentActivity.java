/*
 * A base screen that wraps every subclass layout in a shared frame with a status-bar spacer, a
 * title bar (back button, title, right-side text and image actions, divider) and a content area.
 * The order in onCreate matters: initStatusBar runs before super.onCreate, then the frame is
 * inflated through the superclass setContentView, the spacer is handed to onStatusBarReady, and
 * the title-bar views are found. After that, a subclass's own setContentView call inflates into
 * the content area under the title bar. The title-bar setters can be used at any time after
 * super.onCreate because the views are looked up there.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

public class BaseFragmentActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Always set to the empty string by the constructor, so every lifecycle log line here uses an
     * empty tag.
     */
    private final String TAG;
    /**
     * 标题栏
     */
    protected LinearLayout actionBarLayout;
    protected ImageButton backButton;
    protected TextView tv_title;//标题
    protected LinearLayout actionContainer;
    protected TextView actionText;// 操作栏右上角的文本操作按钮
    protected ImageButton actionButton;// 操作栏右上角的图片操作按钮
    protected ImageView dividerView;// 分隔线
    /**
     * Parent for subclass layouts; the overridden setContentView inflates into it, so it must be
     * found before a subclass calls setContentView.
     */
    private LinearLayout contentContainer;
    private StatusBarSpace statusBarSpace;
    /**
     * Only read by the onStart and onDestroy log lines.
     */
    private boolean isBootup = false;

    public BaseFragmentActivity() {
        TAG = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that overrides can set the status bar style before any
        // content exists.
        initStatusBar();
        super.onCreate(savedInstanceState);
        // Calls the superclass method directly, because the override below would inflate into
        // contentContainer, which is still null at this point.
        super.setContentView(R.layout.base_fragment_activity);

        statusBarSpace = (StatusBarSpace) findViewById(R.id.status_bar);
        // Subclasses get the spacer view here, before initView, so the title-bar fields are not
        // yet set during that callback.
        onStatusBarReady(statusBarSpace);

        contentContainer = (LinearLayout) findViewById(R.id.base_fg_act_ll_container1);
        LogUtils.d(TAG, "onCreate");

        initView();
    }

    private void initView() {
        actionBarLayout = (LinearLayout) findViewById(R.id.cartoon_actionbar);
        tv_title = (TextView) findViewById(R.id.actionBar_tv_title);
        actionContainer = (LinearLayout) findViewById(R.id.actionBar_ll_action);
        actionText = (TextView) findViewById(R.id.actionBar_tv_action);
        actionButton = (ImageButton) findViewById(R.id.actionBar_iv_action);
        backButton = (ImageButton) findViewById(R.id.actionBar_back);
        dividerView = (ImageView) findViewById(R.id.iv_divider_actionbar);
        // Only the back button is wired to this activity; the right-side actions take their
        // listeners from setActionText, setActionTextRes and setActionButton.
        backButton.setOnClickListener(this);
    }

    /**
     * 子类可以修改statusBar的颜色和背景式样，在setContent之前设置
     */
    protected void initStatusBar()
    {
        ScreenUtils.setStatusBarStyle(this, 1, true, 0);
    }

    /**
     * Empty hook for subclasses that need to adjust the status-bar spacer once it exists.
     */
    protected void onStatusBarReady(StatusBarSpace statusBarSpaceView) {

    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart, isBootup: " + isBootup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy, isBootup: " + isBootup);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Attaches the inflated layout to contentContainer instead of replacing the whole window,
        // which keeps the title bar above it.
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    public void setBootup(boolean isBootup) {
        this.isBootup = isBootup;
    }

    public void setActionBarVisible(boolean visible) {
        if(visible) {
            actionBarLayout.setVisibility(View.VISIBLE);
        } else {
            actionBarLayout.setVisibility(View.GONE);
        }
    }

    public void setActionBarBackground(int color) {
        // The argument is passed to setBackgroundResource, so it must be a drawable or color
        // resource id, not a packed color value.
        actionBarLayout.setBackgroundResource(color);
    }
    public View getActionBarLayout() {
        return actionBarLayout;
    }

    /**
     * 设置返回按钮是否显示
     */
    public void setBackVisible(boolean visible) {
        if(visible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void setBackIcon(int iconId) {
        backButton.setImageResource(iconId);
    }

    /**
     * 设置标题，超过15个字截断
     */
    public void setTitle(String text) {
        // Null or empty text shows as an empty title; anything longer than 15 characters is
        // shortened by truncateTitle.
        tv_title.setText(truncateTitle(text));
    }

    @Override
    public void setTitle(int resId) {
        String text = getResources().getString(resId);
        tv_title.setText(truncateTitle(text));
    }

    public void setTitleTextColor(int colorId) {
        tv_title.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Keeps at most 15 characters and then appends "...": a 20-character title becomes its first
     * 15 characters plus "...", 18 in total, while a title of exactly 15 stays as it is.
     */
    private String truncateTitle(String title) {
        if(TextUtils.isEmpty(title)) {
            title = "";
        } else if(title.length() > 15)  {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }

    /**
     * 设置右上角文字图标
     */
    public void setActionText(String text, View.OnClickListener listener) {
        actionText.setText(text);
        actionText.setOnClickListener(listener);
    }

    public void setActionTextRes(int textRes, View.OnClickListener listener) {
        actionText.setText(textRes);
        actionText.setOnClickListener(listener);
    }

    public void setActionTextColor(int colorId) {
        // colorId is a color resource id and is resolved here before it is applied.
        int color = ContextCompat.getColor(this, colorId);
        actionText.setTextColor(color);
    }

    public void setActionTextSize(int unit, float size) {
        actionText.setTextSize(unit, size);
    }

    public void setActionRightMargin(int unit, float marginDp) {
        // The cast requires the action container to sit inside a RelativeLayout; any other parent
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
        // Converts the value from the given unit to pixels, for example
        // TypedValue.COMPLEX_UNIT_DIP with 12 gives 12 dp at the current screen density.
        layoutParams.rightMargin = (int) TypedValue.applyDimension(unit, marginDp, getResources().getDisplayMetrics());
        actionContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置右上是文字图标是否显示
     */
    public void setActionTextVisible(boolean visible) {
        if(visible) {
            actionText.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.GONE);
        }
    }

    public TextView getActionText() {
        return actionText;
    }

    /**
     * 设置右上角Button图标
     */
    public void setActionButton(int resId, View.OnClickListener listener) {
        // The icon is set as the button background, so it is stretched to the button size that
        // setActionButtonSize sets.
        actionButton.setBackgroundResource(resId);
        actionButton.setOnClickListener(listener);
    }

    /**
     * 设置右上角Button图标是否显示
     */
    public void setActionButtonVisible(boolean visible) {
        if(visible) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    public void setActionButtonSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
        // Width and height go straight into the layout params, so they are pixels or the
        // MATCH_PARENT and WRAP_CONTENT constants.
        layoutParams.width = width;
        layoutParams.height = height;
        actionButton.setLayoutParams(layoutParams);
    }

    /**
     * 设置分隔线是否可见
     */
    public void setDividerVisible(boolean visible) {
        if(visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the back button; subclasses that override onClick call super first so that
        // back still works.
        switch (v.getId()) {
            case R.id.actionBar_back:
                onBackBtnClick(v);
                break;
        }
    }

    /**
     * 左上角返回按钮点击事件<br>
     * 子类可以重写处理点击，用于不同的退出效果
     */
    public void onBackBtnClick(View v) {
        // Default is to close the screen; overrides can change how it exits.
        finish();
    }
}
