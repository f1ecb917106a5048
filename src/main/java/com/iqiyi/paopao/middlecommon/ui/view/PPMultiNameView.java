/*
 * Shows a user name followed by optional badges: level icon, star, master or admin, feed owner,
 * medal and a text tag, each found by id in the layout that getLayoutId returns. The constructors
 * inflate that layout into this LinearLayout, then read XML attributes that set initial badge
 * visibility, level-based coloring, and the name's color and size. setTextColor decides the name
 * color from two flags, enableLevelNameColor and the per-call colorEnabled, together with the
 * stored level; the subclass repeats the same rule for a second name. Each badge setter toggles
 * only its own view between VISIBLE and GONE.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.level.LevelIconHelper;
import com.iqiyi.danmaku.util.ViewUtils;

import org.velreren.basecard.common.utils.ScreenUtils;

public class PPMultiNameView extends LinearLayout {

    /**
     * Protected so the subclass can change its layout params and color; also returned by
     * getTextView.
     */
    protected TextView nameView;
    private ImageView levelIcon;
    private TextView levelName;
    private View levelLayout;
    private ImageView starIcon;
    private ImageView masterIcon;
    private ImageView feedOwnerIcon;
    private TextView configTag;

    private SimpleDraweeView medalIcon;
    private Context context;
    private boolean showLevel = false;
    private boolean showStar = false;
    private boolean showMaster = false;
    private boolean feedOwner = false;

    /**
     * When true, setTextColor ignores the caller's color and picks one from level; set from the
     * XML attribute or from setEnableNameColorByLevel.
     */
    protected boolean enableLevelNameColor = false;

    private boolean enableIdentityNameColor = false;

    /**
     * Read by setTextColor. In this class only the deprecated setLevelIcon overload assigns it, so
     * otherwise it stays 0 and the lower-level color is used.
     */
    protected int level = 0;

    /**
     * Last colorEnabled passed to setTextColor; it starts true, so the XML color path in initView
     * allows level coloring.
     */
    private boolean nameColorEnabled = true;

    protected int nameTextColor = 0x0;

    private boolean enableNameWidth = true;

    public PPMultiNameView(Context context) {
        super(context);
        initView(context, null);
    }

    public PPMultiNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PPMultiNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setEnableNameWidth(boolean enableNameWidth) {
        this.enableNameWidth = enableNameWidth;
    }

    /**
     * getLayoutId is a virtual call made during construction, so a subclass override runs before
     * that subclass's constructor body. Every id looked up here must exist in the returned layout,
     * because several of these views are used immediately below.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        nameView = findViewById(R.id.name);
        levelIcon = findViewById(R.id.level_icon);
        levelName = findViewById(R.id.level_name);
        levelLayout = findViewById(R.id.level_layout);
        starIcon = findViewById(R.id.star_icon);
        feedOwnerIcon = findViewById(R.id.feed_owner_icon);
        masterIcon = findViewById(R.id.master_icon);
        medalIcon = findViewById(R.id.medal_icon);
        configTag = findViewById(R.id.config_tag);
        levelName.setVisibility(GONE);
        // Without attributes, as with views created in code, the icons keep the visibility set in
        // the layout and the name keeps its layout color and size.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PPMultiNameView);
            showStar = ta.getBoolean(R.styleable.PPMultiNameView_showStar, false);
            showLevel = ta.getBoolean(R.styleable.PPMultiNameView_showLevel, false);
            showMaster = ta.getBoolean(R.styleable.PPMultiNameView_showMaster, false);

            levelIcon.setVisibility(showLevel ? VISIBLE : GONE);
            starIcon.setVisibility(showStar ? VISIBLE : GONE);
            masterIcon.setVisibility(showMaster ? VISIBLE : GONE);
            // Both color flags are read before setTextColor below, so a level color enabled in XML
            // takes effect from the start, using level 0.
            enableLevelNameColor = ta.getBoolean(R.styleable.PPMultiNameView_enableLevelNameColorControl, false);
            enableIdentityNameColor = ta.getBoolean(R.styleable.PPMultiNameView_enableIdentityNameColorControl, false);
            nameTextColor = ta.getColor(R.styleable.PPMultiNameView_nameTextColor, getResources().getColor(R.color.db));
            setTextColor(nameTextColor, nameColorEnabled);
            // getDimension returns pixels, which matches the pixel unit that setTextSize applies.
            setTextSize(ta.getDimension(R.styleable.PPMultiNameView_nameTextSize, getResources().getDimension(R.dimen.nt)));

            ta.recycle();
        }

        // Gives the tag a rounded 2dp background with a fixed fill color, built in code so every
        // instance looks the same.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(ViewUtils.dp2px(getContext(), 2));
        gd.setColor(Color.parseColor("#E6E6E6"));
        configTag.setBackgroundDrawable(gd);

    }

    private void setLevelLayoutVisible(boolean visible) {
        levelLayout.setVisibility(visible ? VISIBLE : GONE);
    }


    public void setName(String name) {
        nameView.setText(name);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    /**
     * The medal shows only in baseline mode with a non-empty URL; in every other case it is
     * hidden, which also clears a medal left from an earlier call.
     */
    public void setMedalIcon(String url) {
        if (PPContext.isBaseLineMode) {
            if (!TextUtils.isEmpty(url)) {
                medalIcon.setVisibility(VISIBLE);
                medalIcon.setImageURI(url);
            } else {
                medalIcon.setVisibility(GONE);
            }
        } else {
            medalIcon.setVisibility(GONE);
        }

    }

    public View getMedalView() {
        return medalIcon;
    }

    /**
     * 已废弃，使用setLevelIcon(boolean isSelf, int level, String levelName)
     */
    @Deprecated
    public void setLevelIcon(int level, boolean isSelf, String levelName) {
        // Stores level for the level coloring in setTextColor before delegating; the
        // non-deprecated overload does not store it.
        this.level = level;
        setLevelIcon(isSelf, level, levelName);

    }

    /**
     * The icon appears only when isSelf is true and level is between 1 and 15; level 0 or 16, for
     * example, hides the icon and its whole layout. The levelName text view is hidden in every
     * branch.
     */
    public void setLevelIcon(boolean isSelf, int level, String levelName) {

        if (isSelf) {
            if (level <= 0 || level >= 16) {
                levelIcon.setVisibility(GONE);
                this.levelName.setVisibility(GONE);
                setLevelLayoutVisible(false);
            } else {
                setLevelLayoutVisible(true);
                // Assumes levelIcon sits in a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) levelIcon.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                levelIcon.setLayoutParams(params);
                levelIcon.setVisibility(VISIBLE);
                // LevelIconHelper maps the level to a drawable resource; this branch runs only for
                // levels 1 to 15.
                levelIcon.setImageResource(LevelIconHelper.getLevelIconRes(level));
                this.levelName.setVisibility(GONE);
            }
        } else {
            levelIcon.setVisibility(GONE);
            this.levelName.setVisibility(GONE);
            setLevelLayoutVisible(false);
        }
    }

    /**
     * 设置明星图标
     *
     * @param starIconRes 图标资源
     */
    public void setStarIcon(Drawable starIconRes, boolean isStar) {
        // A star flag with a null drawable hides the icon instead of showing an empty one.
        if (isStar) {
            if (starIconRes != null) {
                starIcon.setImageDrawable(starIconRes);
                starIcon.setVisibility(VISIBLE);
            } else {
                starIcon.setVisibility(GONE);
            }
        } else {
            starIcon.setVisibility(GONE);
        }
    }

    public void setMaster(Drawable masterIconRes, boolean isMaster) {
        if (isMaster) {
            if (masterIconRes != null) {
                // New LinearLayout params replace any earlier ones, giving wrap-content size with
                // a 5dp gap on the right; a null drawable or a false flag hides the icon instead.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, ScreenUtils.dipToPx(5), 0);
                masterIcon.setLayoutParams(layoutParams);
                masterIcon.setVisibility(VISIBLE);
                masterIcon.setImageDrawable(masterIconRes);
            } else {
                masterIcon.setVisibility(GONE);
            }
        } else {
            masterIcon.setVisibility(GONE);
        }
    }

    /**
     * width and height are in dp and converted with ScreenUtils, so the badge gets a fixed size;
     * unlike the other overload, this one always shows the icon.
     */
    public void setMaster(@NonNull Drawable masterIconRes, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.dipToPx(width), ScreenUtils.dipToPx(height));
        layoutParams.setMargins(0, 0, ScreenUtils.dipToPx(5), 0);
        masterIcon.setLayoutParams(layoutParams);
        masterIcon.setVisibility(VISIBLE);
        masterIcon.setImageDrawable(masterIconRes);
    }

    public void setCircleMaster(Context context, int width, int height) {
        setMaster(context.getResources().getDrawable(R.drawable.pp_qz_feed_master), width, height);
    }

    public void setCircleAdmin(Context context, int width, int height) {
        setMaster(context.getResources().getDrawable(R.drawable.pp_circle_admin), width, height);
    }

    public void setFeedOwner(Drawable feedOwnerIconRes, boolean isFeedOwner) {
        // The flag is kept even when the drawable is null; in that case the icon stays hidden.
        this.feedOwner = isFeedOwner;
        if (isFeedOwner && feedOwnerIconRes != null) {
            feedOwnerIcon.setImageDrawable(feedOwnerIconRes);
            feedOwnerIcon.setVisibility(VISIBLE);
        } else {
            feedOwnerIcon.setVisibility(GONE);
        }
    }

    public void setEnableNameColorByLevel(boolean enableLevelNameColor) {
        this.enableLevelNameColor = enableLevelNameColor;
    }


    /**
     * textSize is in pixels, not sp; initView passes a value from getDimension.
     */
    public void setTextSize(float textSize) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Both arguments are stored before the color is chosen. If level coloring is enabled and
     * colorEnabled is true, defaultColor is ignored: a level above 12, for example 13, picks one
     * resource color, and 12 or below, including the default 0, picks another. Otherwise
     * defaultColor is applied as given.
     */
    public void setTextColor(int defaultColor, boolean colorEnabled) {
        nameColorEnabled = colorEnabled;
        nameTextColor = defaultColor;
        if (enableLevelNameColor && colorEnabled) {
            //按等级显示名字颜色
            int textColor = level > 12 ? getResources().getColor(R.color.a57) : getResources().getColor(R.color.ml);
            nameView.setTextColor(textColor);
        } else {
            nameView.setTextColor(defaultColor);
        }
    }

    public void setStarNameColor(Context context) {
        // Replaces whatever color setTextColor chose, without changing the stored nameTextColor or
        // nameColorEnabled.
        nameView.setTextColor(context.getResources().getColor(R.color.a3p));
    }

    public void setEntityTag(String text, boolean isShowEntityTag) {
        // The tag is hidden when the text is null or empty or the flag is false; it shows only
        // when text is present and the flag is true.
        if (TextUtils.isEmpty(text) || !isShowEntityTag) {
            configTag.setVisibility(View.GONE);
        } else {
            configTag.setText(text);
            configTag.setVisibility(View.VISIBLE);
        }
    }

    public void setFontType(int fontType) {
        // A null typeface with a style keeps the default family and applies the style, such as a
        // Typeface bold or italic constant.
        nameView.setTypeface(null, fontType);
    }

    /**
     * Subclasses override this to inflate a different layout that has the same ids.
     */
    public int getLayoutId() {
        return R.layout.z5;
    }

    public TextView getTextView() {
        return nameView;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        nameView.setOnClickListener(l);
        starIcon.setOnClickListener(l);
        feedOwnerIcon.setOnClickListener(l);
    }

    public void setLevelClickListener(OnClickListener l) {
        levelLayout.setOnClickListener(l);
    }

    @Deprecated
    public void setShowLevelName(boolean showLevelName) {
    }

}
