package com.iqiyi.acg.videocomponent.download.qsvparser;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** A video file sent from the PC: its header gives the album and episode the download is filed under. */
@RunWith(RobolectricTestRunner.class)
public class QsvParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anAlbumIdPastTheIntRangeIsRead() throws Exception {
        byte[] xml = "<qsv><albumID>18737967103</albumID><tvID>18737967201</tvID><movieName>Movie</movieName></qsv>"
                .getBytes(StandardCharsets.UTF_8);
        // The info block: a 32-byte header holding version 1, then one xml item (type 1, not zipped).
        ByteBuffer info = ByteBuffer.allocate(32 + 22 + xml.length).order(ByteOrder.LITTLE_ENDIAN);
        info.putInt(0, 1);
        info.put(32, (byte) 1);
        info.putInt(33, 22 + xml.length);
        info.position(54);
        info.put(xml);
        byte[] infoBytes = info.array();
        byte[] key = {0x79, 0x70, 0x67, 0x62};
        for (int i = 0; i < infoBytes.length - 3; i += 4) {
            for (int k = 0; k < 4; k++) {
                infoBytes[i + k] ^= key[k];
            }
        }
        // The header: magic, version 1, a 16-byte id, the info locator at 70, then one section,
        // downloaded.
        ByteBuffer head = ByteBuffer.allocate(91).order(ByteOrder.LITTLE_ENDIAN);
        head.put("QIYI VIDEO".getBytes(StandardCharsets.UTF_8));
        head.putInt(10, 1);
        head.putInt(70, 1);
        head.putLong(74, 91);
        head.putInt(82, infoBytes.length);
        head.putInt(86, 1);
        head.put(90, (byte) 1);
        File file = folder.newFile("movie.qsv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.array());
            out.write(infoBytes);
        }

        QsvParser parser = new QsvParser(file.getAbsolutePath());

        assertEquals(0, parser.parse());
        assertEquals(18737967103L, parser.getAlbumId());
        assertEquals(18737967201L, parser.getTvId());
    }
}
