package com.iqiyi.basepay.api.interfaces;

import android.content.Context;

/**
 * What the auto-renew pages ask of the host: the play page, the VIP level and the host's common
 * request parameters. PayAutoRenewInfoUtils calls it.
 */
public interface IQYPayAutoRenewInterface {
    void toPlay(Context context, String aid, String from);

    String getVipLevel();

    StringBuffer appendCommonParams(Context context, StringBuffer buffer);
}
