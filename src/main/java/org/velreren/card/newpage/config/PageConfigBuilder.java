/*
 * Collects page settings into a Bundle for BasePageConfig. setUrl stores the URL under two keys
 * along with the container type mapped from it, and build hands over the Bundle itself rather than
 * a copy.
 */
package org.velreren.card.newpage.config;

import android.os.Bundle;

public class PageConfigBuilder {
    Bundle bundle = new Bundle();

    public PageConfigBuilder setUrl(String url) {
        bundle.putString("key_url", url);
        bundle.putString("key_refresh_url", url);
        int type = PageUrlMapper.getContainerType(url);
        bundle.putInt("key_container_type", type);
        return this;
    }

    public PageConfigBuilder setTitle(String title) {
        bundle.putString("key_page_title", title);
        return this;
    }

    public BasePageConfig build() {
        return new BasePageConfig(bundle);
    }
}
