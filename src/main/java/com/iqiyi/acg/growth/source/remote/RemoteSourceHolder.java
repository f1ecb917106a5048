/*
 * Holder type built from a CompositeInfo; the class declares no fields or other methods.
 */
package com.iqiyi.acg.growth.source.remote;

import com.iqiyi.acg.growth.agent.CompositeInfo;

public class RemoteSourceHolder {

    public RemoteSourceHolder(CompositeInfo compositeInfo) {

    }
}
