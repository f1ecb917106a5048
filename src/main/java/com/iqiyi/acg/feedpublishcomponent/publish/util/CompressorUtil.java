/*
 * Prepares a local picture for upload by turning it into a byte array and pointing picture.path at
 * a copy in the app's cache images directory. compress is the entry point. GIFs are copied
 * unchanged through file2byte and fileCopy. Other images are decoded with a power-of-two sample
 * size from calculateInSampleSize, turned by checkRotaingImageView when picture.degree is 90 or
 * 270, and re-encoded as JPEG by compressImageAndSave. That method lowers quality until the data
 * is at most 3 MiB and writes it to a timestamped cache file, or copies the original when no
 * scaling, quality change or format change was needed. Failures are mostly logged and returned as
 * null.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.biz.cartoon.model.CommunityUploadPicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户压缩图片
 */
public class CompressorUtil {

    // 默认的压缩配置
    public static int maxWidth = 4000;
    /**
     * maxWidth and this bound are public and mutable, and compress passes their current values to
     * calculateInSampleSize on every call, so changing them affects all later compressions.
     */
    public static int maxHeight = 8000;
    /**
     * Every re-encoded image is JPEG, which is why compress marks extensions other than gif, jpg
     * and jpeg for conversion.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Empty until the first getCacheFilePath call fills it, then reused for the rest of the
     * process.
     */
    private static String destinationDirectoryPath;

    public static String getCacheFilePath(){
        // Built once from the cache directory of AppConstants.mAppContext plus an images folder.
        // Only the path string is made here, so callers run mkdirs before writing into it.
        if (TextUtils.isEmpty(destinationDirectoryPath)){
            destinationDirectoryPath = AppConstants.mAppContext.getCacheDir().getPath() + File.separator + "images";
        }
        return destinationDirectoryPath;
    }

    public static byte[] compress(CommunityUploadPicture picture) throws IOException {
        // A null picture, or a path that does not exist on disk, yields null rather than an
        // exception.
        if (picture == null) {
            return null;
        }
        L.e("CompressorUtil", "compress pic : " + picture.path+ "\n");
        File file = new File(picture.path);
        if(!file.exists()){
            L.e("CompressorUtil", "file not exist:" + picture.path + "\n");
            return null;
        }

        String suffix = "jpeg";
        boolean convert = false;
        // The regex splits on literal dots, and the last piece is taken as the extension. For
        // example, photo.PNG gives png, so mimeType becomes jpeg and convert is true, while a.jpg
        // keeps convert false. A path with no dot yields its whole text as that last piece.
        String[] fileAattribute = picture.path.split("\\.");
        if (fileAattribute != null && fileAattribute.length > 0) {
            suffix =
                    TextUtils.equals("gif", fileAattribute[fileAattribute.length - 1].toLowerCase()) ? "image/gif"
                            : "jpeg";
            convert = !TextUtils.equals("gif", fileAattribute[fileAattribute.length - 1].toLowerCase())
                    && !TextUtils.equals("jpeg", fileAattribute[fileAattribute.length - 1].toLowerCase())
                    && !TextUtils.equals("jpg", fileAattribute[fileAattribute.length - 1].toLowerCase());
        }
        // mimeType is image/gif for GIFs and the bare string jpeg for everything else, because
        // other output is either re-encoded as JPEG or is a jpg/jpeg file copied unchanged.
        picture.mimeType = suffix;

        // 如果是长视频目录中的图片，或者是GIF图片，不做压缩处理:由于编辑器有个预加载视频信息，需要要把原始文件切换到缓存文件地址，否则上传的文件和预加载视频信息的文件不是同一个
        if ("image/gif".equalsIgnoreCase(suffix) || file.getName().startsWith(getCacheFilePath())) {
            L.d("CompressorUtil", "pic is gif");
            return file2byte(picture, file);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only. No pixels are allocated, but outWidth and
            // outHeight are filled, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int inSampleSize = calculateInSampleSize(file, options, maxWidth, maxHeight);

            options.inSampleSize = inSampleSize;
            // The second pass decodes real pixels at the chosen sample size. Afterwards outWidth
            // and outHeight hold the scaled size: a 5000-wide, 9000-high source sampled by 2 gives
            // 2500 by 4500.
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            if (picture != null) {
                // The size is written before the null check below, so a failed decode still
                // overwrites picture.width and picture.height with whatever the decoder left in
                // the options.
                picture.width = options.outWidth;
                picture.height = options.outHeight;
            }

            L.e("LongFeedCacheManager", file.getName()+"    size compress end,width="+options.outWidth+",height="+options.outHeight+"\n");

            if (bitmap == null) {
                return null;
            }

            //处理手机存储中的图片角度
            bitmap = checkRotaingImageView(bitmap, picture);
            // Quality 90 is the first value tried if the full-quality JPEG exceeds 3 MiB.
            // inSampleSize and convert decide whether the original file can be copied instead.
            return compressImageAndSave(bitmap, picture, 90, file, inSampleSize, convert);
        }

    }

