package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout: subclasses set the layout and the window's attributes in
 * initAttributes, then find their views in initViews once {@link #createPopup()} has inflated it.
 * The content is inflated once; showing it again reuses it.
 */
public class AcgPopWindow<T extends AcgPopWindow<T>> extends PopupWindow implements PopupWindow.OnDismissListener {

    protected final Context mContext;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mInitialized;
    private OnAttachedWindowListener mOnAttachedWindowListener;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public AcgPopWindow(Context context) {
        super(context);
        mContext = context;
    }

    /** Builds the window: attributes first, then the content view, then the subclass' views. */
    @SuppressWarnings("unchecked")
    public T createPopup() {
        if (mInitialized) {
            return (T) this;
        }
        mInitialized = true;
        initAttributes();
        if (mContentView == null && mLayoutId != 0) {
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        }
        if (mContentView == null) {
            throw new IllegalStateException("AcgPopWindow has no content view: set it in initAttributes");
        }
        super.setContentView(mContentView);
        setWidth(mWidth);
        setHeight(mHeight);
        // A background is needed for outside touches and the back key to reach the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setFocusable(mFocusAndOutsideEnable || isFocusable());
        setOutsideTouchable(mFocusAndOutsideEnable);
        super.setOnDismissListener(this);
        if (mOnAttachedWindowListener != null) {
            final View content = mContentView;
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mOnAttachedWindowListener != null) {
                        mOnAttachedWindowListener.onAttachedWindow(content.getWidth(), content.getHeight(), AcgPopWindow.this);
                    }
                }
            });
        }
        initViews(mContentView);
        return (T) this;
    }

    /** Sets the layout and the size (in px or a ViewGroup.LayoutParams constant). */
    @SuppressWarnings("unchecked")
    public T setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mContentView = null;
        mWidth = width;
        mHeight = height;
        return (T) this;
    }

    @Override
    public void setContentView(View contentView) {
        mContentView = contentView;
        super.setContentView(contentView);
    }

    /** Whether the window takes focus and closes on a touch outside it. */
    @SuppressWarnings("unchecked")
    public T setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return (T) this;
    }

    /** Told the content's size once it has been laid out in the window. */
    @SuppressWarnings("unchecked")
    public T setOnAttachedWindowListener(OnAttachedWindowListener listener) {
        mOnAttachedWindowListener = listener;
        return (T) this;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /** Finds a view of the content; null before {@link #createPopup()}. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View content = mContentView != null ? mContentView : getContentView();
        return content == null ? null : (V) content.findViewById(id);
    }

    /** Shows the window below the anchor, shifted by the offsets. */
    public void show(View anchor, int xOff, int yOff) {
        createPopup();
        showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        createPopup();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        createPopup();
        super.showAsDropDown(anchor, xoff, yoff, Gravity.TOP | Gravity.START);
    }

    protected void initAttributes() {
    }

    protected void initViews(View contentView) {
    }

    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnAttachedWindowListener {
        void onAttachedWindow(int width, int height, AcgPopWindow pop);
    }
}
