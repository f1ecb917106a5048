/*
 * Looks up the search and share module interfaces from ModuleManager under the names "search" and
 * "share", without caching them here.
 */
package com.iqiyi.webcontainer.utils;

import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleApiProvider {


    public static IQYSearchApi getSearchApi(){
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    public static IShareApi getShareApi(){
        return ModuleManager.getModule("share", IShareApi.class);
    }

}
