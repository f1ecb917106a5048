/*
 * Concrete loader for plain OnlineLayoutData: it names the cache file after the request name
 * exactly as given, parses responses with a new OnlineLayoutDataParser on every call, and supplies
 * no network cache URL.
 */
package org.velreren.basecard.v4.layout.request;

import androidx.annotation.NonNull;

import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.basecard.v4.layout.parser.OnlineLayoutDataParser;
import org.velreren.net.convert.IResponseConvert;

public class OnlineLayoutLoader extends AbsOnlineLayoutLoader<OnlineLayoutData> {
    @Override
    protected String getFileName(String name, String defaultName) {
        return name;
    }

    @NonNull
    @Override
    protected IResponseConvert<OnlineLayoutData> getParser() {
        return new OnlineLayoutDataParser();
    }

    @NonNull
    @Override
    protected Class<OnlineLayoutData> getClassType() {
        return OnlineLayoutData.class;
    }

    @Override
    protected String getNetCachedUrl(String url) {
        return null;
    }

}
