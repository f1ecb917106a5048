/*
 * Static helpers for media editing: measuring a media file's dimensions, building paths to bundled
 * effect archives, reading a little-endian short, deep-copying an effect mediator, and pruning old
 * files. getMediaSize measures video through MuseEditor.probeMedia and images through bitmap
 * bounds plus the EXIF orientation from getExifOrientation. removeOutdatedFiles first sorts the
 * array with sortByLastModified, then measures each file's age with getDeltaDays. cloneEffectData
 * uses a Gson round trip to copy an effect and its segment without sharing mutable state with the
 * source mediator.
 */
package com.iqiyi.muses.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.google.gson.Gson;
import com.iqiyi.muses.core.MuseEditor;
import com.iqiyi.muses.data.local.StorageDirsKt;
import com.iqiyi.muses.data.template.MuseTemplateBean;
import com.iqiyi.muses.data.template.TrackItem;
import com.iqiyi.muses.model.MusesAudioEffect;
import com.iqiyi.muses.model.MusesImageEffect;
import com.iqiyi.muses.model.VideoConfig;
import template.mediator.Mediator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class MuseUtil {
    /**
     * 获取素材的大小
     */
    public static VideoConfig.VideoSize getMediaSize(int type, String file) {
        // Only type 1 is probed as video; every other type value takes the image path. A failed
        // probe returns 1x1 instead of null, so callers always receive a size object.
        if (type == 1) {
            VideoConfig config = MuseEditor.probeMedia(file);
            if (config == null) {
                MuseLog.logError("MuseUtil", "getMediaInfoOf return null.");
                return new VideoConfig.VideoSize(1, 1);
            }
            return new VideoConfig.VideoSize(config.videoSize.width, config.videoSize.height);
        }
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels and normally returns null; the recycle check below covers a non-null
        // result.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap temp = BitmapFactory.decodeFile(file, opt);
        int orientation = MuseUtil.getExifOrientation(file);
        int width;
        int height;
        // EXIF orientations 6 and 8 are quarter-turn rotations, so the stored width and height are
        // swapped. For example, a 4000x3000 stored image tagged 6 is reported as 3000x4000.
        if (orientation == 6 || orientation == 8) {
            width = opt.outHeight;
            height = opt.outWidth;
        } else {
            width = opt.outWidth;
            height = opt.outHeight;
        }
        if (temp != null && !temp.isRecycled()) {
            temp.recycle();
        }
        return new VideoConfig.VideoSize(width, height);
    }

    /**
     * This and the other archive getters only compose a path under the baseline effect resource
     * directory; none of them checks that the file exists.
     */
    public static File getDummyFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "dummy.zip");
    }

    public static File getDummyLutFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "dummy_lut.zip");
    }

    public static File getKeepRatioFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "muses_keep_ratio.zip");
    }

    public static File getRgba2RgbFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "rgba2rgb.zip");
    }

    /**
     * 转场效果的资源
     */
    public static File getTransitionBlendFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "transition_blend.zip");
    }

    /**
     * 转场效果的资源
     */
    public static File getTransitionPushFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "transition_push.zip");
    }

    /**
     * 转场效果的资源
     */
    public static File getTransitionSlideFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "transition_slide.zip");
    }

    /**
     * Defaults to 1, the normal orientation, when the tag is absent or reading throws IOException,
     * so getMediaSize then keeps width and height unswapped.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 1;
        try {
            degree = new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * The byte at pos is the low byte and the one at pos + 1 the high byte, so pos + 1 must be
     * inside the array. The masks are needed because Java bytes are signed: without & 0xFF, a low
     * byte of 0xFF would sign-extend and set all high bits. Example: {0x34, 0x12} gives 0x1234
     * (4660), and {0xFF, 0xFF} gives -1 after the cast.
     */
    public static short readShortLittleEndian(byte[] bytes, int pos) {
        short a = bytes[pos + 0];
        short b = bytes[pos + 1];
        int result = 0;
        result |= (a & 0xFF);
        result |= ((b << 8) & 0xFF00);
        return (short) result;
    }

    public static File getBaseTextEffectFile(Context context) {
        return new File(StorageDirsKt.getBaselineNleEffectResourceDir(context), "base_text_effect.zip");
    }

    /**
     * 通过 Gson 序列化复制特效及其片段，尽量保留特效的具体类型
     */
    public static Mediator.EffectMediator cloneEffectData(Mediator.EffectMediator mediator) {
        // A null mediator or effect yields null, while a missing segment is allowed and stays null
        // in the copy.
        if (mediator == null || mediator.getEffect() == null) {
            return null;
        }
        // Serializing to JSON and parsing back builds a new object graph, so later edits to the
        // copy do not reach the original's fields; only fields Gson serializes are carried over.
        Gson gson = new Gson();

        TrackItem segment = null;
        if (mediator.getSegment() != null) {
            segment = gson.fromJson(gson.toJson(mediator.getSegment()), TrackItem.class);
        }

        MuseTemplateBean.Effect effect = null;
        // fromJson must be given the concrete class, because parsing as the base Effect type would
        // drop subclass-only fields; the instanceof chain picks the matching subtype.
        if (mediator.getEffect() instanceof MusesImageEffect) {
            if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectExternal) {
                String json = gson.toJson((MusesImageEffect.ImageEffectExternal) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectExternal.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectBackgroundBlur) {
                String json = gson.toJson((MusesImageEffect.ImageEffectBackgroundBlur) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectBackgroundBlur.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectBackgroundColor) {
                String json = gson.toJson((MusesImageEffect.ImageEffectBackgroundColor) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectBackgroundColor.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectBackgroundImage) {
                String json = gson.toJson((MusesImageEffect.ImageEffectBackgroundImage) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectBackgroundImage.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectColorAdjust) {
                String json = gson.toJson((MusesImageEffect.ImageEffectColorAdjust) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectColorAdjust.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectEmpty) {
                String json = gson.toJson((MusesImageEffect.ImageEffectEmpty) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectEmpty.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectMerge) {
                String json = gson.toJson((MusesImageEffect.ImageEffectMerge) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectMerge.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectSmudge) {
                String json = gson.toJson((MusesImageEffect.ImageEffectSmudge) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectSmudge.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectVideoCut) {
                String json = gson.toJson((MusesImageEffect.ImageEffectVideoCut) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectVideoCut.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectVideoTransform) {
                String json = gson.toJson((MusesImageEffect.ImageEffectVideoTransform) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectVideoTransform.class);
            } else if (mediator.getEffect() instanceof MusesImageEffect.ImageEffectPicInPicRender) {
                String json = gson.toJson((MusesImageEffect.ImageEffectPicInPicRender) mediator.getEffect());
                effect = gson.fromJson(json, MusesImageEffect.ImageEffectPicInPicRender.class);
            }
        } else if (mediator.getEffect() instanceof MusesAudioEffect) {
            // AudioEffectVolumeFade is the only audio subtype copied under its own class; any
            // other audio effect falls through to the generic fallback.
            if (mediator.getEffect() instanceof MusesAudioEffect.AudioEffectVolumeFade) {
                String json = gson.toJson((MusesAudioEffect.AudioEffectVolumeFade) mediator.getEffect());
                effect = gson.fromJson(json, MusesAudioEffect.AudioEffectVolumeFade.class);
            }

        }

        // This fallback covers every effect not matched above: the copy becomes a plain
        // MuseTemplateBean.Effect, and fields declared only in the subclass are lost.
        if (effect == null) {
            String json = gson.toJson(mediator.getEffect());
            effect = gson.fromJson(json, MuseTemplateBean.Effect.class);
        }

        return new Mediator.EffectMediator(effect, segment);
    }

    /**
     * Sort key compared ascending on order by MuseUtil$6.
     */
    static class SortKey {
        public int order;
    }

    /**
     * Sorts the caller's array in place, oldest modification time first. Null entries get -1 and
     * so sort before every real file.
     */
    private static void sortByLastModified(File[] files) {
        if (files == null || files.length == 0) {
            return;
        }

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long lhs_time = -1;
                long rhs_time = -1;
                if (lhs != null) {
                    lhs_time = lhs.lastModified();
                }

                if (rhs != null) {
                    rhs_time = rhs.lastModified();
                }

                if (lhs_time > rhs_time) {
                    return 1;
                } else if (lhs_time < rhs_time) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Counts calendar-day boundaries between two epoch-millisecond times in the default time zone,
     * comparing year and day-of-year rather than elapsed 24-hour spans. Times minutes apart across
     * midnight give 1. Example: old day-of-year 364 in year Y and new day 2 in year Y+1 give 1*365
     * + (2 - 364) = 3. Every year counts as 365 days.
     */
    private static int getDeltaDays(long oldTime, long newTime) {
        Calendar cal;

        int oldDay = 0;
        int oldYear = 0;

        int newDay = 0;
        int newYear = 0;
        cal = Calendar.getInstance();
        cal.setTimeInMillis(oldTime);
        oldYear = cal.get(Calendar.YEAR);
        oldDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(newTime);
        newYear = cal.get(Calendar.YEAR);
        newDay = cal.get(Calendar.DAY_OF_YEAR);

        MuseLog.logInfo("MuseUtil", "getDeltaDays, oldYear: " + oldYear + ", oldDay: " + oldDay);
        MuseLog.logInfo("MuseUtil", "getDeltaDays, newYear: " + newYear + ", newDay: " + newDay);

        return (newYear - oldYear) * 365 + (newDay - oldDay);
    }

    /**
     * Deletes regular files whose calendar-day age exceeds days, or is negative because the
     * modification day lies after today. Example with days = 7: a file 8 days old is deleted and
     * one 7 days old is kept. Directories, null entries and missing paths are skipped, and the
     * caller's array is left reordered by the sort.
     */
    public static void removeOutdatedFiles(File[] files, int days) {
        if (files == null || files.length == 0) return;

        sortByLastModified(files);

        // The current time is read once, so every file is measured against the same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < files.length; i++) {
            File dir = files[i];
            if (dir == null || !dir.exists() || !dir.isFile()) continue;

            long temp_time = dir.lastModified();
            int dd = getDeltaDays(temp_time, now);
            if ((dd > days) || dd < 0) {
                MuseLog.logInfo("MuseUtil", "removeOutdatedFile， delete old file: " + dir.getName());
                dir.delete();
            }
        }
    }
}
