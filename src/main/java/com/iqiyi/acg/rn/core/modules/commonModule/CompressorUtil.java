/*
 * Prepares a picture for upload. compress first reads only the bounds to learn the mime type and
 * size. GIFs are passed through as a byte copy in the cache directory. Other images are decoded
 * with power-of-two subsampling to fit 4000x8000, rotated when the angle is 90 or 270, and
 * re-encoded as JPEG at falling quality until they fit 3 MB. The CommunityUploadPicture argument
 * is updated in place: mimeType, width, height and path, which points at the cached file once
 * bytes are produced. All output goes to an "images" folder under the app cache directory, which
 * is resolved once and kept in a static field.
 */
package com.iqiyi.acg.rn.core.modules.commonModule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.biz.cartoon.model.CommunityUploadPicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 压缩待上传的图片
 */
public class CompressorUtil {

    private static final String TAG = "CompressorUtil";
    /** 压缩大小3MB*/
    public static final int maxSize = 3 * 1024 * 1024;
    /** 文件压缩质量*/
    public static final int quality = 90;
    /** 最大边长*/
    public static int maxWidth = 4000;
    public static int maxHeight = 8000;
    /** 压缩格式*/
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /** 压缩文件存储路径*/
    private static String destinationDirectoryPath;

    /**
     * options must already hold outWidth and outHeight from a bounds-only decode. Integer division
     * is used. For example, 9000x6000 against 4000x8000: 9000 is too wide, so try 2; 4500 is still
     * too wide, so try 4; 2250x1500 fits, so the result is 4.
     */
    private static int calculateInSampleSize(File file, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth)
            inSampleSize *= 2;

