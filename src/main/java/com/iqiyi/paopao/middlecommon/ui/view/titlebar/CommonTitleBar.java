/*
 * A title bar with left, center and right text items inflated from a layout resource. Constructors
 * set layoutType and, through readAttributes, optional XML attributes, then call initViews.
 * initViews inflates the layout, looks up the item views, applies the stored background, title,
 * boldness and underline settings, and maps the left and right view ids to TitleBarAction objects.
 * onClick looks up the clicked view's action and hands both to the TitleBarItemClickListener.
 * Subclasses change the inflated layout by overriding getLayoutId and add views by overriding
 * initViews.
 */
package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

import java.util.HashMap;

public class CommonTitleBar extends FrameLayout implements View.OnClickListener {
    protected Context context;
    /**
     * 样式
     */
    protected int layoutType;
    /**
     * 根布局
     */
    private View root;
    /**
     * 左侧文本
     */
    protected TextView leftView;
    /**
     * 中间标题区
     */
    protected TextView centerView;
    /**
     * 右侧文本
     */
    protected TextView rightView;

    /**
     * 底边下横线
     */
    private View divider;
    private View titleBarBackground;
    private CharSequence title;
    private boolean underlineVisible;
    /**
     * 粗体
     */
    private boolean titleBold = true;

    /**
     * -1 means not set; readAttributes defaults it to Gravity.BOTTOM. Only Gravity.TOP gets
     * special handling in initViews.
     */
    private int underlineGravity = -1;

    /**
     * As a color int, -1 is opaque white, so without XML attributes initViews paints the
     * background white.
     */
    private int titleBarBackgroundColor = -1;
    /**
     * -1 means leave the divider color alone, so a real color equal to -1 (opaque white) is
     * skipped as well.
     */
    private int underlineColor = -1;
    private int underlineHeight = -1;
    /**
     * When true, onTouchEvent consumes every touch that reaches the bar itself.
     */
    private boolean interceptTouch = false;

    /**
     * Set by the style-taking constructors from the caller's style value.
     */
    protected int attrStyle;
    /**
     * 点击事件监听
     */
    private TitleBarItemClickListener itemClickListener;
    /**
     * 集合
     */
    protected HashMap<Integer, TitleBarAction> itemActions;

    /**
     * Uses layoutType 1, so getLayoutId picks the layout and all attribute fields keep their
     * defaults.
     */
    public CommonTitleBar(@NonNull Context context) {
        super(context);
        if (context == null) {
            return;
        }
        this.context = context;
        this.layoutType = 1;
        initViews();
    }

    public CommonTitleBar(Context context, int style) {
        super(context);
        if (context == null) {
            return;
        }
        this.attrStyle = style;
        this.context = context;
        this.layoutType = 1;
        initViews();
    }

    /**
     * layoutType comes from the titleBarStyle attribute. It is 0 when the attribute is absent or
     * attrs is null, which inflates R.layout.a07 instead of getLayoutId().
     */
    public CommonTitleBar(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        this.context = context;
        readAttributes(context, attrs);
        initViews();
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int def, int type) {
        super(context, attrs, def);
        this.context = context;

        readAttributes(context, attrs);
        // An explicit titleBarStyle in XML wins; type is used only when the attribute left
        // layoutType at 0.
        if (layoutType == 0) {
            layoutType = type;
        }
        initViews();
    }

