/*
 * Builds BulletImage records for resource, file, emoji, gradient and rounded-background images,
 * numbering their textures from one shared list of keys. A key's texture id is its list index plus
 * 2, so the first new key gets id 2, and id 1 marks the placeholder bitmap. When a key is already
 * in the list, the record is marked cached and carries no bitmap. Otherwise the new bitmap is
 * attached and the key is appended. clearCache empties the list, so numbering restarts at 2 after
 * it.
 */
package com.iqiyi.acg.comic.creader.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 弹幕图片生成器，用于生成一些常见的较为固定的弹幕图片，并按键缓存已分配的纹理ID。
 */
public class BulletImageFactory {

    /**
     * Decoded once and then shared; createBitmapImage reads it without loading it, so it stays
     * null until getPlaceholder has run.
     */
    private static Bitmap placeholderBitmap;
    /**
     * A key's position in this list decides its texture id. Keys are only appended, or removed all
     * at once by clearCache; removing just one would shift the ids of all later keys.
     */
    private static List<String> cacheKeys = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 清除所有缓存的图片键。
     */
    public static void clearCache() {
        cacheKeys.clear();
    }

    public static Bitmap getPlaceholder(Context context, int placeholderId) {
        // Only the first call decodes; later calls return the same bitmap even for a different
        // placeholderId.
        if (placeholderBitmap == null) {
            Bitmap origin = BitmapFactory.decodeResource(context.getResources(), placeholderId);
            placeholderBitmap = BitmapUtil.processBitmap(origin, 0);
        }
        return placeholderBitmap;
    }

    /**
     * 创建资源文件图片。
     * @param context 资源上下文。
     * @param imageId 图片资源。
     * @return 创建的图片。
     */
    public static BulletImage createResImage(Context context, int imageId) {
        // Mode 3 is the default for both resource and file images.
        return createResImage(context, imageId, 3);
    }

    /**
     * 创建资源文件图片。
     * @param context 资源上下文。
     * @param imageId 图片资源。
     * @return 创建的图片。
     */
    public static BulletImage createResImage(Context context, int imageId, int mode) {
        // The resource is decoded before the cache lookup, so a cached key still costs one decode.
        // A resource that fails to decode returns null even if its key is cached.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), imageId);
        if(bm == null)
            return null;
        // 管理图片资源，避免重复加载。
        String key = "res_" + imageId;
        BulletImage ret = new BulletImage();
        ret.mode = mode;
        // For example, with cacheKeys = [a, b], a repeat of b (index 1) gets id 3. A new key gets
        // size 2 + 2 = 4 and is appended at index 2, which maps back to 4.
        int index = cacheKeys.indexOf(key);
        if(index != -1){
            ret.cached = true;
            ret.textureId = index + 1 + 1;
        } else {
            ret.textureId = cacheKeys.size() + 1 + 1;
            ret.cached = false;
            ret.bitmap = bm;
            cacheKeys.add(key);
        }
        return ret;
    }

