/*
 * Renders a text and icon mark into the MetaView inside a MarkView. onCreateMarkView builds the
 * view, onCreateViewHolder wraps it and extracts the MetaView, and onBindViewData styles the text
 * by mark type and starts the icon download. Before loading, the icon URL is stored as the view's
 * tag. IconDownloadListener applies a bitmap only while its URL still matches that tag, so a
 * reused view never shows an icon meant for a previous bind. The listener holds the view weakly
 * and scales the icon by the shared static screen width, which onBindViewData records on first
 * use.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
/**
 * 文字标识 ViewModel
 */
public class TextMarkViewModel extends AbsMarkViewModel<TextMarkViewModel.ViewHolder> {
    /**
     * These colors are used by type 1 text (first), the type 3 background (second) and type 4 text
     * (third). They are static and not final, so a change to any of them affects every instance.
     */
    protected static int sDefaultTextColor1 = 0xffff6201;
    protected static int sDefaultTextColor2 = 0xffff4e00;
    protected static int sDefaultTextColor3 = 0xffb4b4b4;

    /**
     * 构造
     *
     * @param pos        位置
     * @param canDisplay 是否可显示
     * @param markData   标志数据
     */
    public TextMarkViewModel(int pos, boolean canDisplay, Mark markData) {
        super(pos, canDisplay, markData);
    }

    @Override
    public View onCreateMarkView(Context context) {
        // Each mark gets a new MarkView, and the holder reaches its MetaView through getMetaView.
        return new MarkView(context);
    }