    /**
     * 拷贝文件到cache目录并读取为字节数组，成功后picture.path指向拷贝文件
     */
    private static byte[] file2byte(CommunityUploadPicture picture, File file){
        // Returns null when file is null or missing, when the copy throws, or when reading the
        // copy fails. picture.path changes only when the bytes were read.
        byte[] content = null;

        if (file != null && file.exists()) {
            //拷贝文件到cache
            String  path = getCacheFilePath() + File.separator + System.currentTimeMillis() + "_" + file.getName();

            if(!file.getName().startsWith(getCacheFilePath())){
                try {
                    File folder = new File(getCacheFilePath());
                    // The images directory is created here on demand, because getCacheFilePath
                    // builds only the path string.
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                    fileCopy(file.getAbsolutePath(), path);
                } catch (IOException e) {
                    e.printStackTrace();
                    L.e("LongFeedCacheManager", e.getMessage());
                    return null;
                }
            }

            //读取到内存
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // The finally block closes fis again, which covers the case where read throws
                // before this line is reached.
                fis.close();
                bos.close();

                content = bos.toByteArray();//得到二进制数组
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            // picture.path switches to the cache copy only after its bytes were read, so on
            // failure the original path stays in place.
            if(content != null){
                picture.path = path;
            }
        }

        return content;
    }

    /**
     * 拷贝原文件到cache目录，目标文件已存在时不再拷贝
     */
    private static boolean fileCopy(String  sourcefile, String desfile) throws IOException {
        // Returns true both after copying and when the destination already exists, and false only
        // when the source is missing. I/O errors reach the caller as IOException.
        File original = new File(sourcefile);
        if(!original.exists()){
            return false;
        }

        File cacheFile = new File(desfile);
        // An existing destination is never overwritten, and its current contents are kept as the
        // copy.
        if(cacheFile.exists()){
            return true;
        }

        FileInputStream in = new FileInputStream(new File(sourcefile));
        byte[] b = new byte[1024];

        File outFile = new File(desfile);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);

