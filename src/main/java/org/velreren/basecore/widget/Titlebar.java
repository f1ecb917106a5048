package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A page's title bar: the back logo at the start, the title, and at the end the items of the
 * menu resource named by the titlebarMenu attribute (an icon item as an image, else its title as
 * text). A click on an item goes to the menu item click listener.
 */
public class Titlebar extends LinearLayout implements View.OnClickListener {
    protected ImageView mLogoView;
    protected TextView mTitleView;
    protected ViewGroup mMenuContainer;
    /** Holds the menu's items; the bar shows them in mMenuContainer. */
    protected PopupMenu mPopupMenu;
    protected int mMenuItemTextColor = 0xFF333333;
    protected boolean mEnableSkin = true;
    /** True once the page set a logo of its own, which skins leave alone. */
    protected boolean mIsCustomLogo;
    private MenuItem.OnMenuItemClickListener mMenuItemClickListener;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(48);

        mLogoView = new ImageView(context);
        mLogoView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mLogoView, new LayoutParams(size, size));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(HORIZONTAL);
        menuContainer.setGravity(Gravity.CENTER_VERTICAL);
        mMenuContainer = menuContainer;
        addView(mMenuContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPopupMenu = new PopupMenu(context, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar, defStyleAttr, defStyleRes);
        int menuRes = a.getResourceId(R.styleable.Titlebar_titlebarMenu, 0);
        a.recycle();
        if (menuRes != 0) {
            mPopupMenu.inflate(menuRes);
        }
        buildMenuViews();
    }

    private void buildMenuViews() {
        mMenuContainer.removeAllViews();
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View view;
            if (item.getIcon() != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(item.getIcon());
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setContentDescription(item.getTitle());
                image.setTag(i);
                view = image;
                mMenuContainer.addView(view, new LayoutParams(dp(40), dp(40)));
            } else {
                TextView text = new TextView(getContext());
                text.setText(item.getTitle());
                text.setTextColor(mMenuItemTextColor);
                text.setGravity(Gravity.CENTER);
                text.setPadding(dp(8), 0, dp(8), 0);
                view = text;
                mMenuContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.setId(item.getItemId());
            view.setVisibility(item.isVisible() ? VISIBLE : GONE);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        MenuItem item = mPopupMenu.getMenu().findItem(v.getId());
        if (item != null && mMenuItemClickListener != null) {
            mMenuItemClickListener.onMenuItemClick(item);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public ImageView getLogoView() {
        return mLogoView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /** Shows or hides the menu item of that id (and its view in the bar). */
    public void setMenuVisibility(int itemId, boolean visible) {
        MenuItem item = mPopupMenu.getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
        View view = mMenuContainer.findViewById(itemId);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }
}
