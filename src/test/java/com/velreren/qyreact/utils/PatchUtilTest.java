package com.velreren.qyreact.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded bundle archive unpacks into the business's bundle directory, and nothing outside it. */
@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String failure;
    private boolean success;

    private final PatchUtil.UnPackCallBack callBack = new PatchUtil.UnPackCallBack() {
        @Override
        public void unPackFailed(String msg) {
            failure = msg;
        }

        @Override
        public void unPackSuccess() {
            success = true;
        }
    };

    private File zip(String... namesAndTexts) throws Exception {
        File file = tmp.newFile("comic.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void bundleArchiveUnpacksIntoTheBusinessDirectory() throws Exception {
        File archive = zip("index.android.js", "js", "assets/a.png", "png");
        File dir = new File(tmp.getRoot(), "rn/comic");

        PatchUtil.unpackZipBundle(archive.getPath(), dir.getPath(), 7, callBack);

        assertTrue(success);
        assertNull(failure);
        assertEquals("js", new String(Files.readAllBytes(new File(dir, "index.android.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "assets/a.png").isFile());
    }

    @Test
    public void entriesLeavingTheDirectoryAndOtherArchivesAreRefused() throws Exception {
        File archive = zip("../outside.js", "x");
        File dir = new File(tmp.getRoot(), "rn/comic");

        PatchUtil.unpackZipBundle(archive.getPath(), dir.getPath(), 7, callBack);
        assertNotNull(failure);
        assertFalse(success);
        assertFalse(new File(tmp.getRoot(), "rn/outside.js").exists());

        failure = null;
        PatchUtil.unpackZipBundle(new File(tmp.getRoot(), "comic.7z").getPath(), dir.getPath(), 7, callBack);
        assertNotNull(failure);
        assertFalse(success);
    }
}
