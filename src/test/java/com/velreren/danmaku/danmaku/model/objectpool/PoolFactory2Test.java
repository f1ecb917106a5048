package com.velreren.danmaku.danmaku.model.objectpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The engine's finite pool hands back released objects and keeps no more than its limit.
 */
public class PoolFactory2Test {

    static class Item implements Poolable<Item> {
        Item next;
        boolean pooled;

        @Override
        public void setNextPoolable(Item element) {
            next = element;
        }

        @Override
        public Item getNextPoolable() {
            return next;
        }

        @Override
        public boolean isPooled() {
            return pooled;
        }

        @Override
        public void setPooled(boolean isPooled) {
            pooled = isPooled;
        }
    }

    @Test
    public void reusesReleasedObjectsUpToItsLimit() {
        final int[] made = {0};
        Pool<Item> pool = PoolFactory2.createFinitePool(new PoolableManager<Item>() {
            @Override
            public Item newInstance() {
                made[0]++;
                return new Item();
            }

            @Override
            public void onAcquired(Item element) {
            }

            @Override
            public void onReleased(Item element) {
            }
        }, 1);

        Item a = pool.acquire();
        Item b = pool.acquire();
        pool.release(a);
        pool.release(a);
        pool.release(b);

        // one kept (the first released, once), the other dropped at the limit
        assertSame(a, pool.acquire());
        Item c = pool.acquire();
        assertNotSame(b, c);
        assertEquals(3, made[0]);
    }
}
