package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.qyui.style.render.qyui.QyUi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QYPopupWindow;
import org.velreren.widget.R;

/**
 * A snackbar: a bar at the bottom of a screen with a title, a subtitle, a label, a picture and a
 * button with its icon, shown in a popup window. Each kind names its layout and the QyUi css of
 * its views (loadRenderProperties); texts left empty are hidden. Set the texts, build(), then
 * showAtLocation.
 */
public abstract class BaseSnackbar {

    protected final Context mContext;
    protected final View mContentView;
    protected QYPopupWindow mPopupWindow;
    /** The views and the css class each is rendered with at build(). */
    protected final Map<View, String> mProperties = new LinkedHashMap<>();

    private final boolean mShadowStyle;
    private final int mWidth;
    private final int mHeight;
    private final int mAnimationStyle;

    public BaseSnackbar(Context context) {
        this(context, false, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    public BaseSnackbar(Context context, boolean isShadowStyle, int width, int height) {
        this(context, isShadowStyle, width, height, -1);
    }

    /**
     * @param height 0: the kind's own height (getPopHeight)
     */
    public BaseSnackbar(Context context, boolean isShadowStyle, int width, int height, int animationStyle) {
        mContext = context;
        mShadowStyle = isShadowStyle;
        mWidth = width;
        mHeight = height;
        mAnimationStyle = animationStyle;
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    /** The bar's height when none is given. */
    public int getPopHeight() {
        return DensityUtils.dip2px(mContext, 50F);
    }

    public abstract void loadRenderProperties();

    public View getContentView() {
        return mContentView;
    }

    public TextView findTitleView() {
        return mContentView.findViewById(R.id.snackbar_title);
    }

    public TextView findSubTitleView() {
        return mContentView.findViewById(R.id.snackbar_subtitle);
    }

    public TextView findLabelView() {
        return mContentView.findViewById(R.id.snackbar_label);
    }

    public TextView findRightButton() {
        return mContentView.findViewById(R.id.snackbar_btn);
    }

    public ImageView findRightIconView() {
        return mContentView.findViewById(R.id.snackbar_icon);
    }

    public ImageView findImageView() {
        return mContentView.findViewById(R.id.snackbar_img);
    }

    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public BaseSnackbar setTitle(CharSequence title) {
        setText(findTitleView(), title);
        return this;
    }

    public BaseSnackbar setSubTitle(CharSequence subTitle) {
        setText(findSubTitleView(), subTitle);
        return this;
    }

    public BaseSnackbar setLabelText(CharSequence label) {
        setText(findLabelView(), label);
        return this;
    }

    public BaseSnackbar setBtnText(CharSequence text) {
        setText(findRightButton(), text);
        return this;
    }

    public BaseSnackbar setImgResId(int resId) {
        ImageView image = findImageView();
        if (image != null) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseSnackbar setImgUrl(String url) {
        ImageView image = findImageView();
        if (image != null && !TextUtils.isEmpty(url)) {
            image.setTag(url);
            ImageLoader.loadImage(image);
            image.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseSnackbar hideIcon(boolean hidden) {
        View icon = findRightIconView();
        if (icon != null) {
            icon.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public BaseSnackbar hideImage(boolean hidden) {
        View image = findImageView();
        if (image != null) {
            image.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /** Renders the views with their css and makes the popup window. */
    public BaseSnackbar build() {
        mProperties.clear();
        loadRenderProperties();
        for (Map.Entry<View, String> entry : mProperties.entrySet()) {
            View view = entry.getKey();
            if (view instanceof TextView) {
                QyUi.with2(mContext).get((TextView) view).render(entry.getValue());
            } else if (view instanceof ImageView) {
                QyUi.with2(mContext).get((ImageView) view).render(entry.getValue());
            } else if (view != null) {
                QyUi.with2(mContext).get(view).render(entry.getValue());
            }
        }
        if (mShadowStyle) {
            mContentView.setElevation(DensityUtils.dip2px(mContext, 6F));
        }
        mPopupWindow = QYPopupWindow.getBuilder(mContext)
                .setView(mContentView)
                .setWidth(mWidth)
                .setHeight(mHeight == 0 ? getPopHeight() : mHeight)
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT))
                .setAnimationStyle(mAnimationStyle)
                .build();
        mPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseSnackbar.this.onDismiss();
            }
        });
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            build();
        }
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        onShow();
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.getPopupWindow().isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /** After the bar is shown. */
    protected void onShow() {
    }

    /** After the bar is gone. */
    public void onDismiss() {
    }
}
