package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded comic's size in a unit, as the download list asks for it. */
@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void aSizeInKilobytesReadsTheSameWhereTheDecimalSeparatorIsAComma() throws Exception {
        File comicDir = folder.newFolder("comic");
        try (FileOutputStream out = new FileOutputStream(new File(comicDir, "1.jpg"))) {
            out.write(new byte[1536]);
        }
        Locale.setDefault(Locale.GERMANY);

        assertEquals(1.5, FileSizeUtils.getFileOrDirSize(comicDir.getPath(), 2), 0.0);
    }
}