    /**
     * 创建圆角矩形图片。
     * @param borderWidth 边框厚度。
     * @param borderColor 边框颜色。
     * @param backgroundColor 背景颜色。
     * @param fontSize 字体大小。
     * @param radius 圆角半径。
     * @return 圆角矩形图片。
     */
    public static Bitmap createRoundRectBitmap(float borderWidth, int borderColor, int backgroundColor, float fontSize, float radius) {
        // The bitmap is fontSize tall and 1.2 × fontSize wide, both truncated; for example, 40
        // gives 48 × 40. A fontSize below 1 gives a zero size, which Bitmap.createBitmap rejects.
        int height = (int) fontSize;
        int width = (int) ((double) fontSize * 1.2d);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(backgroundColor);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, p);
        if (borderWidth > 0) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(borderWidth);
            p.setColor(borderColor);
            // A stroke is centered on its path, so insetting by half the width keeps the whole
            // border inside the bitmap.
            rectF.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rectF, radius, radius, p);
        }
        return output;
    }

    /**
     * 创建弹幕图片的封装。若路径为空或对应的图片无法被成功生成，则使用占位图。
     * @param filePath 图片路径。
     * @param narrow 是否将图片压缩窄。
     * @param maxPixel 图片最大像素。
     * @return 返回封装的弹幕图片。
     */
    public static BulletImage createBitmapImage(String filePath, boolean narrow, int maxPixel) {
        return createBitmapImage(filePath, narrow, maxPixel, 3);
    }

    /**
     * 创建弹幕图片的封装。若路径为空或对应的图片无法被成功生成，则使用占位图。
     * @param filePath 图片路径。
     * @param narrow 是否将图片压缩窄。
     * @param maxPixel 图片最大像素。
     * @return 返回封装的弹幕图片。
     */
    public static BulletImage createBitmapImage(String filePath, boolean narrow, int maxPixel, int mode) {
        BulletImage cache = new BulletImage();

        // A null or empty path takes the placeholder without touching the key list, and mode keeps
        // its default of 0 on this path.
        if(TextUtils.isEmpty(filePath)){
            cache.textureId = 1;
            cache.bitmap = placeholderBitmap;
            cache.cached = false;
            return cache;
        }

        // The file is loaded before the cache lookup, so a cached path still pays for one load.
        Bitmap output = BitmapUtil.loadBitmap(filePath, narrow, maxPixel);

        cache.mode = mode;
        int index = cacheKeys.indexOf(filePath);
        if(index != -1){
            cache.cached = true;
            cache.textureId = index + 1 + 1;
        } else {
            // A failed load uses placeholder id 1 and adds no key, so the same path is tried again
            // next time.
            if(output == null) {
                cache.textureId = 1;
                cache.bitmap = placeholderBitmap;
                cache.cached = false;
            } else {
                cache.textureId = cacheKeys.size() + 1 + 1;
                cache.cached = false;
                cache.bitmap = output;
                cacheKeys.add(filePath);
            }
        }
        return cache;
    }

    /**
     * 创建Emoji表情渲染的弹幕图片。
     * @param emoji Emoji字符串。
     * @return 对应表情字符串的图片。
     */
    public static BulletImage createEmojiImage(String emoji) {
        // Strings that are not emoji return null and are never added to the key list.
        if (EmojiChecker.isEmoji(emoji) == false) {
            return null;
        }

        String key = "emoji_" + emoji;
        // Emoji are always drawn at a fixed text size of 80.
        int height = 80;
        BulletImage ret = new BulletImage();
        ret.mode = 0;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            ret.cached = true;
            ret.textureId = index + 1 + 1;
        } else {
            // If renderTextBitmap returns null, the record still gets a new id and the key is
            // appended, so later calls report it as cached.
            Bitmap bm = renderTextBitmap(emoji, height);
            ret.textureId = cacheKeys.size() + 1 + 1;
            ret.cached = false;
            ret.bitmap = bm;
            cacheKeys.add(key);
        }
        return ret;
    }

    /**
     * 创建多色渐变的弹幕图片。
     * @param colors 至少两个颜色。
     * @param orientation 矩形水平/垂直/斜向。
     * @return 图片封装。
     */
    public static BulletImage createGradientImage(int[]colors, TextStyle.GradientOrientation orientation) {
        // LinearGradient needs at least two colors, so shorter arrays return null before reaching
        // renderGradientBitmap.
        if(colors.length < 2)
            return null;
        // Every color and the orientation make the key, so only identical gradients share one
        // texture.
        String key = "texfill_" + Arrays.toString(colors) + "_" + orientation;
        int height = 80;

        BulletImage bulletImage = new BulletImage();
        bulletImage.mode = 1;
        int index = cacheKeys.indexOf(key);
        if (index != -1) {
            bulletImage.cached = true;
            bulletImage.textureId = index + 1 + 1;
        } else {
            Bitmap bm = renderGradientBitmap(colors, height, orientation);
            bulletImage.textureId = cacheKeys.size() + 1 + 1;
            bulletImage.cached = false;
            bulletImage.bitmap = bm;
            cacheKeys.add(key);
        }
        return bulletImage;
    }

    public static BulletImage createBackgroundImage(float borderWidth, int borderColor, int backgroundColor, float fontSize, float radius) {
        // The font size is capped at 66.666664 before it goes into the key, so all larger sizes
        // share one texture.
        fontSize = fontSize > 66.666664F ? 66.666664F : fontSize;

        // Every parameter is in the key, so any difference in border, colors, size or radius makes
        // a new texture.
        String key = "bg_" + borderWidth + "_" + borderColor + "_" + backgroundColor + "_" + fontSize + "_" + radius;
        BulletImage ret = new BulletImage();
        ret.mode = 1;
        int index = cacheKeys.indexOf(key);
        if(index != -1){
            ret.cached = true;
            ret.textureId = index + 1 + 1;
        } else{
            Bitmap bm = createRoundRectBitmap(borderWidth, borderColor, backgroundColor, fontSize, radius);
            ret.textureId = cacheKeys.size() + 1 + 1;
            ret.cached = false;
            ret.bitmap = bm;
            cacheKeys.add(key);
        }
        return ret;
    }

    /**
     * 渲染渐变色对象。
     * @param colors 多种渐变色。
     * @param height 高度。
     * @return 渐变色位图。
     */
    public static Bitmap renderGradientBitmap(int[]colors, float height, TextStyle.GradientOrientation orientation) {
        int h = (int) height;
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        // The gradient axis spans the square: top to bottom for VERTICAL, left to right for
        // HORIZONTAL, and corner to corner for every other orientation.
        if(orientation == TextStyle.GradientOrientation.VERTICAL){
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = h;
        } else if(orientation == TextStyle.GradientOrientation.HORIZONTAL){
            x1 = 0;
            y1 = 0;
            x2 = h;
            y2 = 0;
        } else {
            x1 = 0;
            y1 = 0;
            x2 = h;
            y2 = h;
        }
        Paint p = new Paint();
        p.setTextSize(height);
        // CLAMP extends the end colors past the axis, and null positions spread the colors evenly;
        // for example, three colors sit at 0, 0.5 and 1.
        p.setShader(new LinearGradient(x1, y1, x2, y2, colors, null, Shader.TileMode.CLAMP));
        // The output is an h × h square, for example 80 × 80 for the callers in this class.
        Bitmap output = Bitmap.createBitmap(h, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, h, h);
        canvas.drawRect(rect, p);
        return output;
    }

    /**
     * 渲染生成文字位图。
     * @param text 文字。
     * @param height 高度。
     * @return 文字位图。
     */
    public static Bitmap renderTextBitmap(String text, float height) {
        if (TextUtils.isEmpty(text))
            return null;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(height);
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.LEFT);
        // ascent() is negative, so baseY is the distance from the top to the baseline, which puts
        // the top of the glyphs at y = 0.
        float baseY = -p.ascent();
        int width = (int) (p.measureText(text));
        // The height is ascent plus descent, truncated, and the width is the measured advance,
        // truncated.
        int frameHeight = (int) (baseY + p.descent());
        Bitmap output = null;
        // A zero width or height would make createBitmap throw, so such text yields null.
        if(width > 0 && frameHeight > 0){
            output = Bitmap.createBitmap(width, frameHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawText(text, 0, baseY, p);
        }
        return output;
    }
}
