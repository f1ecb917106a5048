package com.iqiyi.acg.videocomponent.download.offlinevideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.commonview.CleanStorageDialogController;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.v2.ModuleManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * The storage clean dialog lists the downloads that have data, the fully watched ones first and
 * already checked, and its select-all box checks or clears every row and the delete button.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanDownloadDialogTest {

    @Test
    public void theDownloadsWithDataAreListedAndTheWatchedOnesAreCheckedFirst() {
        DownloadObject watched = download("1", "watched", 100, 0);
        DownloadObject started = download("2", "started", 300, 120);
        DownloadObject empty = download("3", "empty", 0, 0);
        registerDownloads(Arrays.asList(started, empty, watched));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanDownloadDialog dialog = new CleanDownloadDialog(activity, CleanStorageDialogController.FROM_TYPE.CLEAN_UI);
        dialog.show();

        ListView list = dialog.findViewById(R.id.clean_ui_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(watched, ((DownloadCleanObject) list.getAdapter().getItem(0)).getDownloadObject());
        assertEquals(started, ((DownloadCleanObject) list.getAdapter().getItem(1)).getDownloadObject());
        assertEquals(1, dialog.getSelectedCleanCount());

        TextView delete = dialog.findViewById(R.id.clean_ui_tv_delete);
        dialog.findViewById(R.id.clean_ui_checkbox).performClick();
        assertEquals(2, dialog.getSelectedCleanCount());
        assertTrue(delete.isEnabled());
        assertEquals(activity.getString(R.string.phone_download_remove_text, "2"), delete.getText().toString());

        dialog.findViewById(R.id.clean_ui_checkbox).performClick();
        assertEquals(0, dialog.getSelectedCleanCount());
        assertFalse(delete.isEnabled());
        assertEquals(activity.getString(R.string.menu_phone_download_remove), delete.getText().toString());
    }

    private static DownloadObject download(String tvId, String title, long completeSize, long playRc) {
        DownloadObject object = new DownloadObject("album", tvId, "");
        object.text = title;
        object.setCompleteSize(completeSize);
        object.playRc = playRc;
        return object;
    }

    /** The download module answers with the given list; the dialog asks it for nothing else. */
    private static void registerDownloads(List<DownloadObject> downloads) {
        Object api = Proxy.newProxyInstance(IDownloadApi.class.getClassLoader(), new Class<?>[]{IDownloadApi.class},
                (proxy, method, args) -> "getDownloadedVideoList".equals(method.getName()) ? downloads : null);
        ModuleManager.registerModule("download", api);
    }
}
