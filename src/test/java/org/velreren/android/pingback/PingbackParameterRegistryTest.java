package org.velreren.android.pingback;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.pingback.params.PingbackParameterAppender;

@RunWith(RobolectricTestRunner.class)
public class PingbackParameterRegistryTest {

    /** A URL with no path whose query holds a slash gets the default appender instead of a crash. */
    @Test
    public void aUrlWithoutPathWhoseQueryHasASlashGetsTheDefaultAppender() {
        PingbackParameterRegistry registry = new PingbackParameterRegistry();
        PingbackParameterAppender appender = pingback -> true;
        registry.registerDefaultCommonParameterAppender(appender);

        assertSame(appender, registry.getCommonParameter("http://pingback.example?from=home/top"));
    }
}
