/*
 * Shows a card mark in one reused TextView: a text label styled by the mark's type, or, when the
 * mark has no text, a bitmap loaded through ImageLoader and set as the background.
 * onCreateMarkView must run before onBindMarkData, which uses targetView directly, and each bind
 * resets the view first so state from one branch does not leak into the next. Image results arrive
 * in IconDownloadListener, which checks the view's tag against the URL and sizes the view from the
 * bitmap and the static sScreenWidth cached during binding.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TextMarkViewHolder extends MarkViewHolder<_B> {
    // 默认文字标签颜色
    protected static int sDefaultTextColor1 = 0xFFFF6201;
    protected static int sDefaultTextColor2 = 0xFFFF4E00;
    protected static int sDefaultTextColor3 = 0xFFB4B4B4;

    public TextView targetView;

    public TextMarkViewHolder(MarkViewType markType, boolean traditional) {
        super(markType, traditional);
    }

    @Override
    public View onCreateMarkView(Context mContext, ResourcesToolForPlugin mResourceTool) {
        // Created only on the first call; later calls return the same view with whatever state
        // earlier binds left on it.
        if (targetView == null) {
            targetView = new TextView(mContext);
        }

        return targetView;
    }

    @Override
    public void onBindMarkData(Context mContext, ResourcesToolForPlugin mResourceTool, AbstractCardModel model,
                               AbstractCardModel.ViewHolder vh, _MARK markData, _B blockItem, String rseat) {
        // Resets state that branches below change, such as type 4's drawable and gravity or type
        // 3's single line, because the same view is rebound; it stays hidden until a text branch
        // ends or an image load succeeds.
        targetView.setVisibility(View.GONE);
        targetView.setTag(null);
        targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        targetView.setSingleLine(false);
        targetView.setGravity(Gravity.TOP | Gravity.START);
        // Null or empty text selects the image path, where markData.img wins over the icon
        // resolved from markData.n; with both empty no load starts and the view stays hidden.
        if (markData.t == null || markData.t.equals("")) {
            // 无文字时显示图片标签
            targetView.setPadding(0, 0, 0, 0);
            targetView.setText("");
            String url = null;
            if (!StringUtils.isEmpty(markData.img)) {
                // 优先使用指定的标签位图地址
                url = markData.img;
            } else if (!TextUtils.isEmpty(markData.n)) {
                // 处理预定义的标签位图
                url = DynamicIconResolver.getIconCachedUrl(mContext, markData.n, isTraditionalChinese);
            }
            if (!StringUtils.isEmpty(url)) {
                // Cached once in the shared static, on the first image bind with a context, for
                // the scaling done in IconDownloadListener.
                if (sScreenWidth == 0) {
                    if (mContext != null) {
                        sScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    }
                }
                // The tag names the URL this view now expects, so a late load for an earlier URL
                // fails the check in onSuccessResponse and is dropped.
                targetView.setTag(url);
                ImageLoader.loadImage(mContext, url, new IconDownloadListener(targetView), true);
            }
        } else {
            // Removes a bitmap background from an earlier image bind and undoes the bold typeface
            // that type 1 sets.
            targetView.setBackgroundDrawable(null);
            if (targetView.getTypeface() != Typeface.DEFAULT) {
                targetView.setTypeface(Typeface.DEFAULT);
            }

            // Type 2 and any value other than 1, 3, 4 or 5 get the default styling.
            if (markData.type == 1) {
                onBindMarkDataType1(markData);
            } else if (markData.type == 3) {
                onBindMarkDataType3(markData, mContext, mResourceTool);
            } else if (markData.type == 4) {
                onBindMarkDataType4(markData);
            } else if (markData.type == 5) {
                // 颜色由数据动态配置
                onBindMarkDataType5(markData);
            } else {
                onBindMarkDataTypeDefault(markData, rseat);
            }

            targetView.setVisibility(View.VISIBLE);
        }
    }

    protected void onBindMarkDataType1(_MARK markData) {
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
        targetView.setTextColor(sDefaultTextColor1);
        targetView.setText(markData.t);

        // 设置粗体
        if (targetView.getTypeface() != Typeface.DEFAULT_BOLD) {
            targetView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    protected void onBindMarkDataType3(_MARK markData, Context mContext, ResourcesToolForPlugin mResourceTool) {
        targetView.setSingleLine();
        // Integer halving, so an odd padding rounds down.
        targetView.setPadding(sDefaultHorizontalPadding / 2, 0, sDefaultHorizontalPadding / 2, 0);
        targetView.setTextColor(0xFFFFFFFF);
        targetView.setText(markData.t);
    }

    protected void onBindMarkDataType4(_MARK markData) {
        targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
        // This gap is in pixels and does not scale with density.
        targetView.setCompoundDrawablePadding(10);
        targetView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
        targetView.setTextColor(sDefaultTextColor3);
        targetView.setSingleLine();
        targetView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        targetView.setText(markData.t);
    }

    protected void onBindMarkDataType5(_MARK markData) {
        // 设置文字大小,文字颜色
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);

        int textColor = getColorFromColorMap(markData.t_color, sDefaultTextColor);
        targetView.setBackgroundColor(getColorFromColorMap(markData.t_bg, sDefaultBackColor));

        targetView.setTextColor(textColor);
        targetView.setText(markData.t);
    }

    protected void onBindMarkDataTypeDefault(_MARK markData, String rseat) {
        // 默认处理方式
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        targetView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding, sDefaultHorizontalPadding, sDefaultVerticalPadding);
        targetView.setTextColor(sDefaultTextColor);
        targetView.setText(markData.t);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    /**
     * Holds the view weakly so a pending load does not keep a discarded view alive; if it was
     * collected the result is ignored.
     */
    private static class IconDownloadListener implements AbstractImageLoader.ImageListener {
        private WeakReference<TextView> mViewRef;

        public IconDownloadListener(TextView iv) {
            mViewRef = new WeakReference<TextView>(iv);
        }

        @Override
        public void onSuccessResponse(Bitmap bmp, String imgUrl) {
            TextView tv = mViewRef.get();
            if (tv == null || TextUtils.isEmpty(imgUrl) || !imgUrl.equals(tv.getTag())) return;
            Context ctx = tv.getContext();
            tv.setBackgroundDrawable(new BitmapDrawable(bmp));

            // Resizes only inside a RelativeLayout: with sScreenWidth 0 the raw pixel size is
            // used, below 1080 it is halved, otherwise divided by three before UIUtils.dip2px; a
            // 60x30 bitmap passes 30 and 15 at width 720, and 20 and 10 at 1080.
            if (tv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();

                if (sScreenWidth == 0) {
                    lp.width = bmp.getWidth();
                    lp.height = bmp.getHeight();
                } else if (sScreenWidth < 1080) {
                    lp.width = UIUtils.dip2px(ctx, (float) bmp.getWidth() / 2);
                    lp.height = UIUtils.dip2px(ctx, (float) bmp.getHeight() / 2);
                } else {
                    lp.width = UIUtils.dip2px(ctx, (float) bmp.getWidth() / 3);
                    lp.height = UIUtils.dip2px(ctx, (float) bmp.getHeight() / 3);
                }

                tv.setLayoutParams(lp);
            }
            tv.setVisibility(View.VISIBLE);
        }

        /**
         * Errors are ignored, leaving the view hidden as the bind left it.
         */
        @Override
        public void onErrorResponse(int arg1) {
        }
    }
}
