package com.iqiyi.video.qyplayersdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.context.QyContext;

/**
 * An error mask offers the retry and the log feedback as the code's entry in the saved error
 * message table flags them (the full code, else its business-type code); a code the table lacks
 * offers both.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeUtilsTest {

    @Test
    public void theErrorTableFlagsTellRetryAndFeedback() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SPBigStringFileFactory.getInstance(RuntimeEnvironment.getApplication()).addKeySync("error_msg_value",
                "{\"version\":\"3\",\"data\":{"
                        + "\"4-1\":{\"msg\":\"Network error\",\"fresh\":1,\"feedback\":0},"
                        + "\"3-3-Q00508\":{\"msg\":\"Members only\",\"fresh\":0,\"feedback\":1}}}");

        assertTrue(ErrorCodeUtils.isRetryEnabled("4-1-900"));
        assertFalse(ErrorCodeUtils.isFeedBackEnabled("4-1-900"));
        assertFalse(ErrorCodeUtils.isRetryEnabled("3-3-Q00508"));
        assertTrue(ErrorCodeUtils.isFeedBackEnabled("3-3-Q00508"));
        assertTrue(ErrorCodeUtils.isRetryEnabled("8-2"));
        assertTrue(ErrorCodeUtils.isFeedBackEnabled("8-2"));
    }
}
