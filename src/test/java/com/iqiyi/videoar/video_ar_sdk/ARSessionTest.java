package com.iqiyi.videoar.video_ar_sdk;

import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.iig.shai.detect.bean.DetectionConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo and record screens start the AR camera only when the SDK's native libraries load
 * (ARSession.initLibrary with the libraries' paths); when they cannot, the session does not open
 * and the screens go on without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ARSessionTest {

    @Test
    public void aSessionDoesNotOpenWhenTheNativeLibrariesCannotLoad() throws Exception {
        JSONObject library = new JSONObject().put("name", "video_ar_sdk").put("path", "/nonexistent/libvideo_ar_sdk.so");
        String libraryJson = new JSONObject().put("files", new JSONArray().put(library)).toString();

        assertFalse(ARSession.initLibrary(libraryJson));

        ARSession session = new ARSession();
        assertFalse(session.open(RuntimeEnvironment.getApplication(), new DetectionConfig()));
        assertFalse(session.isOpen());
    }
}
