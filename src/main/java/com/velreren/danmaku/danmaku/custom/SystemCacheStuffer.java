/*
 * Renders system danmaku (types 8 and 9) by inflating an Android layout, filling its text, icon,
 * button and link-hint views, and capturing the laid-out view as a bitmap that is drawn onto the
 * danmaku canvas; all other types go to the parent spanned stuffer. measure sizes a system danmaku
 * from a StaticLayout of its text, with one width formula for each of the button, plain and linked
 * variants. drawDanmaku works out a paint and a baseline and hands off to drawText, which inflates
 * and renders a fresh view on every call. drawCache drops a button danmaku's cache when the button
 * status changes or its icon has just become available, so the bitmap is rebuilt. The last-seen
 * button status is one field shared by every danmaku drawn through this instance.
 */
package com.velreren.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.SystemDanmaku;
import com.velreren.danmaku.danmaku.model.TopSystemDanmaku;
import com.velreren.danmaku.danmaku.model.android.AndroidDisplayer;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;
import com.velreren.danmaku.utils.DebugUtils;
import com.velreren.danmaku.utils.UIUtils;
import com.velreren.danmaku.widget.StrokeTextView;

public class SystemCacheStuffer extends CustomSpannedCacheStuffer {

    public SystemCacheStuffer(float trackHeightPx) {
        super(trackHeightPx);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        BitmapUtil.setImageHeight((int)mTrackHeightPx);

        // types 8 and 9 are system danmaku
        if (danmaku.getType() == 9 || danmaku.getType() == 8) {

            CharSequence text = danmaku.displayText;
            float trackHeightPx = mTrackHeightPx;

            if (text != null) {
                // The layout width is the text's desired single-line width rounded up, so the text
                // does not wrap and the width and height give the bare text box.
                StaticLayout staticLayout = new StaticLayout(text, paint, (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                float textWidth = staticLayout.getWidth();
                float heigtht = staticLayout.getHeight();

                SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;
                if(systemDanmaku.isButton()) {
                    // Button width counts the text width twice (textWidth and getWidth are the
                    // same value), plus one text height and the button padding; e.g. text 100,
                    // height 20, padding 30 gives 100+20+100+30 = 250.
                    danmaku.paintWidth = (textWidth + heigtht + staticLayout.getWidth() + UIUtils.getDimenFromRes(DanmakuContext.appContext, R.dimen.system_danmaku_btn_width_padding));
                } else if(!systemDanmaku.hasLink()){
                    // Plain text without a link: text width plus one text height plus the shared
                    // padding.
                    danmaku.paintWidth = (textWidth + heigtht + UIUtils.getDimenFromRes(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding));
                } else {
                    // Linked text reserves a second text height on top of the plain width.
                    danmaku.paintWidth = (textWidth + heigtht*2 + UIUtils.getDimenFromRes(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding));
                }
                // Height is the track height whatever the text size, so every system danmaku fills
                // exactly one track.
                danmaku.paintHeight = trackHeightPx;
            }

        } else {
            super.measure(danmaku, paint, fromWorkerThread);
        }
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        if (danmaku.getType() == 8 || danmaku.getType() == 9) {

            TextPaint paint = displayerConfig.getPaint(danmaku, fromWorkerThread);
            // Applies the paint config before the paint's ascent is read for the baseline.
            displayerConfig.applyPaintConfig(danmaku, paint, left, top, false);

            // Ascent is negative, so subtracting it moves top down to the text baseline; drawText
            // adds an ascent back before drawing the bitmap. fromWorkerThread is also passed as
            // borderFill.
            drawText(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, displayerConfig);

        } else {
            super.drawDanmaku(danmaku, canvas, left, top, fromWorkerThread, displayerConfig);
        }
    }

    @Override
    public void drawText(BaseDanmaku danmaku, ICanvas<Canvas> lockedCanvas, float left, float top, TextPaint paint, boolean fromWorkerThread, boolean borderFill, AndroidDisplayer.DisplayerConfig displayerConfig) {
        if (danmaku.getType() == 9 || danmaku.getType() == 8) {

            SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;
            // The square icon is the track height less 1 dp and less two stroke widths,
            // so it fits inside the border.
            int iconHeight = (int) mTrackHeightPx - UIUtils.dip2px(1f);
            float borderWidth = DanmakuContext.appContext.getResources().getDimension(R.dimen.system_stroke_width);
            iconHeight -= Math.round(borderWidth) * 2;

            View view;

            // Buttons and plain messages use different layouts, and only the button layout has the
            // hint, add icon and bar views used below.
            if (systemDanmaku.isButton()) {
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_btn, null);
            } else {
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_text, null);
            }

            //layout and measure system_danmaku_text
            StrokeTextView systemView = (StrokeTextView) view.findViewById(R.id.system_danmaku_text);
            systemView.setText(systemDanmaku.displayText);

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            if (systemDanmaku.fontColor != null) {
                systemView.setTextColor(Color.parseColor(systemDanmaku.fontColor));
            }

            // Text is drawn at 85% of the paint size, in pixel units so it is not scaled again.
            systemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
            // UNSPECIFIED gives the text's natural size; its measured height later sets the
            // link-hint width and the corner radius.
            systemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            //layout and measure system_danmaku_icon
            ImageView iconView = (ImageView) view.findViewById(R.id.system_danmaku_icon);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // params and iconView.getLayoutParams() are the same object, so the icon becomes a
            // square of iconHeight.
            iconView.getLayoutParams().width = iconHeight;
            params.height = iconHeight;
            // The icon size is stored on the danmaku so code outside this method can read it.
            systemDanmaku.iconWidth = iconView.getLayoutParams().width;
            systemDanmaku.iconHeight = iconHeight;

            if (systemDanmaku.isButton()) {

                TextView tv = (TextView) view.findViewById(R.id.system_danmaku_btn_hint);
                ImageView ll = (ImageView) view.findViewById(R.id.system_danmaku_add);
                View bar = view.findViewById(R.id.vbar);
                // The add icon is 17/26 of the icon height and the bar is 18/26, using integer
                // division; e.g. iconHeight 52 gives 34 and 36.
                ll.getLayoutParams().width = iconHeight * 17 / 26;
                ll.getLayoutParams().height = iconHeight * 17 / 26;

                bar.getLayoutParams().height = iconHeight * 18 / 26;
                // setAlpha is only called above HONEYCOMB, so older devices draw the bar fully
                // opaque.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    bar.setAlpha(0.2f);
                }

                DebugUtils.d("system", systemDanmaku.getBtnHint());
                tv.setText(systemDanmaku.getBtnHint());

                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);

                // A clickable button shows the add image; otherwise it shows the ok image.
                if(systemDanmaku.isEnableClick()) {
                    ll.setImageResource(R.drawable.system_danmaku_add);
                } else {
                    ll.setImageResource(R.drawable.system_danmaku_ok);
                }

                tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (systemDanmaku.fontColor != null) {
                    tv.setTextColor(Color.parseColor(systemDanmaku.fontColor));
                }

            } else {
                //layout and measure system_danmaku_click
                ImageView clickView = (ImageView) view.findViewById(R.id.system_danmaku_click);
                // Link or image messages get a hint view half the text height wide, and its start
                // x is the text width plus the icon width less 6 dp; e.g. text 200 and icon 40
                // give 240 minus 6 dp.
                if(systemDanmaku.hasLink() || systemDanmaku.hasImg()) {
                    clickView.getLayoutParams().width = systemView.getMeasuredHeight()/2;
                    clickView.getLayoutParams().height = iconHeight;
                    systemDanmaku.handIconStartX = systemView.getMeasuredWidth() + iconView.getLayoutParams().width - UIUtils.dip2px(6);
                } else {
                    clickView.setVisibility(View.GONE);
                }
            }

