package com.iqiyi.acg.runtime.card.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Click events name their action as text ("card_403", "403"); the number after the last '_'
 * picks the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class CHBaseCardManagerTest {

    private static final class Manager extends CHBaseCardManager<String> {
        @Override
        protected void initArray() {
            mSparseArray.put(403, "chase");
        }
    }

    @Test
    public void actionTypeIsTheNumberAfterTheLastUnderscore() {
        Manager manager = new Manager();
        assertEquals("chase", manager.getTypeItem("card_403"));
        assertEquals("chase", manager.getTypeItem("403"));
        assertEquals(403, manager.getActionType("a_b_403"));
    }

    @Test
    public void unknownOrMalformedTypesHaveNoHandler() {
        Manager manager = new Manager();
        assertEquals(0, manager.getActionType("card_x"));
        assertEquals(0, manager.getActionType(""));
        assertNull(manager.getTypeItem("card_404"));
        assertTrue(manager.isNotValidType(null));
        assertFalse(manager.isNotValidType("card_403"));
    }
}
