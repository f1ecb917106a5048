package org.velreren.android.coreplayer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecRuntimeStatusTest {

    /**
     * Software decoding asked for (preset type 0, as a user's decode setting of 0 asks) before any
     * decoder info is stored: every video entry carries 0, not the default system-core type 4.
     */
    @Test
    public void aPresetTypeIsAppliedToTheDefaultDecoderInfo() throws Exception {
        JSONArray videos = new JSONObject(new CodecRuntimeStatus().getDecoderInfo(0)).getJSONArray("video_decoder");

        assertTrue(videos.length() > 0);
        for (int i = 0; i < videos.length(); i++) {
            assertEquals(0, videos.getJSONObject(i).getInt("decoder_type"));
        }
    }
}
