package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * A PopupWindow made by a builder, whose show and dismiss calls survive a window that is already
 * gone (the call is dropped).
 */
public class QYPopupWindow {

    private final PopupWindow mPopupWindow;

    QYPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mOutsideTouchable;
        private boolean mFocusable;
        private Drawable mBackground;
        private int mAnimationStyle = -1;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            mBackground = background;
            return this;
        }

        /** -1: the platform's animation. */
        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public QYPopupWindow build() {
            PopupWindow window = new PopupWindow(mContext);
            window.setContentView(mView);
            window.setWidth(mWidth);
            window.setHeight(mHeight);
            window.setOutsideTouchable(mOutsideTouchable);
            window.setFocusable(mFocusable);
            window.setBackgroundDrawable(mBackground);
            window.setAnimationStyle(mAnimationStyle);
            return new QYPopupWindow(window);
        }
    }
}
