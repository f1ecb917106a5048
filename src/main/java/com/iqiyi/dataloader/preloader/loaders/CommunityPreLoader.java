/*
 * Maps a plain string command to an action on the shared CommunityProviderDelegate. Exact,
 * case-sensitive matches start recommendations or load liked materials; an empty or unrecognized
 * parameter does nothing.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

public class CommunityPreLoader implements Preloader {

    private Context context;

    public CommunityPreLoader(Context context) {
        this.context = context;
    }

    @Override
    public void preload(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if ("preload_community_start".equals(param)) {
            CommunityProviderDelegate.getInstance(context).startRecommend();
        } else if("preload_community_like_material".equals(param)) {
            CommunityProviderDelegate.getInstance(context).loadLikeMaterials();
        }
    }
}
