package com.iqiyi.sdk.cloud.upload.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.sdk.cloud.upload.data.entity.PieceEntity;
import com.iqiyi.sdk.cloud.upload.data.entity.PieceUploadEntity;
import com.iqiyi.sdk.cloud.upload.util.PieceUploadHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreThreshold() {
        UploadHelper.setFileThreshold(200L * 1024 * 1024);
    }

    /** The app's upload (AcgUploadHelper.addUploadTask): the answer comes back on the main thread. */
    private String[] upload(long threshold, long size) throws InterruptedException {
        UploadHelper.setFileThreshold(threshold);
        UploadData data = new UploadData();
        data.setLocalfilePath(new File(context.getCacheDir(), "gone.mp4").getAbsolutePath());
        data.setFileType("mp4");
        data.setFileSize(size);
        final String[] answer = new String[2];
        UploadHelper.getInstance().addTask(context, data, new UploadCallBack() {
            @Override
            public void onSuccess(UploadData uploadData, UploadResult uploadResult) {
                answer[0] = "success";
            }

            @Override
            public void onFail(int code, String msg) {
                answer[0] = String.valueOf(code);
                answer[1] = msg;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void aMissingFileFailsBeforeAnyRequestOnTheSizesPath() throws Exception {
        // Below the threshold: the single request; at or above it: the piece upload.
        String[] small = upload(200L * 1024 * 1024, 1024);
        assertEquals("104", small[0]);
        assertEquals("文件不存在", small[1]);
        String[] large = upload(1024, 1024);
        assertEquals("104", large[0]);
        assertEquals("file NOT exist", large[1]);
    }

    @Test
    public void aResumedPieceUploadGoesOnWithThePiecesAfterThoseUploaded() {
        PieceUploadEntity entity = PieceUploadHelper.makePieceUploadEntity("video-key", "/sdcard/v.mp4",
                7000000L, "file-1", "https://upload.invalid/piece");
        PieceUploadHelper.refreshUploadPieces(entity);
        List<PieceEntity> first = entity.getPieceList();
        assertEquals(1, first.get(0).getPartNumber());
        assertEquals(first.size(), first.get(first.size() - 1).getPartNumber());
        // A whole window is done: the record moves on and is saved, as LargeRequest does.
        entity.setUploadedPieceNum(first.size());
        long nextStart = first.get(first.size() - 1).getEndPoint() + 1;
        PieceUploadHelper.refreshUploadPieces(entity);
        PieceUploadHelper.saveUploadEntity(context, "video-key", entity);

        // A new process reads the record back.
        PieceUploadHelper.initUploadMap(context);
        PieceUploadEntity resumed = PieceUploadHelper.getUploadEntity(context, "video-key");
        assertNotNull(resumed);
        assertEquals("file-1", resumed.getFileId());
        assertEquals(1, resumed.getResumeCount());
        PieceEntity piece = resumed.getPieceList().get(0);
        assertEquals(nextStart, piece.getStartPoint());
        assertEquals(11, piece.getPartNumber());
    }

    @Test
    public void aOneByteFileIsSentAsOnePiece() {
        PieceUploadEntity entity = PieceUploadHelper.makePieceUploadEntity("one-byte", "/sdcard/a.txt",
                1L, "file-2", "https://upload.invalid/piece");
        PieceUploadHelper.refreshUploadPieces(entity);
        List<PieceEntity> pieces = entity.getPieceList();
        assertEquals(1, pieces.size());
        assertEquals(0L, pieces.get(0).getStartPoint());
        assertEquals(0L, pieces.get(0).getEndPoint());
    }
}