            //setup icon view
            Bitmap iconBmp = BitmapUtil.loadBitmapFromCache(systemDanmaku.iconUrl);
            // The icon is looked up by URL in the bitmap cache and rounded; when it is not yet
            // cached the flag is set false so drawCache can rebuild once it arrives.
            iconBmp = BitmapUtil.toRoundBitmap(iconBmp);

            if(iconBmp != null) {
                iconView.setImageBitmap(iconBmp);
                systemDanmaku.setSystemCached(true);
            } else {
                systemDanmaku.setSystemCached(false);
            }

            //refresh background image
            GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
            if (systemDanmaku.borderColor != null) {
                drawable.setStroke(UIUtils.dip2px(DanmakuContext.appContext, 0.8f), Color.parseColor(systemDanmaku.borderColor));
            }

            // isEmpty treats both null and an empty string as no background color.
            if (!TextUtils.isEmpty(systemDanmaku.bgColor)) {
                drawable.setColor(Color.parseColor(systemDanmaku.bgColor));
            }

            // A radius of half the text height, with integer division, rounds the ends into a
            // pill; e.g. height 41 gives 20.
            drawable.setCornerRadius(systemView.getMeasuredHeight() / 2);
            //convert view to bitmap
            Bitmap bmp = convertViewToBitmap(view);

