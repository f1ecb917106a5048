package com.norvabex.unionsdk.bidding2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.norvabex.unionsdk.UnionAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The union bidding's token providers: one per slot, made only for splash (5) and reward video (4)
 * slots and kept until the reward video is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingManagerTest {

    @Test
    public void aRewardSlotKeepsItsProviderUntilDestroyed() {
        Context context = RuntimeEnvironment.getApplication();
        BiddingManager manager = BiddingManager.getInstance();
        UnionAdRequest reward = new UnionAdRequest.UnionAdRequestBuilder().setSlotId("reward-1").setSourceType(4).build();
        UnionAdRequest other = new UnionAdRequest.UnionAdRequestBuilder().setSlotId("other-1").setSourceType(3).build();

        TokenProvider first = manager.obtainProvider(context, reward);
        assertSame(first, manager.obtainProvider(context, reward));
        assertNull(manager.obtainProvider(context, other));
        assertNull(manager.findProvider(context, other));

        ((RewardVideoAdapter) first).destroy();
        assertNull(manager.findProvider(context, reward));
        TokenProvider next = manager.obtainProvider(context, reward);
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void aDestroyedRewardVideoIsShownWithoutCrashing() {
        Context context = RuntimeEnvironment.getApplication();
        UnionAdRequest reward = new UnionAdRequest.UnionAdRequestBuilder().setSlotId("reward-2").setSourceType(4).build();
        RewardVideoAdapter adapter = (RewardVideoAdapter) BiddingManager.getInstance().obtainProvider(context, reward);

        adapter.destroy();
        adapter.show(null);
    }
}
