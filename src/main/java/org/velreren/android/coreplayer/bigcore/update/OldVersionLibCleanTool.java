/*
 * Deletes library files left behind by older zip ids, as a background job. The job first removes
 * entries in the app files directory whose names start with the old "libs-<zipid>_0_" prefixes,
 * along with any "dl_lib" directory there or under the package-name path. It then scans the
 * library base directory from LibraryPersistenceOperator and deletes only temporary update entries
 * that carry the same old prefixes.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;

import java.io.File;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class OldVersionLibCleanTool
{
    public static void deleteOldVersionLib(Context context)
    {
        // The work runs in the background job, so this method returns before any file is deleted.
        JobManagerUtils.addJobInBackground(new PlayerJob(500)
        {
            @Override
            public Object onRun(Object... params)
            {
                //清理双核内部目录  或者外部目录对应的双核so
                {
                    // The context parameter is captured by the anonymous job, so it must stay
                    // usable until the job runs.
                    File innerStorage = context.getApplicationContext().getFilesDir();
                    String libInnerRootPath;
                    if (innerStorage != null && innerStorage.exists())
                    {
                        File[] files = innerStorage.listFiles();
                        if (files != null && files.length > 0)
                        {
                            for (File f : files)
                            {
                                if (f == null || !f.exists())
                                {
                                    continue;
                                }
                                String name = f.getName();
                                // The prefixes follow the getZipFileNamePreFix format with version
                                // "0" for zip ids 5, 6, 7, 9, 10 and 11. The trailing "_" means
                                // "libs-5_0_" does not match "libs-50_0_".
                                if (name.startsWith("libs-5_0_") || name.startsWith("libs-6_0_") || name.startsWith("libs-7_0_")
                                         || name.startsWith("libs-9_0_") || name.startsWith("libs-10_0_") || name.startsWith("libs-11_0_"))
                                {
                                    Tools.deleteDirectory(f);
                                }
                            }
                        }
                        // This dl_lib is deleted only when the files directory exists.
                        libInnerRootPath = innerStorage.getAbsolutePath() + File.separator + "dl_lib";
                        File dlLibDir = new File(libInnerRootPath);
                        if (dlLibDir.exists() && dlLibDir.isDirectory())
                        {
                            Tools.deleteDirectory(dlLibDir);
                        }
                    }
                    //delete dl_lib
                    File dlLibDir = new File("/data/data/" + context.getPackageName() + "/files/" + File.separator + "dl_lib");
                    // This second path is built from the package name and is checked even when
                    // getFilesDir gave null. If it is the same directory as the one above, it is
                    // already gone and exists() returns false.
                    if (dlLibDir.exists() && dlLibDir.isDirectory())
                    {
                        Tools.deleteDirectory(dlLibDir);
                    }
                }

                //libs 存储目录， 删除旧版本 zipid 的临时目录
                final String intPathName = LibraryPersistenceOperator.getLibsBaseDir(context);
                if (StringUtils.isEmpty(intPathName))
                {
                    return null;
                }
                File libs = new File(intPathName);
                // A missing base directory simply ends the job with nothing more to delete.
                if (libs.exists())
                {
                    File[] files = libs.listFiles();
                    if (files != null && files.length > 0)
                    {
                        for (File f : files)
                        {
                            if (f == null || !f.exists())
                            {
                                continue;
                            }
                            String name = f.getName();
                            // Both the temporary suffix and an old-version prefix must match.
                            // Current zip files and temporary entries of other versions are kept.
                            if (name.endsWith("_com_velreren_video_core_update_temp"))
                            {
                                if (name.startsWith("libs-5_0_") || name.startsWith("libs-6_0_") || name.startsWith("libs-7_0_")
                                         || name.startsWith("libs-9_0_") || name.startsWith("libs-10_0_") || name.startsWith("libs-11_0_"))
                                {
                                    Tools.deleteDirectory(f);
                                }
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
}
