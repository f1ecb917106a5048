package org.velreren.basecard.v4.layout.request;

import org.velreren.basecard.v4.layout.OnlineLayoutData;

/**
 * The online layouts' request: the layout server's URL (empty to read the stored layouts), with
 * the default name and version.
 */
public class OnlineLayoutRequest extends AbsOnlineLayoutRequest<OnlineLayoutData> {
    public OnlineLayoutRequest(String url) {
        super(url);
    }
}