    /**
     * 控制文字标识展示：文字为空时隐藏text组件，icon为空时隐藏icon，两者都为空时隐藏根组件
     */
    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder holder, BaseViewHolder baseViewHolder, ICardHelper cardHelper) {
        // Typeface, background, compound drawable and padding are all reset before the type switch
        // because holder views are reused. Without the reset, a type 4 drawable or a type 3
        // background would stay on a later bind of another type.
        if (StringUtils.isNotEmpty(mMarkData.t)) {
            TextView textView = holder.targetView.getTextView();
            textView.setVisibility(View.VISIBLE);
            textView.setIncludeFontPadding(false);
            holder.mRootView.setVisibility(View.VISIBLE);

            // The bt_mark key widens the MetaView to fill its parent by editing its existing
            // layout params.
            if ("bt_mark".equals(getMarKkey())) {
                holder.targetView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The typeface is switched back only when it differs, because type 1 below installs a
            // custom font.
            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            holder.targetView.setBackgroundColor(Color.TRANSPARENT);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setCompoundDrawablePadding(0);
            // Type 1 uses 13dip text, the separate rate padding at the bottom, the first fixed
            // color and the named custom font.
            if (mMarkData.type == 1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultRateVerticalPadding);
                textView.setTextColor(sDefaultTextColor1);
                textView.setText(mMarkData.t);
                textView.setTypeface(CardFontFamily.getTypeFace(textView.getContext(), "avenirnext-medium"));
            } else if (mMarkData.type == 2) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                int textColor = getColorFromColorMap(mMarkData.t_color, sDefaultTextColor);
                holder.targetView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(textColor);
                textView.setText(mMarkData.t);
            } else if (mMarkData.type == 3) {
                textView.setPadding(sDefaultHorizontalPadding / 2, 0, sDefaultHorizontalPadding / 2, 0);
                holder.targetView.setBackgroundColor(sDefaultTextColor2);
                textView.setTextColor(0xffffffff);
                textView.setText(mMarkData.t);
            } else if (mMarkData.type == 4) {
                // Type 4 adds a left drawable looked up by resource name with a 10 pixel gap, and
                // uses vertically centered 9dip text on sDefaultBackColor. This gravity is not
                // reset for other types.
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        CardContext.getResourcesTool().getResourceIdForDrawable("mMarkData_qx"), 0, 0, 0);
                textView.setCompoundDrawablePadding(10);
                textView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                holder.targetView.setBackgroundColor(sDefaultBackColor);
                textView.setTextColor(sDefaultTextColor3);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                textView.setText(mMarkData.t);
            } else if (mMarkData.type == 5) {
                // Type 5 uses the same size, padding and color lookup as type 2, relying on the
                // background reset done above.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                textView.setTextColor(getColorFromColorMap(mMarkData.t_color, sDefaultTextColor));
                textView.setText(mMarkData.t);
            } else {
                // Any other type uses the default color, and the ld_mark key replaces the left
                // padding with sDefaultBLPadding.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                if ("ld_mark".equals(getMarKkey())) {
                    textView.setPadding(sDefaultBLPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                } else {
                    textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
                }
                textView.setTextColor(sDefaultTextColor);
                textView.setText(mMarkData.t);
            }

            // Every text type ends as a single line with a trailing ellipsis.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);

        } else {
            // Empty text hides only the text view. Whether the root is shown is decided in the
            // icon branch below.
            holder.targetView.hideTextView();
        }

        String iconUrl = mMarkData.getIconUrl();

        // With no icon, the icon is hidden. The whole root is hidden only when the text is empty
        // too, since with text present the root was already made visible above.
        if (StringUtils.isEmpty(iconUrl)) {
            holder.targetView.hideFirstIcon();
            if (StringUtils.isEmpty(mMarkData.t)) {//当icon text同时为空时才隐藏根组件
                holder.mRootView.setVisibility(View.GONE);
            }
        } else {
            holder.targetView.getFirstIcon().setVisibility(View.VISIBLE);
            holder.mRootView.setVisibility(View.VISIBLE);

            //load image
            if (sScreenWidth == 0 && context != null) {
                // The screen width is recorded once for all instances, and IconDownloadListener
                // reads it to choose a scale.
                sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
            // Reloading is skipped when the tag already holds this URL. String.valueOf turns a
            // null tag into the text "null", so an untagged view always loads.
            if (!TextUtils.equals(iconUrl, String.valueOf(holder.targetView.getTag()))) {
                holder.targetView.setTag(iconUrl);
                // The listener gets the MetaView so that, on success, it can compare the tag again
                // and drop a response for a URL the view no longer shows.
                ImageLoader.loadImage(
                        context,
                        iconUrl,
                        new IconDownloadListener(holder.targetView),
                        true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * This is a static nested class with a weak reference, so a pending download keeps alive
     * neither the view nor an enclosing model instance.
     */
    private static class IconDownloadListener implements AbstractImageLoader.ImageListener {
        private WeakReference<MetaView> mViewRef;

        public IconDownloadListener(MetaView view) {
            mViewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String su) {
            // The view may have been collected while the request was pending. In that case the
            // result is dropped.
            MetaView view = mViewRef.get();
            if (view == null) {
                return;
            }
            ImageView firstIcon = view.getFirstIcon();
            // The bitmap is applied only if the view still shows this URL, because a rebind to
            // another URL changes the tag first.
            if (su.equals(view.getTag())) {
                Context context = view.getContext();
                if (firstIcon.getLayoutParams() != null) {
                    //按大小屏在代码里控制图片放大缩小
                    ViewGroup.LayoutParams lp2 = firstIcon.getLayoutParams();
                    int bitMapWidth;
                    int bitMapHeight;
                    // With no recorded width, the bitmap's own pixel size is used. Below 1080
                    // pixels wide, the bitmap's size is halved and read as dip; otherwise it is
                    // divided by three. For example, a 60x30 bitmap on a 1440 pixel screen becomes
                    // dip2px(20) by dip2px(10).
                    if (sScreenWidth == 0) {
                        bitMapWidth = bitmap.getWidth();
                        bitMapHeight = bitmap.getHeight();
                    } else if (sScreenWidth < 1080) {
                        bitMapWidth = UIUtils.dip2px(context, (float) bitmap.getWidth() / 2);
                        bitMapHeight = UIUtils.dip2px(context, (float) bitmap.getHeight() / 2);
                    } else {
                        bitMapWidth = UIUtils.dip2px(context, (float) bitmap.getWidth() / 3);
                        bitMapHeight = UIUtils.dip2px(context, (float) bitmap.getHeight() / 3);
                    }
                    // Layout params are reassigned only when the size actually changes, avoiding a
                    // relayout on every identical response.
                    if (lp2.width != bitMapWidth || lp2.height != bitMapHeight) {
                        lp2.width = bitMapWidth;
                        lp2.height = bitMapHeight;
                        firstIcon.setLayoutParams(lp2);
                    }
                    firstIcon.setImageBitmap(bitmap);
                }
                firstIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onErrorResponse(int responeCode) {
            // On failure the icon is hidden whatever the tag holds, while the root and text keep
            // their state.
            MetaView view = mViewRef.get();
            if (view != null) {
                view.hideFirstIcon();
            }
        }
    }

    /**
     * onBindViewData expects the MarkView made by onCreateMarkView. For any other view, targetView
     * stays null.
     */
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        public MetaView targetView;

        public ViewHolder(View view) {
            super(view);
            if (view instanceof MarkView) {
                this.targetView = ((MarkView) view).getMetaView();
            }
        }
    }
}
