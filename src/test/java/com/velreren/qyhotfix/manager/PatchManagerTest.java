package com.velreren.qyhotfix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velreren.qyhotfix.general.Patch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Of the server's patches the one with the highest whole-number version is taken (the first of
 * equal ones; a version that is no number is passed over); no patch list gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    @Test
    public void theHighestNumberedPatchIsTaken() throws Exception {
        JSONObject info = new JSONObject("{\"patches\":["
                + "{\"version\":\"3\",\"sig\":\"s3\",\"download\":\"u3\",\"id\":\"a\"},"
                + "{\"version\":\"x\",\"sig\":\"sx\",\"download\":\"ux\",\"id\":\"b\"},"
                + "{\"version\":\"5\",\"sig\":\"s5\",\"download\":\"u5\",\"id\":\"c\"},"
                + "{\"version\":\"5\",\"sig\":\"s6\",\"download\":\"u6\",\"id\":\"d\"}]}");

        Patch patch = PatchManager.parsePatch(info);
        assertEquals("c", patch.getId());
        assertEquals("u5", patch.getUrl());
        assertNull(PatchManager.parsePatch(new JSONObject("{}")));
    }

    @Test
    public void aHigherPatchWithoutSignatureDoesNotHideAValidLowerOne() throws Exception {
        JSONObject info = new JSONObject("{\"patches\":["
                + "{\"version\":\"3\",\"sig\":\"s3\",\"download\":\"u3\",\"id\":\"a\"},"
                + "{\"version\":\"7\",\"download\":\"u7\",\"id\":\"b\"},"
                + "{\"version\":\"5\",\"sig\":\"s5\",\"download\":\"u5\",\"id\":\"c\"}]}");

        assertEquals("c", PatchManager.parsePatch(info).getId());
    }
}