    /**
     * Reads only attrStyle, from the caller's styleable and attribute index; every other attribute
     * keeps its field default.
     */
    public CommonTitleBar(Context context, AttributeSet attrs, int def, int[] styleId, int attrId) {
        super(context, attrs, def);
        this.context = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, styleId);
            attrStyle = ta.getInt(attrId, 0);
            ta.recycle();
        }
        this.layoutType = 1;
        initViews();
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initViews() {
        // Only layoutType 1 goes through getLayoutId(); 0 and every other value inflate
        // R.layout.a07.
        switch (layoutType) {
            case 0:
                LayoutInflater.from(context).inflate(R.layout.a07, this);
                break;
            case 1:
                LayoutInflater.from(context).inflate(getLayoutId(), this);
                break;
            default:
                LayoutInflater.from(context).inflate(R.layout.a07, this);
                break;
        }
        // Keyed by view id and filled below for the left and right items only.
        itemActions = new HashMap<>();

        // Any lookup may return null if the inflated layout lacks that id, so each use below is
        // null-checked.
        root = findViewById(R.id.title_bar_container);

        leftView = (TextView) findViewById(R.id.title_bar_left);
        centerView = (TextView) findViewById(R.id.title_bar_title);
        rightView = (TextView) findViewById(R.id.title_bar_right);
        divider = findViewById(R.id.title_bar_divider_bottom);
        titleBarBackground = findViewById(R.id.title_bar_bg);

        if (titleBarBackground != null) {
            setTitleBarBackgroundColor(titleBarBackgroundColor);
        }

        if (leftView != null) {
            TitleBarAction leftAction = new TitleBarAction(1);
            itemActions.put(leftView.getId(), leftAction);
            leftView.setOnClickListener(this);
        }

        if (centerView != null) {
            // An empty or missing title leaves the text the layout already has.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title.toString());
            }

            if (titleBold) {
                setTitleTextStyle(Typeface.DEFAULT_BOLD);
            } else {
                setTitleTextStyle(Typeface.DEFAULT);
            }
        }

        if (rightView != null) {
            TitleBarAction rightAction = new TitleBarAction(7);
            itemActions.put(rightView.getId(), rightAction);
            rightView.setOnClickListener(this);
        }

        if (divider != null) {
            divider.setVisibility(underlineVisible ? View.VISIBLE : View.GONE);

            if (underlineColor != -1) {
                divider.setBackgroundColor(underlineColor);
            }

            if (underlineHeight >= 0) {
                // Written straight into the existing layout params; 0 is accepted as a height.
                divider.getLayoutParams().height = underlineHeight;
            }

            if (underlineGravity >= 0) {
                // This cast needs the divider to sit inside a RelativeLayout. Any gravity other
                // than Gravity.TOP aligns it to the bottom.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                if (underlineGravity == Gravity.TOP) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                divider.requestLayout();
            }
        }

        // Gives the bar a default id only when neither XML nor code has set one.
        if (getId() == View.NO_ID) {
            setId(R.id.title_bar_container);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {

            // Defaults when an attribute is absent: underline shown only in baseline mode, color
            // R.color.dk, height 0.5dp in pixels, bottom gravity, background R.color.a5f, bold
            // title.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            layoutType = ta.getInt(R.styleable.CommonTitleBar_titleBarStyle, 0);
            if (PPContext.isBaseLineMode) {
                underlineVisible = ta.getBoolean(R.styleable.CommonTitleBar_titleBarUnderline, true);
            } else {
                underlineVisible = ta.getBoolean(R.styleable.CommonTitleBar_titleBarUnderline, false);
            }

            underlineColor = ta.getColor(R.styleable.CommonTitleBar_tb_underlineColor, context.getResources().getColor(R.color.dk));
            underlineHeight = ta.getInt(R.styleable.CommonTitleBar_tb_underlineHeight, ViewUtils.dp2px(this.context, 0.5f));
            underlineGravity = ta.getInt(R.styleable.CommonTitleBar_tb_underlineGravity, Gravity.BOTTOM);
            title = ta.getString(R.styleable.CommonTitleBar_title);
            titleBarBackgroundColor = ta.getColor(R.styleable.CommonTitleBar_titleBarBackground, context.getResources().getColor(R.color.a5f));
            titleBold = ta.getBoolean(R.styleable.CommonTitleBar_titleTextStyleBold, true);
            ta.recycle();
        }
    }

    /**
     * Not transparent: paints the background white at full alpha, marks the three items activated
     * so state-based colors or drawables switch, and shows the divider. Transparent: sets the
     * background alpha to 0 without changing its color, deactivates the items and hides the
     * divider.
     */
    public void setTransparent(boolean isTransparent) {
        if (!isTransparent) {
            setTitleBarBackgroundColor(getContext().getResources().getColor(R.color.white));
            if (titleBarBackground != null) {
                titleBarBackground.setAlpha(1);
            }

            if (leftView != null) {
                leftView.setActivated(true);
            }

            if (centerView != null) {
                centerView.setActivated(true);
            }

            if (rightView != null) {
                rightView.setActivated(true);
            }

            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBarBackground != null) {
                titleBarBackground.setAlpha(0);
            }

            if (leftView != null) {
                leftView.setActivated(false);
            }

            if (centerView != null) {
                centerView.setActivated(false);
            }

            if (rightView != null) {
                rightView.setActivated(false);
            }

            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Until a listener is set, clicks only reach ViewPingbackMonitor.
     */
    public void setItemClickListner(TitleBarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        ViewPingbackMonitor.onViewClick(view);
        if (itemClickListener != null) {
            // The view id is boxed to match the map's Integer keys. A view with no registered
            // action yields a null action for the listener.
            TitleBarAction action = itemActions.get(new Integer(view.getId()));
            itemClickListener.onItemClick(view, action);
            PPLog.d("CommonTitleBar", "Item Click: id=", view.getId(), ", item=", action);
        }
    }

    public void setLeftText(CharSequence text) {
        if (leftView != null) {
            leftView.setText(text);
        }
    }

    public TextView getLeftView() {
        return leftView;
    }

    public void setTitleText(CharSequence text) {
        if (centerView != null) {
            centerView.setText(text);
        }
    }

    /**
     * The argument goes to setTextColor as a color value, not as a resource id.
     */
    public void setTitleTextColor(int colorId) {
        if (centerView != null) {
            centerView.setTextColor(colorId);
        }
    }

    public TextView getCenterView() {
        return centerView;
    }

    public void setRightText(String text) {
        if (rightView != null) {
            rightView.setText(text);
        }
    }

    public TextView getRightView() {
        return rightView;
    }

    public View getRoot() {
        return root;
    }

    public View getDivider() {
        return divider;
    }

    public View getTitleBarBackground() {
        return titleBarBackground;
    }

    public void setTitleBackgroundResource(int resId) {
        // Resource ids of 0 or below are ignored.
        if (titleBarBackground != null && resId > 0) {
            titleBarBackground.setBackgroundResource(resId);
        }
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
        if (titleBarBackground != null) {
            titleBarBackground.setBackgroundColor(color);
        }
    }

    /**
     * Only stores the value. initViews applies it to the divider, and initViews runs inside the
     * constructors.
     */
    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }

    /**
     * Like setUnderlineHeight, this only stores the value for initViews.
     */
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public void setTitleTextStyle(Typeface typeface) {
        if (centerView != null) {
            centerView.setTypeface(typeface);
        }
    }

    public void setTitleMargins(int left, int right) {
        if (centerView != null) {
            // Assumes the title view sits in a RelativeLayout; requestLayout makes the new margins
            // take effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = right;
            centerView.requestLayout();
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so it is not handed back to the parent; otherwise
        // FrameLayout's default handling applies.
        return interceptTouch ? interceptTouch : super.onTouchEvent(event);
    }

    /**
     * Layout inflated when layoutType is 1; subclasses override it.
     */
    protected int getLayoutId() {
        return R.layout.a07;
    }
}