            // Padding raises the bitmap by the danmaku's padding.
            if (danmaku.padding != 0)
                top -= (float) danmaku.padding;

            // For a top system danmaku, the icon size and the actual bitmap width are passed back
            // through updateMeasure after rendering.
            if (danmaku.getType() == 9) {
                TopSystemDanmaku topSystemDanmaku = (TopSystemDanmaku) danmaku;
                topSystemDanmaku.iconWidth = iconView.getLayoutParams().width;
                topSystemDanmaku.iconHeight = iconView.getLayoutParams().height;
                topSystemDanmaku.updateMeasure(bmp.getWidth());
            }

            displayerConfig.applyPaintConfig(danmaku, paint, left, top, false);
            // Adding the text view's (negative) ascent moves back up from the baseline set in
            // drawDanmaku; it uses the 85%-size paint, not the paint that made the first shift.
            lockedCanvas.drawBitmap(bmp, left, top + systemView.getPaint().ascent(), paint);

        } else {
            super.drawText(danmaku, lockedCanvas, left, top, paint, fromWorkerThread, borderFill, displayerConfig);
        }

    }

    /**
     * Lays the view out at its wrap-content size at the origin and returns its drawing cache,
     * which may be null.
     */
    private Bitmap convertViewToBitmap(View systemView) {
        systemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        systemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        systemView.layout(0, 0, systemView.getMeasuredWidth(), systemView.getMeasuredHeight());

        systemView.buildDrawingCache();
        Bitmap cache = systemView.getDrawingCache();
        if (cache != null) {
            DebugUtils.i("DanmakuStyleUtils", "----------------------- cache.getConfig() = " + cache.getConfig());
        }

        return cache;
    }

    /**
     * -1 means no button status has been seen yet; the field is shared by every button danmaku
     * drawn by this stuffer.
     */
    private int mLastSystemStatus = -1;

    @Override
    public boolean drawCache(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, Paint p, TextPaint textPaint) {
        boolean isSystemDanmaku = DanmakuUtils.isSystemDanmaku(danmaku);

        if (isSystemDanmaku) {
            SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;

            if(systemDanmaku.isButton()) {

                // The first button seen only records its status; a later change destroys the cache
                // and returns false, so no cached bitmap is drawn this pass.
                if(mLastSystemStatus == -1) {
                    mLastSystemStatus = systemDanmaku.getBtnStatus();
                    DebugUtils.d("system ", mLastSystemStatus + " init");

                } else if(mLastSystemStatus != systemDanmaku.getBtnStatus()) {
                    mLastSystemStatus = systemDanmaku.getBtnStatus();
                    if(danmaku.cache != null) {
                        danmaku.cache.destroy();
                        danmaku.cache = null;
                    }
                    DebugUtils.d("system ", mLastSystemStatus + " new");
                    return false;
                }

                // When the bitmap was built before the icon was cached, the cache is dropped so it
                // is rebuilt with the icon, and the flag stops this from repeating.
                if(!systemDanmaku.isSystemCached() && BitmapUtil.isBitmapCached(systemDanmaku.iconUrl)) {
                    if(danmaku.cache != null) {
                        danmaku.cache.destroy();
                        danmaku.cache = null;
                    }

                    systemDanmaku.setSystemCached(true);
                }
            }
        }

        // The animation is drawn over the cached bitmap only when the parent actually drew the
        // cache.
        boolean isCacheDrawed = super.drawCache(danmaku, canvas, left, top, p, textPaint);
        if(isCacheDrawed && isSystemDanmaku) {
            SystemDanmaku systemDanmaku = (SystemDanmaku) danmaku;
            systemDanmaku.drawAnimtion(canvas);
        }

        return isCacheDrawed;
    }
}
