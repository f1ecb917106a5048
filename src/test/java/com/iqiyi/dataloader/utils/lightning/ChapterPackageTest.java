package com.iqiyi.dataloader.utils.lightning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A downloaded light novel chapter is an EPUB package: the reader unpacks it and reads its OPF for
 * the files to show, in the order the spine names them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPackageTest {

    private static final String OPF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<opf:package xmlns:opf=\"http://www.idpf.org/2007/opf\" version=\"2.0\">\n"
            + "  <opf:metadata><dc:title xmlns:dc=\"http://purl.org/dc/elements/1.1/\">T</dc:title></opf:metadata>\n"
            + "  <opf:manifest>\n"
            + "    <opf:item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>\n"
            + "    <opf:item id=\"p1\" href=\"text/p1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
            + "    <opf:item id=\"p2\" href=\"text/p2.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
            + "    <opf:item id=\"bad\" href=\"text/bad.xhtml\"/>\n"
            + "  </opf:manifest>\n"
            + "  <opf:spine><opf:itemref idref=\"p2\"/><opf:itemref idref=\"p1\"/>"
            + "<opf:itemref idref=\"bad\"/><opf:itemref idref=\"nope\"/></opf:spine>\n"
            + "</opf:package>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chapterUnpacksAndItsSpineFilesAreRead() throws Exception {
        File zip = zip("ch1.epub", new String[][] {
                {"content.opf", OPF},
                {"text/p1.xhtml", "<p>one</p>"},
                {"text/p2.xhtml", "<p>two</p>"},
        });
        File dir = new File(tmp.getRoot(), "ch1");

        assertTrue(ReaderUtil.unZip(zip.getPath(), dir.getPath()));
        assertEquals("<p>two</p>", ReaderUtil.readStringFromFile(new File(dir, "text/p2.xhtml").getPath()));

        List<OpfItem> items = new OpfParser().parse(
                new java.io.FileInputStream(new File(dir, "content.opf")));
        // spine members only, in manifest order; an item without media-type is dropped
        assertEquals(2, items.size());
        assertEquals("p1", items.get(0).id);
        assertEquals("text/p1.xhtml", items.get(0).href);
        assertEquals("application/xhtml+xml", items.get(0).mediaType);
        assertEquals("p2", items.get(1).id);
    }

    @Test
    public void entriesLeavingTheTargetAreSkipped() throws Exception {
        File zip = zip("evil.epub", new String[][] {
                {"../outside.txt", "x"},
                {"in.txt", "y"},
        });
        File dir = new File(tmp.getRoot(), "evil");

        assertTrue(ReaderUtil.unZip(zip.getPath(), dir.getPath()));
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
        assertTrue(new File(dir, "in.txt").exists());
    }

    @Test
    public void missingFilesAnswerFalseOrNull() {
        String nowhere = new File(tmp.getRoot(), "none.epub").getPath();
        assertFalse(ReaderUtil.unZip(nowhere, tmp.getRoot().getPath()));
        assertFalse(ReaderUtil.unZip(null, tmp.getRoot().getPath()));
        assertNull(ReaderUtil.readStringFromFile(nowhere));
        assertNull(ReaderUtil.readStringFromFile(null));
    }

    @Test(expected = XmlPullParserException.class)
    public void packageWithoutTheOpfPrefixIsRefused() throws Exception {
        String plain = OPF.replace("opf:", "").replace("xmlns:opf", "xmlns");
        new OpfParser().parse(new ByteArrayInputStream(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void chapterPathIsUnderTheBooksDirectory() {
        BookDownloadUtil.setDownloadDir(tmp.getRoot().getPath());
        assertEquals(tmp.getRoot().getPath() + File.separator + "7" + File.separator + "9.epub",
                ReaderUtil.getChapterPath(7L, 9L));
    }

    private File zip(String name, String[][] entries) throws IOException {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }
}
