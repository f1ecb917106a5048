package org.velreren.video.module.download.exbean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.iqiyi.acg.videocomponent.download.ipc.CallbackProcessor;
import com.iqiyi.acg.videocomponent.download.module.FileDownloadCallbackProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CubeFileStatusCallbackTest {

    /**
     * The download service's file status message (116) comes back from its process as a parcel
     * and reaches the callbacks registered for the cube task by its file id; completion drops
     * them, so a later status reaches no one.
     */
    @Test
    public void fileStatusReachesTheTaskCallbacksUntilComplete() {
        final List<String> events = new ArrayList<>();
        FileDownloadCallbackProcessor.registerCallback(task(0), new FileDownloadCallbackCube() {
            @Override
            public void onDownloading(DownloadFileObjForCube fileObject) {
                events.add("downloading " + fileObject.getId() + " " + fileObject.getProgress());
            }

            @Override
            public void onComplete(DownloadFileObjForCube fileObject) {
                events.add("complete " + fileObject.getDownloadPath());
            }
        });

        CallbackProcessor.getInstance().processCallback(fromServiceProcess(task(50), 3));
        CallbackProcessor.getInstance().processCallback(fromServiceProcess(task(200), 4));
        CallbackProcessor.getInstance().processCallback(fromServiceProcess(task(200), 3));

        assertEquals(Arrays.asList("downloading md5-1 25", "complete /data/libs/lib.zip"), events);
    }

    private static DownloadFileObjForCube task(long completeSize) {
        DownloadFileObjForCube task = new DownloadFileObjForCube.Builder()
                .url("http://dl.example/lib.zip").fid("md5-1")
                .fileDir("/data/libs").fileName("lib.zip").fileSize(200).build();
        task.setCompleteSize(completeSize);
        return task;
    }

    private static DownloadExBean fromServiceProcess(DownloadFileObjForCube task, int status) {
        DownloadExBean bean = new DownloadExBean(116);
        bean.mFileObjectList = Collections.singletonList(task);
        bean.iValue = status;
        Parcel parcel = Parcel.obtain();
        try {
            bean.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return DownloadExBean.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
