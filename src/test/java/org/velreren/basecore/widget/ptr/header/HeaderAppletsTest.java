package org.velreren.basecore.widget.ptr.header;

import static org.junit.Assert.assertEquals;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pull header tells its listener each message's first showing once, holds the list while it is
 * pulled past the last band, and asks for the jump only when the finger is lifted there.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderAppletsTest {

    @Test
    public void releasePastTheLastBandJumpsOnce() {
        final List<String> heard = new ArrayList<>();
        HeaderApplets header = new HeaderApplets(RuntimeEnvironment.getApplication());
        header.setJumpAppletsListener(new HeaderApplets.IJumpAppletsListener() {
            @Override
            public void onSendApplets1MsgPv() {
                heard.add("first");
            }

            @Override
            public void onSendApplets2MsgPv() {
                heard.add("second");
            }

            @Override
            public void onJump() {
                heard.add("jump");
            }

            @Override
            public void setNoReband(boolean noRebound) {
                heard.add("hold " + noRebound);
            }
        });
        PtrIndicator indicator = new PtrIndicator();
        header.attachLayout(null, indicator);
        header.onPrepare();

        indicator.setCurrentPosY(70);
        header.onUIPositionChanged(true, PtrAbstractLayout.PtrStatus.PTR_STATUS_PREPARE);
        indicator.setCurrentPosY(200);
        header.onUIPositionChanged(true, PtrAbstractLayout.PtrStatus.PTR_STATUS_PREPARE);
        header.onUIPositionChanged(false, PtrAbstractLayout.PtrStatus.PTR_STATUS_PREPARE);
        header.onUIPositionChanged(false, PtrAbstractLayout.PtrStatus.PTR_STATUS_PREPARE);

        assertEquals("[first, hold false, second, hold true, jump, hold true, hold true]", heard.toString());
    }
}
