/*
 * Builds a settings panel where the user picks one of five text colors and one of three background
 * frames, with the higher options locked below set upgrade levels. After inflation the tiles are
 * wired and the locks applied. Taps go through selectColor and selectBackground, which check the
 * level, move the selection mark, update colorIndex, backgroundIndex and the active color table,
 * and send a pingback. Callers read the result through getDanmuBackground and getDanmuTextColor.
 * The panel's height follows a stored soft keyboard height, and its children are drawn only
 * between enable() and disable().
 */
package com.iqiyi.acg.biz.cartoon.danmu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class DanmuConfigLayout extends RelativeLayout {
    /**
     * These are two color tables from resources, and currentColors points at one of them. The same
     * colorIndex can therefore give a different color depending on the chosen background.
     */
    private int[] lowLevelColors;
    private int[] highLevelColors;
    private int[] currentColors;

    private RelativeLayout[] colorViews;
    private RelativeLayout[] backgroundViews;
    private String comicId = "";

    private int colorIndex;
    private int backgroundIndex;
    private int upgradeLevel;

    /**
     * Starts false, so the panel paints no children until enable() is called.
     */
    private boolean drawEnabled = false;

    /**
     * Height in pixels that onMeasure forces on the panel; zero means the panel is measured
     * normally.
     */
    private int keyboardHeight;

    private TextView upgradeLevelView;

    public DanmuConfigLayout(Context context) {
        this(context, null);
    }

    public DanmuConfigLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuConfigLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must be an Activity, or this cast throws ClassCastException. The orientation
        // the activity requested picks which stored keyboard height is read, through a key ending
        // in "land" or "port".
        Activity activity = (Activity) context;
        boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        keyboardHeight = SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext)
                .getIntValue("soft_keyboard_height" + (landscape ? "land" : "port"));
    }

    @Override
    protected void onFinishInflate() {
        // Order matters: initArrays allocates the tile arrays that initUpgradeView fills, and
        // setUpgradeLevel needs both the tiles and upgradeLevelView.
        super.onFinishInflate();
        initArrays();
        initUpgradeView();
        setUpgradeLevel(upgradeLevel);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Call this only after inflation, since it dereferences the tile arrays and upgradeLevelView.
     * It changes only lock and cover visibility and leaves the current color and background
     * selection as it was.
     */
    public void setUpgradeLevel(int upgradeLevel) {
        this.upgradeLevel = upgradeLevel;

        for (int i = 0; i < colorViews.length; i++) {
            RelativeLayout item = colorViews[i];
            ImageView lock = item.findViewById(R.id.danmu_item_lock);
            // The first color is always free; the other four need level 2 or higher.
            if(i != 0 && this.upgradeLevel < 2) {
                lock.setVisibility(VISIBLE);
            } else {
                lock.setVisibility(GONE);
            }
        }

        // The first background tile is always unlocked and always shows its cover, with a fixed
        // label and the selected state.
        RelativeLayout backgroundItem = backgroundViews[0];
        TextView cover = backgroundItem.findViewById(R.id.danmu_item_cover);
        cover.setSelected(true);
        cover.setText("无边框");
        backgroundItem.findViewById(R.id.danmu_item_lock).setVisibility(GONE);
        for (int i = 1; i < backgroundViews.length; i++) {
            RelativeLayout item = backgroundViews[i];
            cover = item.findViewById(R.id.danmu_item_cover);
            ImageView lock = item.findViewById(R.id.danmu_item_lock);
            // Backgrounds other than the first need level 4; below it both the cover and the lock
            // stay visible.
            if(this.upgradeLevel < 4) {
                cover.setVisibility(VISIBLE);
                lock.setVisibility(VISIBLE);
            } else {
                cover.setVisibility(GONE);
                lock.setVisibility(GONE);
            }
        }
        // The link to the upgrade page is shown only while some option is still locked, that is
        // below level 4.
        if (this.upgradeLevel < 4) {
            upgradeLevelView.setVisibility(VISIBLE);
        } else {
            upgradeLevelView.setVisibility(GONE);
        }
    }

    private void initArrays() {
        lowLevelColors = getResources().getIntArray(R.array.low_level_danmu_text_color_arrays);
        highLevelColors = getResources().getIntArray(R.array.high_level_danmu_text_color_arrays);
        // Starts on the low-level table, which matches the initial background index 0.
        currentColors = lowLevelColors;

        colorViews = new RelativeLayout[5];
        backgroundViews = new RelativeLayout[3];
        colorIndex = backgroundIndex = 0;
    }

    private void initUpgradeView() {
        initColorViews();
        initBackgroundViews();

        upgradeLevelView = findViewById(R.id.danmu_upgrade_level);
        upgradeLevelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonUiUtils.openUpgradeLevelPage(getContext());
            }
        });
    }

    private void initColorViews() {
        View colors = findViewById(R.id.danmu_color_layout);

        // The length of the low-level color array decides how many tiles are wired, and it must be
        // exactly five. More entries overflow colorViews; fewer leave null slots that
        // setUpgradeLevel and selectColor dereference.
        for (int i = 0; i < lowLevelColors.length; i++) {
            View item = ((LinearLayout) colors).getChildAt(i);

            // The tag carries the tile's index, so the listener can tell which tile was tapped.
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    selectColor(index, true);
                }
            });
            ((ImageView) item.findViewById(R.id.danmu_item)).setImageLevel(i);
            colorViews[i] = (RelativeLayout) item;
        }
        // Sets the initial selection without a pingback; index 0 always passes the level check.
        selectColor(0, false);
    }

    private void initBackgroundViews() {
        View backgrounds = findViewById(R.id.danmu_background_layout);

        for (int i = 0; i < 3; i++) {
            View item = ((LinearLayout) backgrounds).getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    selectBackground(index, true);
                }
            });
            ((ImageView) item.findViewById(R.id.danmu_item)).setImageLevel(i);
            backgroundViews[i] = (RelativeLayout) item;
        }
        selectBackground(0, false);
    }

    private void selectColor(int i, boolean pingback) {
        // A locked choice shows a toast and returns before anything changes, so colorIndex keeps
        // its old value.
        if(i != 0 && upgradeLevel < 2) {
            showToast(R.string.danmu_level_lv2_enable);
            return;
        }

        for (int j = 0; j < colorViews.length; j++) {
            RelativeLayout item = colorViews[j];
            ImageView selected = item.findViewById(R.id.danmu_item_selected);

            if(j == i) {
                selected.setVisibility(VISIBLE);
            } else {
                selected.setVisibility(GONE);
            }
        }

        colorIndex = i;
        if(pingback) {
            // The reported seat is one-based: colorIndex 0 sends "color_1" and index 4 sends
            // "color_5".
            String rseat = "color_" + (colorIndex + 1);
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE,
                    PingbackConstants.DANMU_CONFIG_PAGE, "500103", rseat, comicId);
        }
    }

    private void selectBackground(int i, boolean pingback) {
        if(i != 0 && upgradeLevel < 4) {
            showToast(R.string.danmu_level_lv4_enable);
            return;
        }


        for (int j = 0; j < backgroundViews.length; j++) {
            RelativeLayout item = backgroundViews[j];
            ImageView selected = item.findViewById(R.id.danmu_item_selected);

            if(j == i) {
                selected.setVisibility(VISIBLE);
            } else {
                selected.setVisibility(GONE);
            }
        }

        // Any frame other than the first marks the first color tile as selected and switches to
        // the high-level color table. For example, background 2 with color 3 makes
        // getDanmuTextColor return highLevelColors[3], so the high-level array needs at least five
        // entries.
        colorViews[0].setSelected(i != 0);
        currentColors = i != 0 ? highLevelColors : lowLevelColors;
        backgroundIndex = i;
        if(pingback) {
            String rseat = "frame_" + (backgroundIndex + 1);
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_TYPE,
                    PingbackConstants.DANMU_CONFIG_PAGE, "500103", rseat, comicId);
        }
    }

    private void showToast(int str) {
        ToastUtils2.defaultToast(getContext(), str);
    }

    public int getDanmuBackground() {
        return backgroundIndex;
    }

    public int getDanmuTextColor() {
        // Looks up the stored index in whichever table the current background chose.
        return currentColors[colorIndex];
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Skipping super.dispatchDraw leaves the panel's own background drawn but none of its
        // children.
        if(drawEnabled) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, whether or not the panel is enabled, so taps on empty parts of the
        // panel never reach views behind it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(keyboardHeight != 0) {
            // Only the height is overridden, with an exact spec of the keyboard's size; the width
            // spec passes through unchanged.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(keyboardHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setKeyboardHeight(int keyboardHeight) {
        // Lays out again only when the value actually changes; passing 0 returns the panel to the
        // parent's height spec.
        if(this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            requestLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TextView colorTitle = findViewById(R.id.danmu_color_title);
        TextView colorTitle2 = findViewById(R.id.danmu_color_title2);
        TextView backgroundTitle = findViewById(R.id.danmu_background_title);
        TextView backgroundTitle2 = findViewById(R.id.danmu_background_title2);

        // Each orientation has its own pair of section titles, and exactly one title of each pair
        // is visible.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            colorTitle.setVisibility(GONE);
            colorTitle2.setVisibility(VISIBLE);
            backgroundTitle.setVisibility(GONE);
            backgroundTitle2.setVisibility(VISIBLE);
        } else {
            colorTitle.setVisibility(VISIBLE);
            colorTitle2.setVisibility(GONE);
            backgroundTitle.setVisibility(VISIBLE);
            backgroundTitle2.setVisibility(GONE);
        }
    }

    /**
     * Turns on child drawing and the enabled state together; disable() turns both off.
     */
    public void enable() {
        drawEnabled = true;
        setEnabled(true);
    }

    public void disable() {
        drawEnabled = false;
        setEnabled(false);
    }
}
