package com.iqiyi.video.download.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloaded videos are found again on a storage from the config files in their folders. */
@RunWith(RobolectricTestRunner.class)
public class QiyiDownloadConfigMgrTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void videosWrittenToTheirFoldersAreFoundFromAMovedStorage() throws Exception {
        File album = storage.newFolder("Android", "data", "app", "files", "app", "download", "video", "202");
        DownloadObject video = new DownloadObject("202", "303", "");
        video.downloadFileDir = album.getAbsolutePath();
        video.fileName = "303.qsv";
        video.status = DownloadStatus.FINISHED;
        video.text = "Episode 1";
        QiyiDownloadConfigMgr configs = QiyiDownloadConfigMgr.getInstance();
        assertFalse("a video with no folder has no config", configs.writeToConfig(new DownloadObject("1", "2", "")));
        configs.writeToConfig(video);
        new File(album, "broken.cfg").createNewFile();

        final int[] found = {0};
        final List<DownloadObject> read = new ArrayList<>();
        configs.readFromConfigSync(storage.getRoot().getAbsolutePath(), new ISearchCfgFileListener() {
            @Override
            public void onFindCfgFile() {
                found[0]++;
            }

            @Override
            public void onSearchCfgFileFinish(List<DownloadObject> list) {
                read.addAll(list);
            }
        });

        assertEquals(1, found[0]);
        assertEquals(1, read.size());
        assertEquals("202_303", read.get(0).getId());
        assertEquals("Episode 1", read.get(0).text);
        assertEquals(DownloadStatus.FINISHED, read.get(0).status);
        assertEquals(album.getAbsolutePath(), read.get(0).downloadFileDir);
    }
}
