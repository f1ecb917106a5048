/*
 * Builds the file paths and names used for downloaded native player libraries, and answers which
 * libraries a play kernel needs. Every method is static and asks PlayKernelLibrarysMapping for
 * zip-id and library lists, then adds a directory prefix or a load format. getZipFileSavePath
 * joins getLibsBaseDir, which ends in a slash, with the zip name from getZipFileNamePreFix.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * library /pathname / file persistence  operator  cls, include  path  get and  format ...
 */
public class LibraryPersistenceOperator
{
    public static final String KEY_USE_KERNEL                    = "_KERNEL_ID";
    public static final String KEY_NATIVE_LIBS                   = "_NATIVE_LIBS";

    /**
     * Private and empty, so the class is never created and its members are used only statically.
     */
    private LibraryPersistenceOperator(@NonNull Context context)
    {
    }

    /*=======================================  so file  path related   =====================================================*/
    /** 获取特定zipid标识的库文件列表 带全路径 **/
    public static String[] getLibsArrayFullPathByZipId(String pkName, String libPathPreFix)
    {
        // The array comes from a fresh String.split, so prefixing its entries in place leaves the
        // stored mapping unchanged.
        String[] libraryArray = PlayKernelLibrarysMapping.getLibsArrayByZipId(pkName);
        if (StringUtils.isEmptyArray(libraryArray))
        {
            return null;
        }
        for (int i = 0; i < libraryArray.length; i++)
        {
            // For example, prefix "/d/" and entry "libcupid.so" give "/d/libcupid.so"; the prefix
            // is joined as given, so it must already end with a separator.
            libraryArray[i] = libPathPreFix + libraryArray[i];
        }
        return libraryArray;
    }

    public static String getLibsBaseDir(Context context)
    {
        Context ctx = PlayerEnvironmentHelper.getOriginalAppContext(context);
        File libOuterStorage = ctx.getApplicationContext().getFilesDir();
        String libOuterRootPathName;
        // If getFilesDir gives null, the usual app-private files path is built from the package
        // name, so a base directory is still returned.
        if (libOuterStorage != null)
        {
            libOuterRootPathName = libOuterStorage.getAbsolutePath();
        } else
        {
            libOuterRootPathName = "/data/data/" + ctx.getPackageName() + "/files";
        }
        // The result always ends in "/", which lets callers append a file name directly.
        return libOuterRootPathName + File.separator + "app/player/fullsov2/";
    }

    public static String[] getNeedLoadNativeLibsNameListByKernelId(String tempKernelId, Map<String, String[]> execList)
    {
        // Kernel "1" is looked up as kernel "5", so the entry for "1" in the kernel mapping is
        // never read here.
        if (TextUtils.equals(tempKernelId, PlayKernelLibrarysMapping.TP_PLAYKERNEL_ID))
        {
            tempKernelId = PlayKernelLibrarysMapping.TP_SIMPLIFIED_PLAYKERNEL_ID;
        }
        String[] zipids = PlayKernelLibrarysMapping.getZipIdArrayByKernelId(tempKernelId);
        if (StringUtils.isEmptyArray(zipids))
        {
            return null;
        }
        List<String> libFiles = new ArrayList<>();
        for (String zipid : zipids)
        {
            // Zip ids that are keys of execList are skipped, so their libraries are not in the
            // result.
            if (execList != null && execList.containsKey(zipid))
            {
                continue;
            }
            String[] libraryArray = PlayKernelLibrarysMapping.getLibsArrayByZipId(zipid);
            if (StringUtils.isEmptyArray(libraryArray))
            {
                // A zip id that has no library list makes the whole result null, even if earlier
                // zip ids were already collected.
                return null;
            }
            for (String lib : libraryArray)
            {
                String loadFormat = Tools.libsPath2LoadFormat(lib);
                libFiles.add(loadFormat);
            }
        }
        return libFiles.toArray(new String[libFiles.size()]);
    }

    /** library  zipid file format baseName, zipfilelist get base name ... **/
    static String getZipFileName(LibraryItem item)
    {
        return getZipFileNamePreFix(item) + ".zip";
    }

    /** file  base name is "libs-200_2_2f78e40bc80bc9a8c63a51b229993d17_" + ".zip"   **/
    static String getZipFileNamePreFix(@NonNull LibraryItem item)
    {
        // For example, zipId "200", version "2" and md5 "ab12" give "libs-200_2_ab12_". The
        // trailing "_" also keeps "libs-5_0_" from matching zip id 50 in OldVersionLibCleanTool.
        return "libs-" + item.zipId + "_" + item.version + "_" + item.md5Value + "_";
    }

    public static String getZipFileSavePath(Context context, LibraryItem item)
    {
        String basePath = LibraryPersistenceOperator.getLibsBaseDir(context);
        return basePath + getZipFileName(item);
    }
}