            int len;
            while((len = in.read(b)) != -1){
                fos .write(b, 0, len);
            }
        } finally {
            try {
                in.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }

        L.e("LongFeedCacheManager", "quality compress end size:" + outFile.length()+ "\n");

        return true;
    }

    /**
     * 旋转角度为90或270的图片先旋转bitmap，再交换picture的宽高
     */
    private static Bitmap checkRotaingImageView(Bitmap bitmap, CommunityUploadPicture picture) {
        // A null picture returns the bitmap untouched. Degrees other than 90 and 270, including
        // 180, also leave both the bitmap and the stored dimensions unchanged.
        if(picture == null){
            return bitmap;
        }

        int degree = picture.degree;
        //90、270需要旋转
        if (degree == 90 || degree
                == 270) {
            if(picture == null){
                return bitmap;
            }

            L.e("LongFeedCacheManager", "image roat:" + degree+ "\n");

            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap bm = null;

            try {
                // With filter set to true, createBitmap builds a turned copy. If memory runs out,
                // the error is swallowed and the unturned bitmap is kept.
                bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }catch (java.lang.OutOfMemoryError e){}

            if (bm == null) {
                bm = bitmap;
            }
            // createBitmap can return its source, so the old bitmap is recycled only when a
            // separate copy exists. After that, the caller's original reference must not be drawn.
            if (bitmap != bm) {
                bitmap.recycle();
                bitmap = bm;
            }

            // Swapping makes picture match the turned orientation; for example, 4000 by 3000
            // becomes 3000 by 4000.
            int w = picture.width;
            picture.width = picture.height;
            picture.height = w;
        }

        return bitmap;
    }

    /**
     * 计算采样率，使图片宽高不超过reqWidth、reqHeight
     */
    private static int calculateInSampleSize(File file, BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Doubles until both scaled sides fit. For height 9000 and width 5000 against limits 8000
        // and 4000, a value of 1 fails because 9000 > 8000, while 2 gives 4500 and 2500, so 2 is
        // returned. The result is always a power of two and at least 1, and non-positive sizes
        // from a failed bounds decode leave it at 1.
        int inSampleSize = 1;

        while(height/inSampleSize > reqHeight || width/inSampleSize > reqWidth) inSampleSize*=2;
        L.e("LongFeedCacheManager", file.getName() + "," + "size compress:" + inSampleSize + "\n");

        return inSampleSize;
    }




    /**
     * 将bitmap压缩存到本地，循环降低质量直到小于3MB。
     */
    private static byte[] compressImageAndSave(Bitmap inputBitmap, CommunityUploadPicture picture,
                                               int baseQuality,
                                               File originFile, int rate, boolean convert) {
        // Starts from a quality-100 JPEG of the bitmap, and its size decides whether any quality
        // reduction runs.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        inputBitmap.compress(compressFormat, 100, baos);
        int currentQuality = baseQuality;
        boolean hasChange = false;
        try {
            // The limit is 3,145,728 bytes. Each pass encodes at currentQuality and then lowers it
            // by 10, so the tries go 90, 80, 70 and so on, and the logged value is already the
            // next one. Once quality would drop below 0, Bitmap.compress throws
            // IllegalArgumentException and the outer catch returns null.
            while (baos.toByteArray().length > (3 * 1024 * 1024)) {
                baos.reset();
                inputBitmap.compress(compressFormat, currentQuality, baos);
                currentQuality += -10;
                hasChange = true;
                L.e("LongFeedCacheManager", "quality compress:" + currentQuality + "\n");
            }

            // The original file is reused only when nothing was scaled (rate 1), no quality pass
            // ran, and the extension is already jpg or jpeg. The bitmap built so far, including
            // any turning, is then not used.
            if (rate == 1 && !hasChange && !convert) {
                //不需要重新压缩，原始文件也符合要求
                return file2byte(picture, originFile);
            }


            // content is taken before baos is reset in the finally block below, so the returned
            // bytes are not affected by that reset.
            byte[] content = baos.toByteArray();
            File dir = new File(getCacheFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The cache name is the source file name with a timestamp prefix, for example
            // 12345_photo.jpg.
            File cacheFile = new File(dir, System.currentTimeMillis() + "_" + originFile.getName());

            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            // A failing createNewFile is only logged, because the FileOutputStream below creates
            // the file anyway.
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(cacheFile);
                fileOutputStream.write(baos.toByteArray());
                fileOutputStream.flush();
            } catch (Exception e) {
                L.e("LongFeedCacheManager", e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    baos.reset();
                    baos.close();
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // picture.path moves to the cache file whenever that file exists on disk; otherwise
            // the original path is kept.
            if (content != null) {
                picture.path =
                        cacheFile.exists() ? cacheFile.getAbsolutePath() : picture.path;
            }

            L.e("LongFeedCacheManager", "quality compress end size:" + cacheFile.length() + "\n");

            return content;
        } catch (Exception e) {
            Log.d("CompressorUtil", e.getMessage() + "\n");
            return null;
        }
    }
}
