package org.velreren.basecore.card.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.card.model.VoteResult;

/**
 * A vote card's answer as the vote request reads it: whether the viewer took part and the options
 * chosen per question; questions without chosen options are left out, a missing data object
 * leaves no data.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteResultJsonParserTest {

    @Test
    public void aVoteAnswerKeepsTheChosenOptionsPerQuestion() throws Exception {
        VoteResult result = VoteResultJsonParser.parseResult(new JSONObject(
                "{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":{\"hasJoined\":true,"
                        + "\"answer\":{\"q1\":[\"o1\",\"o3\"],\"q2\":[],\"q3\":\"o2\"}}}"));
        assertEquals("A00000", result.code);
        assertTrue(result.data.hasJoined);
        assertEquals(Arrays.asList("o1", "o3"), result.data.answer.map.get("q1"));
        assertFalse(result.data.answer.map.containsKey("q2"));
        assertFalse(result.data.answer.map.containsKey("q3"));

        VoteResult noData = VoteResultJsonParser.parseResult(new JSONObject("{\"code\":\"E1\",\"msg\":\"busy\"}"));
        assertEquals("busy", noData.msg);
        assertNull(noData.data);
        assertNull(VoteResultJsonParser.parseResult(null));
    }
}
