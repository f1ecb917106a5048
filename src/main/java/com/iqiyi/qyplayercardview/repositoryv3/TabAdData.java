package com.iqiyi.qyplayercardview.repositoryv3;

/**
 * The ad a portrait tab's ad row stands for; the row hands it on with its custom event 100007. No
 * code in the tree reads a member of it.
 */
public class TabAdData {
}
