package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iqiyi.webview.widget.WebNavigation;

/**
 * QYWebContainer's navigation bar: the web navigation bar with a title that the page may be kept
 * from changing, and a right menu of icons with a "more" button that opens the menu's popup.
 */
public class QYWebCustomNav extends WebNavigation {
    private boolean mShouldLockTitle;
    private PopupWindow mMoreItemPopWindow;
    private RelativeLayout mRightMenuLayout;

    public QYWebCustomNav(Context context) {
        super(context);
    }

    public QYWebCustomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A locked title keeps the configured title when pages report theirs. */
    public void setShouldLockTitle(boolean lock) {
        mShouldLockTitle = lock;
    }

    public boolean shouldLockTitle() {
        return mShouldLockTitle;
    }

    @Override
    public void setTitleText(String title) {
        if (mShouldLockTitle && getTitleText().length() > 0) {
            return;
        }
        super.setTitleText(title);
    }

    public void setMoreItemPopWindow(PopupWindow popupWindow) {
        mMoreItemPopWindow = popupWindow;
    }

    public PopupWindow getMoreItemPopWindow() {
        return mMoreItemPopWindow;
    }

    /** The layout of the right menu, made once and put into the bar's right menu. */
    public RelativeLayout initRightMenuLayout() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = new RelativeLayout(getContext());
            getRightMenu().addView(mRightMenuLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mRightMenuLayout;
    }

    /** One icon alone on the right (the share button). */
    public void showRightMenuIcon(ImageView icon) {
        if (icon == null) {
            return;
        }
        clearRightMenu();
        mRightMenuLayout = null;
        if (icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        getRightMenu().addView(icon, new ViewGroup.LayoutParams(getBarHeight(), getBarHeight()));
        showRightMenu(true);
    }

    /**
     * The menu's items in a row, the "more" button after them; items already in another parent
     * move here.
     */
    public void addRightMoreMenuItem(View[] items, ImageView moreButton) {
        clearRightMenu();
        mRightMenuLayout = null;
        if (items != null) {
            for (View item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                getRightMenu().addView(item);
            }
        }
        if (moreButton != null) {
            if (moreButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) moreButton.getParent()).removeView(moreButton);
            }
            getRightMenu().addView(moreButton, new ViewGroup.LayoutParams(getBarHeight(), getBarHeight()));
        }
    }
}