        return inSampleSize;
    }

    private static Bitmap checkRotaingImageView(Bitmap bitmap, CommunityUploadPicture communityUploadPicture) {
        if (communityUploadPicture == null) return bitmap;
        int angle = communityUploadPicture.degree;
        // Only 90 and 270 need work, because they change the orientation; any other angle returns
        // the bitmap unchanged.
        if(angle == 90 || angle == 270) {
            if(communityUploadPicture != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                Bitmap rotatedMap = null;
                try {
                    // The final argument, true, turns on filtering while the rotation is applied.
                    rotatedMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    // keep the unrotated bitmap
                }
                if(rotatedMap == null)
                    rotatedMap = bitmap;
                // The source is recycled only when a separate rotated copy exists. Recycling it
                // when the two are the same object would free the bitmap being returned.
                if(bitmap != rotatedMap)
                    bitmap.recycle();
                // Swaps the recorded dimensions to match the rotated orientation.
                int w = communityUploadPicture.width;
                communityUploadPicture.width = communityUploadPicture.height;
                communityUploadPicture.height = w;
                return rotatedMap;
            }
        }
        return bitmap;
    }

    public static byte[] compress(CommunityUploadPicture communityUploadPicture) throws IOException {
        AcgLog2.warn(TAG, "compress pic : " + (communityUploadPicture != null ? communityUploadPicture.path : communityUploadPicture) + "\n");
        if(communityUploadPicture == null)
            return null;
        File file = new File(communityUploadPicture.path);
        if(!file.exists()) {
            AcgLog2.warn(TAG, "file not exist:" + communityUploadPicture.path + "\n");
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode returns null but fills outWidth, outHeight and outMimeType without
        // allocating pixels.
        o.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        communityUploadPicture.mimeType = o.outMimeType;
        // A missing mime type is treated as jpeg.
        String mime =TextUtils.isEmpty(communityUploadPicture.mimeType) ? "jpeg" : communityUploadPicture.mimeType;
        boolean shouldReSave = false;
        String format = "jpeg";

        // gif stays gif, and jpeg or jpg stay jpeg. Anything else, such as image/png, becomes jpeg
        // with shouldReSave set, so the cached file later gets a .jpeg extension.
        if(!TextUtils.isEmpty(mime)) {
            if(mime.contains("gif")) {
                format = "gif";
            } else if(mime.contains("jpeg")) {
                format = "jpeg";
            } else if(mime.contains("jpg")){
                format = "jpeg";
            } else {
                // other formats are re-encoded and saved under a new extension
                format = "jpeg";
                shouldReSave = true;
            }
        }

        // From here on, mimeType holds the short format name, not a MIME string, and
        // compressImageAndSave uses it as the file extension.
        communityUploadPicture.mimeType = format;

        // This path returns the file's bytes unchanged, skipping decoding and JPEG re-encoding.
        if(mime.contains("gif") || file.getName().startsWith(getCacheFilePath())) {
            AcgLog2.verbose(TAG, "pic is gif");
            return file2byte(communityUploadPicture, file);
        }

        // The same Options object still carries the source size from the bounds pass.
        o.inSampleSize = calculateInSampleSize(file, o, maxWidth, maxHeight);
        o.inJustDecodeBounds = false;
        b = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if(communityUploadPicture != null) {
            // After a full decode, outWidth and outHeight give the subsampled size, for example
            // 2250x1500 in the trace above.
            communityUploadPicture.width = o.outWidth;
            communityUploadPicture.height = o.outHeight;
        }
        // A failed decode returns null, leaving mimeType, width and height already updated.
        if(b == null) return null;
        b = checkRotaingImageView(b, communityUploadPicture);
        return compressImageAndSave(b, communityUploadPicture, quality, file, o.inSampleSize, shouldReSave);
    }

    private static byte[] compressImageAndSave(Bitmap bitmap, CommunityUploadPicture communityUploadPicture, int quality, File f, int inSampleSize, boolean shouldReSave) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A first pass at quality 100 measures the size. For example, 5 MB leads to passes at
            // 90, 80 and so on until the output is 3 MB or less.
            bitmap.compress(compressFormat, 100, out);
            int options = quality;
            boolean compressed = false;
            while (out.toByteArray().length > maxSize) {
                out.reset();
                bitmap.compress(compressFormat, options, out);
                options -= 10;
                compressed = true;
            }

            // If there was no subsampling, no size-driven pass and no format change, the original
            // file's bytes are returned through file2byte instead of the quality-100 re-encode.
            if (inSampleSize == 1 && !compressed && shouldReSave == false) {
                return file2byte(communityUploadPicture, f);
            }

            // The bytes are captured here, before the finally block resets and closes the stream.
            byte[] bytes = out.toByteArray();
            File destinationFile = new File(getCacheFilePath());
            if(!destinationFile.exists())
                destinationFile.mkdirs();

            String destFileName = f.getName();
            if(shouldReSave)
                destFileName =  destFileName.split("\\.")[0]+"."+communityUploadPicture.mimeType;
            // The millisecond prefix gives names such as "<millis>_photo.jpeg", which keeps
            // outputs from separate calls apart.
            File newFile = new File(destinationFile, System.currentTimeMillis() + "_" + destFileName);
            FileOutputStream fos = null;
            if (newFile.exists())
                newFile.delete();
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                fos = new FileOutputStream(newFile);
                fos.write(out.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.reset();
                    out.close();
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException p) {
                    p.printStackTrace();
                }
            }

            // path moves to the new file only if it exists. Write errors are only printed, so
            // bytes can still be returned with the old path.
            if (bytes != null) {
                communityUploadPicture.path = newFile.exists() ? newFile.getAbsolutePath() : communityUploadPicture.path;
            }
            return bytes;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() + "\n");
        }
        return null;
    }

    /**
     * Copies the source into the cache directory under a timestamped name, reads that copy back,
     * and points path at it. It returns null if the source is missing, the copy throws or the read
     * fails.
     */
    private static byte[] file2byte(CommunityUploadPicture communityUploadPicture, File f) {
        byte[] buffer = null;
        if(f != null && f.exists()) {

            String fileName = getCacheFilePath() + File.separator + System.currentTimeMillis() + "_" + f.getName();
            // 从其他目录导出
            if(!f.getName().startsWith(getCacheFilePath())) {
                try {
                    File cache = new File(getCacheFilePath());
                    if(!cache.exists())
                        cache.mkdirs();
                    fileCopy(f.getAbsolutePath(), fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Reads in 1 KB chunks. A missing or unreadable file leaves buffer null and path
            // unchanged.
            try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = fileInputStream.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                bos.close();
                buffer = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (buffer != null) {
                communityUploadPicture.path = fileName;
            }
        }
        return buffer;
    }

    /**
     * Returns false when the source is missing. An existing destination is left untouched and
     * counted as success. The caller does not check the return value.
     */
    private static boolean fileCopy(String src, String dst) throws IOException { // 复制文件
        File f = new File(src);
        if (!f.exists()) {
            return false;
        }

        File f2 = new File(dst);
        if (f2.exists()) {
            return true;// 已经存在返回ture
        }
        byte[] bs = new byte[1024];
        File file = new File(dst);
        try (FileInputStream in = new FileInputStream(new File(src));
             FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(bs)) != -1) {
                out.write(bs, 0, n);
            }
        }
        return true;
    }

    public static String getCacheFilePath() {
        // Resolved on the first call as the cache directory plus "/images". AppGlobals.appContext
        // must be set before then.
        if (TextUtils.isEmpty(destinationDirectoryPath)) {
            destinationDirectoryPath = AppGlobals.appContext.getCacheDir().getPath() + File.separator + "images";
        }
        return destinationDirectoryPath;
    }
}
