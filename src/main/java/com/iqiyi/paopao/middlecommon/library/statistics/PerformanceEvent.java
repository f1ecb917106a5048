/*
 * Lists the performance and click events, each paired with the string it reports. toString returns
 * that string rather than the constant name, so clickPaopao prints as "c_paopao" and
 * getMixOfSequare prints unchanged.
 */
package com.iqiyi.paopao.middlecommon.library.statistics;

public enum PerformanceEvent {
    historyList("historylist"),
    list("list"),
    listSimple("list_simple"),
    getAll("get_all"),
    videoSwitch("videoswitch"),
    searchKeyWord("searchkeyword"),
    getMixOfSequare("getMixOfSequare"),
    locations("Locations"),
    collectionList("collectionList"),
    getFeed("get_feed"),
    getFeeds("get_feeds"),
    getUserFeeds("get_user_feeds"),
    videos("videos"),
    relatedFeed("related_feed"),
    clickPaopao("c_paopao"),
    clickVideo("c_video"),
    clickGC("c_gc"),
    clickJoined("c_joined"),
    clickExplore("c_explore"),
    clickMessage("c_msg"),
    clickHot("c_hot"),
    clickQzStar("c_star"),
    clickQzTopic("c_topic"),
    clickDetail("c_detail"),
    basicWall("basic_wall"),
    paopao("paopao");
    
    private final String text;
    /**
     * This matches the start of the click constants' texts, such as "c_video" and "c_hot". It is a
     * mutable static, so reassigning it does not change those texts.
     */
    public static String UI_PREFIX = "c_";

    @Override
    public String toString() {
        return this.text;
    }

    PerformanceEvent(String text) {
        this.text = text;
    }
}
