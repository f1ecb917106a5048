package com.iqiyi.dataloader.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The comic screens and the preloader pick where comic data comes from, and whether it is kept,
 * through the strategy that ComicRequestBuilder builds.
 */
public class ComicRequestBuilderTest {

    @Test
    public void preloadStrategyGoesToTheNetworkAndSkipsMemory() {
        ComicRequestBuilder builder = ComicRequestBuilder.newBuilder();
        builder.setType(3);
        builder.setCacheToMemory(false);
        LoadStrategy strategy = builder.build();

        assertEquals(3, strategy.getType());
        assertFalse(strategy.isCacheToMemory());
        assertTrue(strategy.isCacheToDb());
        assertEquals(30 * 60, strategy.getCacheExpireThreshold());
    }

    @Test
    public void defaultStrategyReadsCacheAndNetworkAndKeepsTheAnswer() {
        LoadStrategy strategy = ComicRequestBuilder.builder().build();

        assertEquals(ComicRequestBuilder.TYPE_CACHE_AND_NETWORK, strategy.getType());
        assertTrue(strategy.isCacheToMemory());
        assertTrue(strategy.isCacheToDb());
    }

    @Test
    public void noCacheKeepsTheAnswerNowhere() {
        LoadStrategy strategy = ComicRequestBuilder.builder().setType(1).setUseCache(false).build();

        assertEquals(1, strategy.getType());
        assertFalse(strategy.isCacheToMemory());
        assertFalse(strategy.isCacheToDb());
    }

    @Test
    public void eachBuildCopiesTheValuesOfThatMoment() {
        ComicRequestBuilder builder = ComicRequestBuilder.create().setLoadMode(2);
        LoadStrategy first = builder.build();
        builder.setType(3);

        assertEquals(2, first.getType());
        assertEquals(3, builder.build().getType());
    }

    @Test
    public void loadStrategyBuilderCarriesItsDatabaseFlag() {
        LoadStrategy strategy = LoadStrategyBuilder.newInstance().setLoadType(2).setCacheToDB(false).build();

        assertEquals(2, strategy.getType());
        assertFalse(strategy.isCacheToDb());
        assertTrue(strategy.isCacheToMemory());
    }
}
