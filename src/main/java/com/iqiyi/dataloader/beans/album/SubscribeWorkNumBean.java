/*
 * Holds two counts: works already online and works not yet online.
 */
package com.iqiyi.dataloader.beans.album;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class SubscribeWorkNumBean extends AcgSerializeBean{
    public int hasOnlineTotal;
    public int notOnlineTotal;
}
