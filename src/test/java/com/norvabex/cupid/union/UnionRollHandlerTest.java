package com.norvabex.cupid.union;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norvabex.cupid.Cupid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad engine's union roll handler: asked for the union SDKs' bid tokens, it names each adn that
 * gave none with its SDK's support code; an episode's union ads load only once the episode is
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionRollHandlerTest {

    @Test
    public void aTokenRequestNamesEachAdnThatGaveNone() {
        Cupid.initialise(RuntimeEnvironment.getApplication());

        // no union SDK is started here, so none gives a token
        String answer = UnionRollHandler.getToken("[{\"adnType\":8,\"adnAdType\":2,\"codeId\":\"11\"},"
                + "{\"adnType\":4,\"adnAdType\":1,\"codeId\":\"12\"}]");
        assertEquals("{\"adnState\":\"a8_0|a4_0\"}", answer);
        assertEquals("{\"err\":\"info_is_nil\"}", UnionRollHandler.getToken(""));
    }

    @Test
    public void anEpisodesAdsLoadOnlyOnceItIsStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Cupid.initialise(app);
        long pkgId = 5 << 16;
        String ads = "[{\"adnType\":8,\"adId\":327681,\"codeId\":\"11\",\"adnAdType\":2,\"adm\":\"x\"}]";

        assertEquals(-1, UnionRollHandler.noticeAdnServerAdm(pkgId, ads));
        UnionRollHandler.initEpisode((int) pkgId, app);
        assertEquals(0, UnionRollHandler.noticeAdnServerAdm(pkgId, ads));
        UnionRollHandler.shutDownEpisode(pkgId);
        assertEquals(-1, UnionRollHandler.noticeAdnServerAdm(pkgId, ads));
    }
}
