/*
 * Turns role danmaku and type 10 danmaku into spanned text that puts an image inline with the
 * message, then lets the superclass measure and draw it. measure builds displayText through
 * setDanmakuSpannableText: a rounded avatar from the content text for roles, a square star picture
 * for type 10. The danmaku's avatar-cached and star-cached flags record whether the image was
 * already cached when that text was built. On each drawCache call, once the image has since become
 * cached, the text is rebuilt, the old drawing cache is destroyed, the flag is set and false is
 * returned instead of drawing.
 */
package com.velreren.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.velreren.danmaku.contract.contants.DanmakuContentType;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.IDrawingCache;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;
import com.velreren.danmaku.widget.RoundedImageSpan;
import com.velreren.danmaku.widget.SquareImageSpan;

import java.util.ArrayList;
import java.util.List;

public class CustomSpannedCacheStuffer extends SpannedCacheStuffer {

    public CustomSpannedCacheStuffer(float textSize) {
        super(textSize);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Only role types and type 10 get image text; every other type goes straight to the
        // superclass measure.
        if(DanmakuContentType.isRole(danmaku.type) || 10 == danmaku.type){
            if(mProxy != null){
                mProxy.prepareDrawing(danmaku, fromWorkerThread);
            }
            setDanmakuSpannableText(danmaku);
        }
        // Runs after displayText is replaced, so the measured size includes the image span and
        // emotion replacements.
        super.measure(danmaku, paint, fromWorkerThread);
    }

    private void setDanmakuSpannableText(BaseDanmaku danmaku) {

        // The raw text is preferred; the current displayText is the fallback when it is empty.
        String originText = TextUtils.isEmpty(danmaku.getText())? danmaku.displayText.toString() : danmaku.getText() ;
        CharSequence text = "";
        if(DanmakuContentType.isRole(danmaku.type)){
            // Snapshot of cache state at build time; drawCache compares it later to detect that
            // the real image has arrived.
            danmaku.setAvatarCached(BitmapUtil.isBitmapCached(danmaku.getContentText()));
            Bitmap bitmap = loadBitmap(danmaku.getContentText());
            ImageSpan iconSpan = new RoundedImageSpan(DanmakuContext.appContext, bitmap, this.mTrackHeightPx);
            // Builds "# name: text", where the leading '#' placeholder carries the avatar span.
            text = this.getSpannableContent(iconSpan, " ", danmaku.getUserName(), ": ", originText);
        }else if(10 == danmaku.type) {
            danmaku.setStarPicCached(BitmapUtil.isBitmapCached(danmaku.getStarPicture()));
            Bitmap bitmap = loadBitmap(danmaku.getStarPicture());
            ImageSpan iconSpan = new SquareImageSpan(DanmakuContext.appContext, bitmap , this.mTrackHeightPx);
            // Builds "回复#：text"; the placeholder sits at index 2, after the two-character prefix.
            text = this.getSpannableContent("回复", iconSpan, "：", originText);
        }

        CharSequence danmakuText = text;

        // The check runs on the plain text, but the replacement runs on the spanned text so the
        // image span is kept.
        if (DanmakuUtils.isContainEmotion(originText)) {
            danmakuText = DanmakuUtils.replaceContentWithEmotionIfContain(DanmakuContext.appContext, text, (int)danmaku.textSize);
        }
        danmaku.displayText = danmakuText;
    }

    // 获取对应url的bitmap
    private Bitmap loadBitmap(String url) {
        // When BitmapUtil.loadBitmap returns null, the default avatar is used instead.
        Bitmap bitmap = BitmapUtil.loadBitmap(url);
        if (bitmap == null) {
            bitmap = BitmapUtil.getDefaultAvatar(DanmakuContext.appContext);
        }
        return bitmap;
    }

    // 可显示文本和图片
    private CharSequence getSpannableContent(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }

        // Each ImageSpan argument becomes a one-character '#' placeholder whose index is recorded.
        // Other arguments are appended through their string form.
        StringBuffer data = new StringBuffer();
        List<ImageSpan> imageSpans = new ArrayList<ImageSpan>();
        List<Integer> imagePos = new ArrayList();
        for (Object arg : args) {
            if (arg instanceof ImageSpan) {
                data.append("#");
                imageSpans.add((ImageSpan) arg);
                imagePos.add(data.length() - 1);
                continue;
            }
            data.append(arg);
        }
        SpannableString spanText = new SpannableString(data);
        for (int index = 0; index < imageSpans.size(); index++) {
            int start = imagePos.get(index);
            // A span is set only when at least one character follows its placeholder. For (span, "
            // ", name) the placeholder is at 0 and the length is at least 2, so it applies. A
            // placeholder that is the last character stays plain '#'.
            if (spanText.length() > start + 1) {
                spanText.setSpan(imageSpans.get(index), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanText;
    }


    @Override
    public boolean drawCache(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, Paint alphaPaint, TextPaint paint) {

        if(10 == danmaku.type){
            // The star picture is now cached, but the text was built before it was.
            if(BitmapUtil.isBitmapCached(danmaku.getStarPicture()) && !danmaku.isStarPicCached()) {
                setDanmakuSpannableText(danmaku);
                IDrawingCache<?> cache = danmaku.drawingCache;
                if (cache != null) {
                    // The cache was drawn from text built before the picture was cached, so it is
                    // dropped to be redrawn from the rebuilt text.
                    cache.destroy();
                    danmaku.drawingCache = null;
                }
                danmaku.setStarPicCached(true);
                // Skips the superclass draw for this call rather than drawing the stale cache.
                return false ;
            }
        }else if(8 == danmaku.type) {
            // Same refresh for type 8, keyed on the avatar image from the content text; here the
            // cache is dropped before the text is rebuilt.
            if(BitmapUtil.isBitmapCached(danmaku.getContentText()) && !danmaku.isAvatarCached()){
                IDrawingCache<?> cache = danmaku.drawingCache;
                if (cache != null) {
                    cache.destroy();
                    danmaku.drawingCache = null;
                }
                setDanmakuSpannableText(danmaku);
                danmaku.setAvatarCached(true);
                return false ;
            }
        }

        // No pending image refresh, so normal cached drawing proceeds.
        return super.drawCache(danmaku, canvas, left, top, alphaPaint, paint);
    }
}
