/*
 * Builds a CupidAdState from an ad type and state, optionally with a category or extra data, and
 * passes it straight to the invoker's onPlayerCupidAdStateChange; adInvoker must be non-null.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import androidx.collection.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;

public class CupidAdStateUtils
{
    public static void setPlayerCupidAdState(IAdInvoker adInvoker, int adType, int adState)
    {
        CupidAdState.Builder builder = new CupidAdState.Builder();
        builder.adType(adType);
        builder.adState(adState);
        adInvoker.onPlayerCupidAdStateChange(builder.build());
    }

    /**
     * Works like the three-argument form but also tags the state with an ad category.
     */
    public static void setPlayerCupidAdState(IAdInvoker adInvoker, int adType, int adState, int adCategory)
    {
        CupidAdState.Builder builder = new CupidAdState.Builder();
        builder.adType(adType);
        builder.adState(adState);
        builder.adCategory(adCategory);
        adInvoker.onPlayerCupidAdStateChange(builder.build());
    }

    /**
     * Attaches extraData as the state's extra payload, with no category set.
     */
    public static void setPlayerCupidAdStateAndData(IAdInvoker adInvoker, int adType, int adState, ArrayMap<String,Object> extraData){
        CupidAdState.Builder builder = new CupidAdState.Builder();
        builder.adType(adType);
        builder.adState(adState);
        builder.adExtra(extraData);
        adInvoker.onPlayerCupidAdStateChange(builder.build());
    }
}
