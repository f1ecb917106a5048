/*
 * Builds a bubble-shaped popup menu: a vertical BubbleLinearLayout holds one horizontal row per
 * added item, and that layout is wrapped in a QYPopupWindow created once in the constructor. Each
 * addItem overload funnels into addItemInternal, which builds the icon, title, red dot and
 * optional mark, appends the row, and records it in mItemLayouts so later calls can find it by
 * index. Subclasses style the popup through the renderBackground, renderIcon and renderText hooks,
 * which run while the views are built and again on a mode change. When showing, an optional
 * full-screen mask window is added before the popup, and the dismiss listener set in init removes
 * it again.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.qyui.style.render.qyui.QyUi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.basecore.widget.bubble.BubbleLinearLayout;
import org.velreren.basecore.widget.popupwindow.IDismissListener;
import org.velreren.basecore.widget.popupwindow.IMarkListener;
import org.velreren.basecore.widget.popupwindow.IRedDotListener;
import org.velreren.widget.R;

/**
 * 气泡弹出框封装
 */
public class PopupOverView {

    /**
     * Arrow placements accepted by setArrowPosition; each is translated into an orientation, style
     * and gravity on the bubble layout.
     */
    public static final int TOP_MIDDLE = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;

    public static final int BOTTOM_MIDDLE = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;

    //箭头朝上，靠右
    public static final int TOP_MIDDLE_1 = 6;


    /**
     * Constrains int arguments at compile time only, since SOURCE retention keeps it out of the
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOP_MIDDLE, TOP_LEFT, TOP_RIGHT, BOTTOM_MIDDLE, BOTTOM_LEFT, BOTTOM_RIGHT})
    public @interface ArrowPosition {
    }

    /**
     * Set by the constructor before init runs, because init and the render hooks build views from
     * it.
     */
    protected Context mContext;
    protected QYPopupWindow mPopupWindow;
    protected BubbleLinearLayout mRootLinearLayout;
    /**
     * Rows in the order they were added; an index here is the position used by setSelected and
     * both renderOnModeChange overloads.
     */
    private List<LinearLayout> mItemLayouts;
    private WindowManager mWindowManager;
    private View mMaskView; // 遮罩
    /**
     * Package-private so PopupViewPopOver1 can switch it on after the super constructor; it is
     * read only when the popup is shown.
     */
    boolean mNeedMask = false;
    /**
     * Both flags are overwritten by the constructor before init passes them to the window builder,
     * so these initial values never reach the window.
     */
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    /**
     * Reassigned in init to 150dp in pixels and applied as the bubble layout's minimum width.
     */
    public int mMinWidth = 0;

    private IDismissListener mDismissListener;
    private IRedDotListener mRedDotListener;
    private IMarkListener mMarkListener;
    /**
     * May be empty; renderWithSkin then renders without a theme, and the subclasses fall back to
     * the app's night mode.
     */
    protected String mThemeName;
    /**
     * Holds either the caller's style or TitleBarPopAnim when the caller passed -1.
     */
    private int mAnimationStyle;

    /**
     * Runs from the constructor, so overridden renderBackground executes before a subclass's own
     * constructor body; subclass code in that hook can rely only on fields this class has already
     * assigned.
     */
    private void init(Context context) {
        mItemLayouts = new ArrayList<>();
        mMinWidth = DensityUtils.dip2px(context, 150f);
        mRootLinearLayout = new BubbleLinearLayout(mContext);
        mRootLinearLayout.setMinimumWidth(mMinWidth);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Styled before the window is built so the first show already uses the subclass colors.
        renderBackground(context);

        // The empty BitmapDrawable gives the window a background drawable.
        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .setView(mRootLinearLayout)
                .setOutsideTouchable(mOutsideTouchable)
                .setFocusable(mFocusable)
                .setBackgroundDrawable(new BitmapDrawable())
                .setAnimationStyle(mAnimationStyle)
                .build();
        // Dismissal by any route, including an outside touch, passes through here, so the mask is
        // always removed before the caller's listener runs.
        mPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * No-op hooks in the base class; subclasses override them to apply colors and skins.
     */
    protected void renderBackground(Context context) {

    }

    protected void renderIcon(ImageView imgView) {

    }

    protected void renderText(TextView tvView, boolean selected) {

    }

    /**
     * Delegates entirely to the red-dot listener when one is set. Otherwise it builds a 6dp dot
     * that starts GONE, lifted 4dp by a negative top margin and set 3dp from the title.
     */
    protected View createRedDotView(final Context context) {
        if (mRedDotListener != null) {
            return mRedDotListener.createRedDotView(context);
        }
        View view = new View(context);
        view.setBackgroundResource(R.drawable.popup_over_reddot_bg_shape);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(mContext, 6f), DensityUtils.dip2px(mContext, 6f));
        layoutParams.topMargin = -DensityUtils.dip2px(mContext, 4f);
        layoutParams.leftMargin = DensityUtils.dip2px(mContext, 3f);
        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * Without a mark listener there is no mark, and addItemInternal then adds nothing.
     */
    protected View createMarkView(final Context context, final int icon, String text) {
        if (mMarkListener != null) {
            return mMarkListener.createMarkView(context, icon, text);
        }
        return null;
    }

    /**
     * Defaults are focusable, not outside-touchable, and -1, which selects the default animation.
     */
    public PopupOverView(Context context) {
        this(context, true, false, -1);
    }


    public PopupOverView(Context context, String theme) {
        this(context, true, false, -1, theme);
    }


    public PopupOverView(Context context, boolean focus, boolean outside, int animationStyle) {
        this(context, focus, outside, animationStyle, "");
    }

    /**
     * Assignment order matters: the context, flags, theme and animation must all be set before
     * init reads them.
     */
    public PopupOverView(Context context, boolean focus, boolean outside, int animationStyle,
                         String theme) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mFocusable = focus;
        mOutsideTouchable = outside;
        mThemeName = theme;
        if (animationStyle == -1) {
            mAnimationStyle = R.style.TitleBarPopAnim;
        } else {
            mAnimationStyle = animationStyle;
        }
        init(context);
    }

