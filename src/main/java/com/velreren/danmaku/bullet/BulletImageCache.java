/*
 * Turns images, animation frames, text and generated shapes into ImageDescription entries, each
 * with a numeric id that the caller uses to tell bitmaps apart. Every public load or build method
 * first builds a string key from its inputs and looks it up in the shared cacheKeys list. On a hit
 * it returns only the id with hasCached set and no bitmap; on a miss it makes the bitmap, appends
 * the key and returns both. An entry's id is always its list index plus 2, and id 1 is kept for
 * the default bitmap, so every caller must go through this one instance and clearCache restarts
 * the numbering at 2.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.velreren.danmaku.bullet.animation.WebpAnimation;
import com.velreren.danmaku.bullet.animation.WebpAnimationCompositor;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.util.BitmapUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulletImageCache {

    /**
     * Filled only by getDefaultBitmap and used by loadImage for an empty url or a failed download;
     * until that method has run it is null.
     */
    private Bitmap defaultBitmap;
    /**
     * Index i here stands for image id i + 2; keys are only appended, never removed one by one, so
     * earlier ids stay stable until clearCache.
     */
    private List<String> cacheKeys;

    public BulletImageCache() {
        cacheKeys = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * 当清空缓存的时候，也清空cacheKeys
     */
    public void clearCache() {
        // After this the next new key gets id 2 again, so ids handed out before the clear can now
        // point at different content.
        cacheKeys.clear();
    }

    /**
     * Returns null if the raw resource does not decode as a WebP animation; otherwise one entry
     * per frame, in frame order.
     */
    public List<ImageDescription> loadFrames(Context context, int resourceId, ImageDescription.Padding padding) {
        InputStream input = context.getResources().openRawResource(resourceId);
        WebpAnimation webpAnimation = WebpAnimation.fromStream(input);
        if (webpAnimation == null) {
            return null;
        }
        List<ImageDescription> listResult = new ArrayList<ImageDescription>();
        WebpAnimationCompositor webpAnimationCompositor = new WebpAnimationCompositor(webpAnimation);

        for (int index = 0; index < webpAnimation.getFrameCount(); index++) {
            ImageDescription imageDescription = new ImageDescription();
            imageDescription.padding = padding;
            // Type 2 marks an animation frame, the same value loadAnimation uses.
            imageDescription.imageType = 2;

            // Key is resourceId_padding_frameIndex, for example resource 7, padding "P", frame 3
            // gives "7_P_3", so each frame is cached on its own and a padding change means new
            // keys.
            String md5 = resourceId + "" + "_" + padding.toString() + "_" + index + "";
            int imageId = cacheKeys.indexOf(md5);
            if (imageId != -1) {
                imageDescription.hasCached = true;
                // A cached frame carries only its id; bitmap, duration and loopCount are left
                // unset and the loop goes on to the next frame.
                imageDescription.imageId = imageId + 1 + 1;
                //会修改imageId，不能return出去
            } else {
                //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
                Bitmap bitmap = Bitmap.createBitmap(webpAnimation.getWidth(), webpAnimation.getHeight(), Bitmap.Config.ARGB_8888);

                // Frames are only rendered on a miss, into a fresh canvas-sized ARGB_8888 bitmap;
                // the returned value is kept as the frame's duration.
                long duration = webpAnimationCompositor.renderFrame(index, bitmap);
                imageDescription.imageId = cacheKeys.size() + 1 + 1;
                imageDescription.hasCached = false;
                imageDescription.bitmap = bitmap;
                imageDescription.duration = duration;
                imageDescription.loopCount = webpAnimation.getLoopCount();

                cacheKeys.add(md5);
            }
            listResult.add(imageDescription);
        }
        return listResult;
    }

    public ImageDescription loadResource(Context context, int resourceId, ImageDescription.Padding padding) {
        return loadResource(context, resourceId, padding, 3);
    }

    /**
     * The resource is decoded before the key lookup, even when the key is already cached. If
     * decoding fails, the description comes back with its default fields, with no id, padding or
     * type set.
     */
    public ImageDescription loadResource(Context context, int resourceId, ImageDescription.Padding padding, int imageType) {
        ImageDescription imageDescription = new ImageDescription();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            //图片加载失败
            return imageDescription;
        }
        // Key is resourceId_padding; imageType is not part of it, so the same resource and padding
        // share one id whatever type is passed.
        String md5 = resourceId + "" + "_" + padding.toString();
        imageDescription.imageType = imageType;
        imageDescription.padding = padding;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;

            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    public List<ImageDescription> loadAnimation(String url, ImageDescription.Padding padding) {
        return loadAnimation(url, padding, true, -1);
    }

    public List<ImageDescription> loadAnimation(String url, ImageDescription.Padding padding, boolean isNet) {
        return loadAnimation(url, padding, isNet, -1);
    }

    /**
     * isNet chooses between fetching url over the network and reading it as a local file path; a
     * _loopCount of -1 keeps the animation's own loop count. Returns null when no animation is
     * obtained.
     */
    public List<ImageDescription> loadAnimation(String url, ImageDescription.Padding padding, boolean isNet, int _loopCount) {
        WebpAnimation webpAnimation;
        if (isNet) {
            webpAnimation = BitmapUtil.getWebpFromUrl(url);
        } else {
            webpAnimation = BitmapUtil.getWebpFromFile(url);
        }
        if (webpAnimation == null) {
            return null;
        }

        List<ImageDescription> listResult = new ArrayList<ImageDescription>();
        WebpAnimationCompositor webpAnimationCompositor = new WebpAnimationCompositor(webpAnimation);
        for (int index = 0; index < webpAnimation.getFrameCount(); index++) {
            ImageDescription imageDescription = new ImageDescription();
            imageDescription.padding = padding;
            imageDescription.imageType = 2;

            // Same per-frame key scheme as loadFrames, but built from the url string instead of a
            // resource id.
            String md5 = url + "_" + padding.toString() + "_" + index + "";
            int imageId = cacheKeys.indexOf(md5);
            if (imageId != -1) {
                imageDescription.hasCached = true;
                imageDescription.imageId = imageId + 1 + 1;
                //会修改imageId，不能return出去
            } else {

                Bitmap bitmap = Bitmap.createBitmap(webpAnimation.getWidth(), webpAnimation.getHeight(), Bitmap.Config.ARGB_8888);
                long dulation = webpAnimationCompositor.renderFrame(index, bitmap);
                //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
                imageDescription.imageId = cacheKeys.size() + 1 + 1;
                imageDescription.hasCached = false;
                imageDescription.bitmap = bitmap;
                imageDescription.duration = dulation;
                // Only a newly rendered frame gets a loopCount; a cached frame is returned with
                // the id alone.
                if (_loopCount == -1) {
                    imageDescription.loopCount = webpAnimation.getLoopCount();
                } else {
                    imageDescription.loopCount = _loopCount;
                }
                cacheKeys.add(md5);
            }
            listResult.add(imageDescription);
        }
        return listResult;
    }


    public ImageDescription loadImage(String url, boolean isRound, int strokeColor, int[] allColors, ImageDescription.Padding padding) {
        return loadImage(url, isRound, strokeColor, allColors, padding, 3, "");
    }

    public ImageDescription loadImage(String url, boolean isRound, int strokeColor, int[] allColors, ImageDescription.Padding padding, int imageType) {
        return loadImage(url, isRound, strokeColor, allColors, padding, imageType, "");
    }

    /**
     * 加载图片并生成数据描述
     *
     * @param url         图片地址
     * @param isRound     是否画成圆角
     * @param strokeColor 如果有描边，描边颜色
     * @param allColors   背景整体颜色
     * @param padding     图片位置信息
     * @param imageType   图片来源的类型
     * @param post        不为空时追加到缓存key的结尾
     * @return 数据描述文件
     */
    public ImageDescription loadImage(String url, boolean isRound, int strokeColor, int[] allColors, ImageDescription.Padding padding, int imageType, String post) {
        // Padding is set before the empty-url check, so even the default-image result carries it;
        // imageType is not set on that path.
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.padding = padding;
        //地址为空，给一个默认图片
        if (TextUtils.isEmpty(url)) {
            // Id 1 lies below every id made from cacheKeys (index plus 2), and hasCached stays
            // false so the caller takes the bitmap from this description each time.
            imageDescription.imageId = 1;
            imageDescription.bitmap = defaultBitmap;
            imageDescription.hasCached = false;
            return imageDescription;
        }
        // The key covers url, strokeColor, the first and last background colours and post; isRound
        // and padding are not in it. For example url "u", stroke 5, colours {1,2,3} and post "p"
        // give "u_5_1_3_p".
        String md5 = url + "_" + strokeColor;
        if (allColors != null && allColors.length > 0) {
            md5 = md5 + "_" + allColors[0] + "_" + allColors[allColors.length - 1];
        }
        //如果post不为空，会添加结尾
        if (!TextUtils.isEmpty(post)) {
            md5 = md5 + "_" + post;
        }
        imageDescription.imageType = imageType;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasBitmap = true;//缓存存在，一定有bitmap
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            /**
             * 可能出现的问题，两个url指向了同一个图片要如何处理？
             */
            Bitmap bitmap = BitmapUtil.loadBitmap(url);
            if (bitmap == null) {
                imageDescription.hasBitmap = false;
                //该url对应的图片加载失败，需要用默认的图片
                md5 = md5.replace(url, "DefaultNetImage");
                imageId = cacheKeys.indexOf(md5);
                if (imageId != -1) {
                    //默认图片已经内存中了
                    imageDescription.hasCached = true;
                    imageDescription.imageId = imageId + 1 + 1;
                    // Returns early with hasBitmap false and hasCached true, so the caller reuses
                    // the default bitmap already held under that id.
                    return imageDescription;
                } else {
                    bitmap = defaultBitmap;
                }
            } else {
                //有图片了，不是默认图片
                imageDescription.hasBitmap = true;
            }
            //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            // Rounding and stroking happen after the key is chosen, on either the fetched or the
            // default bitmap.
            if (isRound) {
                imageDescription.bitmap = BitmapUtil.toRoundBitmapWithStroke(bitmap, strokeColor, allColors);
            } else {
                imageDescription.bitmap = bitmap;
            }
            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    public ImageDescription loadText(String text) {
        // Text rejected by RootHandler.isValidText yields null and adds nothing to the cache.
        if(!RootHandler.isValidText(text)){
            return null;
        }
        // The raw text itself is the key, so a text equal to another kind of key gets that entry's
        // id.
        String md5 = text + "";
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 0;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            // Text is always drawn at size 80 in black; type 0 marks a text entry.
            Bitmap bitmap = createTextBitmap(text, 80.0F);
            //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;

            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    public ImageDescription gradientImage(int[] colors, TextStyle.GradientOrientation gradientOrientation) {
        // Fewer than two colours returns null; a null array throws when its length is read.
        if (colors.length < 2) {
            return null;
        }
        // Only the first and last colours make up the key; the inner colours and the orientation
        // do not, so {A,B,C} and {A,X,C} in any orientation share one id and the first bitmap
        // drawn.
        String md5 = colors[0] + "_" + colors[colors.length - 1];
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            Bitmap bitmap = createGradientBitmap(colors, 80.0F, gradientOrientation);
            //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;

            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    /**
     * 使用遮罩图与填充色混合合成高亮效果
     */
    public ImageDescription ninePatchImage(Bitmap boundMask, Bitmap frameMask, int[] frameGradientColor, int fillColor, ImageDescription.Padding padding) {
        // The mask height is both part of the key and the bitmap height passed to
        // createNinePatchBitmap.
        int radius = boundMask.getHeight();
        String md5 = fillColor + "_" + radius + "_" + padding.toString();
        // The frame colours join the key only when a frame mask is given; a given mask with no
        // colours keys the same as no frame at all.
        if (frameMask != null && frameGradientColor != null && frameGradientColor.length > 0) {
            md5 = md5 + "_" + frameGradientColor[0] + "_" + frameGradientColor[frameGradientColor.length - 1];
        }
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;
        imageDescription.padding = padding;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            Bitmap bitmap = createNinePatchBitmap(boundMask, frameMask, frameGradientColor, fillColor, radius);
            //出现了新id，要添加至cacheKeys中，这就要求使用cacheKeys的地方都使用同一个实例，否则会出现id重复
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;

            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    /**
     * 创建圆角矩形弹幕，主要是用来制造高亮弹幕
     */
    public ImageDescription roundRectImage(float strokeWidth, int[] gradientColor, int fillColor, float radius, float sigmaRadius, ImageDescription.Padding padding) {
        // Capping the height keeps the bitmap at most 79 by 66 pixels, since the width is height
        // times 1.2.
        if (radius > 66.666664F) {
            radius = 66.666664F;
        }
        // gradientColor goes into the key through the array's default toString, which depends on
        // the instance, so only the same array object gives a cache hit, not an equal copy.
        String md5 = strokeWidth + "_" + gradientColor + "_" + fillColor + "_" + radius + "_" + sigmaRadius + "_" + padding.toString();
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.imageType = 1;
        imageDescription.padding = padding;

        int imageId = cacheKeys.indexOf(md5);
        if (imageId != -1) {
            imageDescription.hasCached = true;
            imageDescription.imageId = imageId + 1 + 1;
        } else {
            Bitmap bitmap = createRoundRectBitmap(strokeWidth, gradientColor, fillColor, radius, sigmaRadius);
            imageDescription.imageId = cacheKeys.size() + 1 + 1;
            imageDescription.hasCached = false;
            imageDescription.bitmap = bitmap;

            cacheKeys.add(md5);
        }
        return imageDescription;
    }

    /**
     * Decoded and rounded with radius 0 only once; later calls return the stored bitmap even if
     * defaultRes differs.
     */
    public Bitmap getDefaultBitmap(Context context, int defaultRes) {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapUtil.toRoundBitmap(BitmapFactory.decodeResource(context.getResources(), defaultRes), 0);
        }
        return defaultBitmap;
    }

    //=======创建图片部分========
    public Bitmap createGradientBitmap(int[] allColors, float size, TextStyle.GradientOrientation gradientOrientation) {
        int intSize = (int) size;
        float dx = intSize;
        float dy = intSize;
        // The gradient line runs diagonally from (0,0) to (size,size) by default; VERTICAL keeps
        // only the y part and HORIZONTAL only the x part. With null positions the colours are
        // spaced evenly.
        if (gradientOrientation == TextStyle.GradientOrientation.VERTICAL) {
            dx = 0;
        } else if (gradientOrientation == TextStyle.GradientOrientation.HORIZONTAL) {
            dy = 0;
        }

        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setShader(new LinearGradient(0, 0, dx, dy, allColors, null, Shader.TileMode.CLAMP));

        // The bitmap is a size-by-size square, 80 by 80 for the size gradientImage passes.
        Bitmap bitmap = Bitmap.createBitmap(intSize, intSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, intSize, intSize, paint);
        return bitmap;
    }

    public Bitmap createTextBitmap(String text, float size) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);

        //计算text长度
        float baseX = 0f;
        // Putting the baseline at minus ascent places the top of the tallest glyphs at y 0, and
        // ascent plus descent gives the line height.
        float baseY = -paint.ascent();
        int width = (int) paint.measureText(text);
        int textHeight = (int) (baseY + paint.descent());

        // Both sides are kept at least 1, since Bitmap.createBitmap rejects a width or height of
        // 0.
        width = width > 0 ? width : 1;
        textHeight = textHeight > 0 ? textHeight : 1;

        Bitmap bitmap = Bitmap.createBitmap(width, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, baseX, baseY, paint);

        return bitmap;
    }

    /**
     * 生成圆角框：先用fillColor填充，再按strokeWidth画描边，描边颜色来自gradientColor
     */
    public Bitmap createRoundRectBitmap(float strokeWidth, int[] gradientColor, int fillColor, float size, float sigmaRadius) {
        // The bitmap is 1.2 times as wide as it is tall; for example size 50 gives 60 by 50.
        int width = (int) (size * 1.2);
        int height = (int) (size);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(fillColor);
        // The fill leaves a one-pixel column free at the left and right edges.
        RectF rect = new RectF(1, 0, width - 1, height);
        canvas.drawRoundRect(rect, sigmaRadius, sigmaRadius, paint);

        if (strokeWidth > 0 && gradientColor != null && gradientColor.length > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            if (gradientColor.length > 1) {
                float midValue = 0.4f;
                // The stops are spread evenly from 0.4 to 0.6; for example three colours give 0.4,
                // 0.5 and 0.6. MIRROR repeats the ramp outward on both sides.
                float waveWidth = 0.20000002f / (gradientColor.length - 1);
                float[] positions = new float[gradientColor.length];
                for (int i = 0; i < gradientColor.length; i++) {
                    positions[i] = midValue + waveWidth * i;
                }
                paint.setShader(new LinearGradient(0, 0, width, 0, gradientColor, positions, Shader.TileMode.MIRROR));
            } else {
                paint.setColor(gradientColor[0]);
            }

            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // stroke inside the rectangle.
            rect.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawRoundRect(rect, sigmaRadius, sigmaRadius, paint);
        }

        return bitmap;
    }

    /**
     * 用fillColor填充，并以boundMask裁剪出图形；frameMask和frameGradientColor都有效时，再叠加一层渐变边框。
     *
     * @param boundMask, ninepatch遮罩，决定图形轮廓
     * @param frameMask, ninepatch遮罩，决定边框范围，不用可以写null
     * @param frameGradientColor, 渐变颜色
     * @param fillColor，填充颜色
     * @param size,图片高度，宽高的比例为12:10
     */
    public Bitmap createNinePatchBitmap(Bitmap boundMask, Bitmap frameMask, int[] frameGradientColor, int fillColor, float size) {
        // Same 12:10 shape as createRoundRectBitmap; ninePatchImage passes the mask height as
        // size.
        int width = (int) (size * 1.2);
        int height = (int) (size);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColor(fillColor);
        // The fill first covers the whole bitmap so the next DST_IN step can cut the shape out of
        // it.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps the fill only where the stretched mask is opaque and scales its alpha by
        // the mask's alpha; boundMask must carry a nine-patch chunk for the stretch to keep its
        // edges.
        new NinePatch(boundMask, boundMask.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, width, height), paint);

        Paint srcPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (frameMask != null) {
            // The frame is drawn only with a mask and more than one colour; a single colour draws
            // no frame.
            if (frameGradientColor != null && frameGradientColor.length > 1) {
                int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
                // The gradient is cut in an offscreen layer so its DST_IN step does not also erase
                // the fill beneath it. restoreToCount then lays the framed gradient over the fill.
                int layerId = canvas.saveLayer(new RectF(0, 0, width, height), srcPaint, saveFlags);
                Paint gradientPaint = new Paint();
                gradientPaint.setAntiAlias(true);
                // Two fixed stops, so LinearGradient needs frameGradientColor to hold exactly two
                // colours.
                float[] positions = new float[]{0.4f, 0.6f};
                gradientPaint.setShader(new LinearGradient(0, 0, width, 0, frameGradientColor, positions, Shader.TileMode.MIRROR));
                canvas.drawRect(0, 0, width, height, gradientPaint);

                gradientPaint.setFilterBitmap(true);
                gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                new NinePatch(frameMask, frameMask.getNinePatchChunk(), null).draw(canvas, new Rect(0, 0, width, height), gradientPaint);
                canvas.restoreToCount(layerId);
            }
        }
        return bitmap;
    }

}
