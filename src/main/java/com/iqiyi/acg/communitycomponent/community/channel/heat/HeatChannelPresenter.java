/*
 * A channel presenter that keeps all of the base channel loading but sets the page size to 100.
 */
package com.iqiyi.acg.communitycomponent.community.channel.heat;

import android.content.Context;

import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelPresenter;

public class HeatChannelPresenter extends BaseChannelPresenter {

    protected HeatChannelPresenter(Context context, String channelId) {
        super(context, channelId);
        mPageSize = 100;
    }

}