    /**
     * Integer.MIN_VALUE is the sentinel for no drawable resource; with a null URL as well, the row
     * is text only.
     */
    public View addItem(String title) {
        return addItem(null, Integer.MIN_VALUE, title, null, false);
    }

    public View addItem(String title, boolean selected) {
        return addItemInternal(null, Integer.MIN_VALUE, title, null, selected);
    }

    public View addItem(String title, View.OnClickListener clickListener) {
        return addItem(null, Integer.MIN_VALUE, title, clickListener, false);
    }

    public View addItem(String title, View.OnClickListener clickListener, boolean selected) {
        return addItemInternal(null, Integer.MIN_VALUE, title, clickListener, selected);
    }

    public View addItem(@DrawableRes int icon, String title) {
        return addItem(null, icon, title, null, false);
    }

    public View addItem(@DrawableRes int icon, String title, boolean selected) {
        return addItemInternal(null, icon, title, null, selected);
    }

    public View addItem(@DrawableRes int icon, String title, View.OnClickListener clickListener) {
        return addItem(icon, title, clickListener, false);
    }

    public View addItem(@DrawableRes int icon, String title, View.OnClickListener clickListener, boolean selected) {
        return addItemInternal(null, icon, title, clickListener, selected);
    }

    public LinearLayout addItem(String iconUrl, String title) {
        return addItem(iconUrl, title, false);
    }

    public LinearLayout addItem(String iconUrl, String title, boolean selected) {
        return (LinearLayout) addItemInternal(iconUrl, Integer.MIN_VALUE, title, null, selected);
    }

    public View addItem(String iconUrl, String title, View.OnClickListener clickListener) {
        // Resolves to the four-argument String/int overload, which then forwards with selected
        // false.
        return addItem(iconUrl, Integer.MIN_VALUE, title, clickListener);
    }

    public View addItem(String iconUrl, String title, View.OnClickListener clickListener, boolean selected) {
        return addItemInternal(iconUrl, Integer.MIN_VALUE, title, clickListener, selected);
    }

    public View addItem(String iconUrl, @DrawableRes int icon, String title, View.OnClickListener clickListener) {
        return addItem(iconUrl, icon, title, clickListener, false);
    }

    public View addItem(String iconUrl, @DrawableRes int icon, String title, View.OnClickListener clickListener, boolean selected) {
        return addItemInternal(iconUrl, icon, title, clickListener, selected);
    }

