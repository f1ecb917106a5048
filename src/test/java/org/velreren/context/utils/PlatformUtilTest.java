package org.velreren.context.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The codes that name this client to the servers, as the player and download parts read them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        PlatformUtil.setClientType(PlatformUtil.CLIENT_TYPE.OTHER);
        PlatformUtil.setPlatformInfoProvider(null);
        PlatformUtil.setThirdPartnerPlatformInfo(null, null, null);
    }

    @Test
    public void theClientTypeSetAtStartChoosesThePhoneOrPadCodes() {
        PlatformUtil.setClientType(PlatformUtil.CLIENT_TYPE.GPAD);
        assertEquals("GPad", PlatformUtil.getPlatFormType(context));
        assertEquals("2_21_212", PlatformUtil.getPingbackP1(context));
        assertEquals("abaf99397476e27d", PlatformUtil.getBossPlatform(context));

        PlatformUtil.setClientType(PlatformUtil.CLIENT_TYPE.GPHONE);
        assertEquals("GPhone", PlatformUtil.getPlatFormType(context));
        assertEquals("gphone", PlatformUtil.getLowerPlatformType(context));
        assertEquals("2_22_222", PlatformUtil.getPingbackP1(context));
        assertEquals("10", PlatformUtil.getPlatformId(context));
        assertEquals("0", PlatformUtil.getAppT(context));
        assertTrue(PlatformUtil.isGphonePlatform());
    }

    @Test
    public void aHostProvidersAnswerWinsOnlyWhereItGivesOne() {
        PlatformUtil.setClientType(PlatformUtil.CLIENT_TYPE.GPHONE);
        PlatformUtil.setPlatformInfoProvider(new PlatformUtil.PlatformInfoProvider() {
            public String getPlatformCode(Context c) { return "02023591010000000000"; }
            public String getPlatformId(Context c) { return null; }
            public String getPlayerId(Context c) { return null; }
            public String getAgentType(Context c) { return null; }
            public String getPlatformType(Context c) { return ""; }
            public String getBossPlatform(Context c) { return null; }
            public String getPingbackP1(Context c) { return null; }
            public String getPingbackPlatform(Context c) { return null; }
            public String getGoogleChannelKey(Context c) { return null; }
            public String getAppT(Context c) { return null; }
        });

        assertEquals("02023591010000000000", PlatformUtil.getPlatformCode(context));
        assertEquals("GPhone", PlatformUtil.getPlatFormType(context));
        assertEquals("", PlatformUtil.getAgentType(context));
    }

    @Test
    public void securityHeadersNameAPartnerBuildOnly() {
        assertTrue(PlatformUtil.getSecurityHeaderInfo(context).isEmpty());

        PlatformUtil.setThirdPartnerPlatformInfo("partner", "one", "two");
        Map<String, String> headers = PlatformUtil.getSecurityHeaderInfo(context);
        assertTrue(PlatformUtil.isThirdPartnerPlatform());
        assertEquals("partner", headers.get("partner_platform"));
        assertEquals(3, headers.size());
    }
}