    /**
     * 图标优先使用 iconUrl，其次使用 icon 资源；两者都未设置时不显示图标
     */
    private View addItemInternal(String iconUrl, @DrawableRes int icon, String title, final View.OnClickListener clickListener, boolean selected) {
        // Returns the new row, whose children carry the ids icon_img, bubble_text and bubble_view
        // so callers and renderOnModeChange can look them up.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setClickable(true);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        boolean hasIcon = false;
        // A non-empty URL wins over the resource id; for example iconUrl "" with icon R.drawable.x
        // shows the resource, and an empty URL with MIN_VALUE shows no icon.
        if (!TextUtils.isEmpty(iconUrl) || icon != Integer.MIN_VALUE) {
            ImageView img = new ImageView(mContext);
            img.setId(R.id.icon_img);
            if (!TextUtils.isEmpty(iconUrl)) {
                // The URL is stored as the view tag, and ImageLoader.loadImage is called with only
                // the view.
                img.setTag(iconUrl);
                ImageLoader.loadImage(img);
            } else if (icon != Integer.MIN_VALUE) {
                img.setImageResource(icon);
            }
            img.setClickable(false);

            // Icon is 18dp square with a 16dp inset from the row's start.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(18f), DensityUtils.dip2px(mContext, 18f));
            layoutParams.leftMargin = DensityUtils.dip2px(16f);
            layout.addView(img, layoutParams);

            renderIcon(img);
            hasIcon = true;
        }

        TextView titleTv = new TextView(mContext);
        titleTv.setId(R.id.bubble_text);
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setClickable(false);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(mContext, 45f));
        layout.addView(titleTv, param);
        renderText(titleTv, selected);
        // Set after renderText, so the 8dp (with icon) or 30dp (text only) start margin replaces
        // any margin the hook left on the title.
        if (titleTv.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) titleTv.getLayoutParams()).leftMargin = hasIcon ? DensityUtils.dip2px(mContext, 8f) : DensityUtils.dip2px(mContext, 30f);
        }

        // Added after the title so it sits just to its right; it is captured for the click handler
        // below.
        final View redDotView = createRedDotView(mContext);
        redDotView.setId(R.id.bubble_view);
        layout.addView(redDotView);

        // The mark listener receives the raw icon argument, which may still be Integer.MIN_VALUE.
        View markView = createMarkView(mContext, icon, title);
        if (markView != null) {
            layout.addView(markView);
        }

        // The red dot is handled before the caller's listener, so the caller already sees it
        // hidden, or handled by the red-dot listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedDotViewClick(redDotView);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        // Every row is 45dp tall and spans the bubble's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 45f));
        mRootLinearLayout.addView(layout, layoutParams);
        mItemLayouts.add(layout);
        return layout;
    }

    /**
     * Positions outside 0..size-1 are ignored. Only the row and its direct children change state,
     * so views nested deeper keep their old state.
     */
    public void setSelected(final int pos, boolean selected) {
        if (pos >= 0 && pos < mItemLayouts.size()) {
            LinearLayout layout = mItemLayouts.get(pos);
            layout.setSelected(selected);
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setSelected(selected);
            }
        }
    }

    /**
     * The default behaviour hides the dot on first tap; a red-dot listener takes over this choice
     * completely.
     */
    protected void onRedDotViewClick(final View redDotView) {
        if (mRedDotListener != null) {
            mRedDotListener.onRedDotViewClick(redDotView);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置弹出框箭头位置
     * @param position 对齐位置
     */
    public void setArrowPosition(final int position) {
        setArrowPosition(position, 0);
    }

    /**
     * Top placements pass 0 and bottom ones pass 3 to setArrowOrientation. Left uses style 0 with
     * START, and right uses style 2 with END, both with the offset. Any value not listed changes
     * nothing.
     */
    public void setArrowPosition(final int position, float offset) {
        switch (position) {
            // 上
            case TOP_MIDDLE:
                // Middle placements set only the orientation, so a style or gravity from an
                // earlier call on this instance stays in effect.
                mRootLinearLayout.setArrowOrientation(0);
                break;

            case TOP_LEFT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, offset);
                break;

            case TOP_RIGHT:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;

            // Moves the arrow to the end like TOP_RIGHT but keeps the current style; it is not
            // listed in ArrowPosition.
            case TOP_MIDDLE_1:
                mRootLinearLayout.setArrowOrientation(0);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;


            // 下
            case BOTTOM_MIDDLE:
                mRootLinearLayout.setArrowOrientation(3);
                break;

            case BOTTOM_LEFT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(0);
                mRootLinearLayout.setArrowPosition(Gravity.START, offset);
                break;

            case BOTTOM_RIGHT:
                mRootLinearLayout.setArrowOrientation(3);
                mRootLinearLayout.setArrowStyle(2);
                mRootLinearLayout.setArrowPosition(Gravity.END, offset);
                break;
        }
    }

    public QYPopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Each show method adds the mask first, using the anchor's window token, so the mask is
     * stacked below the popup. Each does nothing if the window was never built.
     */
    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Limited to KitKat and later because the gravity overload of the platform drop-down call
     * starts there.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (mPopupWindow != null) {
            addMask(anchor.getWindowToken());
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            addMask(parent.getWindowToken());
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Triggers the dismiss listener from init, which also removes the mask.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public BubbleLinearLayout getContentView() {
        return mRootLinearLayout;
    }

    /**
     * The mask is a separate panel window tied to the anchor's token, matching the parent's size
     * with a translucent pixel format. The view is created once and reused on later shows.
     */
    private void addMask(IBinder token) {
        if (!mNeedMask) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = token;


        if (mMaskView == null) {
            mMaskView = new View(mContext);
            mMaskView.setBackgroundResource(R.color.bpa_alpha_gray3_CLR);
            mMaskView.setFitsSystemWindows(false);
        }
        mWindowManager.addView(mMaskView, layoutParams);
    }

    /**
     * The parent check makes this a no-op when no mask was ever added, such as when mNeedMask is
     * false.
     */
    private void removeMask() {
        if (mMaskView != null && mMaskView.getParent() != null) {
            mWindowManager.removeViewImmediate(mMaskView);
        }
    }

    public void setNeedMask(boolean needMask) {
        mNeedMask = needMask;
    }

    /**
     * Falls back to defaultColor only when the context or its resources are null; a missing
     * colorId is not caught here.
     */
    protected int getColor(Context context, int colorId, int defaultColor) {
        if (context == null || context.getResources() == null) {
            return defaultColor;
        } else {
            return ContextCompat.getColor(context, colorId);
        }
    }

    /**
     * An empty theme renders by skin key alone; otherwise the theme is passed along with the key.
     * Each branch casts so the TextView, ImageView or plain View variant of get is the one chosen.
     */
    public static void renderWithSkin(Context mContext, View view, String skinKey, String theme) {
        if (TextUtils.isEmpty(theme)) {
            if (view instanceof TextView) {
                QyUi.with2(mContext).get(((TextView) view)).render(skinKey);
            } else if (view instanceof ImageView) {
                QyUi.with2(mContext).get(((ImageView) view)).render(skinKey);
            } else {
                QyUi.with2(mContext).get(view).render(skinKey);
            }
        } else {
            if (view instanceof TextView) {
                QyUi.with2(mContext).get(((TextView) view)).render(theme, skinKey);
            } else if (view instanceof ImageView) {
                QyUi.with2(mContext).get(((ImageView) view)).render(theme, skinKey);
            } else {
                QyUi.with2(mContext).get(view).render(theme, skinKey);
            }
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it affect later index-based calls.
     */
    public List<LinearLayout> getItemLayouts() {
        return mItemLayouts;
    }

    /**
     * Re-applies the background and text styling after a mode change, matching URLs to rows by
     * index. For example, with three rows and two URLs, the third row keeps its current icon. An
     * empty URL also leaves that row's icon as it was, and rows without an icon view are skipped.
     */
    public void renderOnModeChange(String[] urls, Context context) {
        this.renderBackground(context);
        if (BaseCollectionUtils.isNotEmpty(mItemLayouts) && context != null) {
            for (int i = 0; i < mItemLayouts.size(); i++) {
                LinearLayout layout = mItemLayouts.get(i);
                ImageView imageView = layout.findViewById(R.id.icon_img);
                if (imageView != null && i < urls.length && StringUtils.isNotEmpty(urls[i])) {
                    imageView.setTag(urls[i]);
                    ImageLoader.loadImage(imageView);
                }
                TextView textView = layout.findViewById(R.id.bubble_text);
                // Always passes selected false, so a selected-text skin applied when the row was
                // added is replaced by the normal one.
                this.renderText(textView, false);
            }
        }
    }

    /**
     * Same index matching as the URL version, but any row with an icon view and a matching array
     * slot gets the resource, with no emptiness check.
     */
    public void renderOnModeChange(int[] iconResIds, Context context) {
        this.renderBackground(context);
        if (BaseCollectionUtils.isNotEmpty(mItemLayouts) && context != null) {
            for (int i = 0; i < mItemLayouts.size(); i++) {
                LinearLayout layout = mItemLayouts.get(i);
                ImageView imageView = layout.findViewById(R.id.icon_img);
                if (imageView != null && i < iconResIds.length) {
                    imageView.setImageResource(iconResIds[i]);
                }
                TextView textView = layout.findViewById(R.id.bubble_text);
                this.renderText(textView, false);
            }
        }
    }

    /**
     * The listener runs after the mask has been removed.
     */
    public void setDismissListener(IDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void setRedDotListener(IRedDotListener redDotListener) {
        mRedDotListener = redDotListener;
    }

    public void setMarkListener(IMarkListener markListener) {
        mMarkListener = markListener;
    }

}
