package org.velreren.basecard.v3.loader.request;

import org.velreren.basecard.v3.data.style.PureCssData;

/**
 * The request of a style sheet alone (PureCssData) by name, target version and url, for
 * CssLoader.
 */
public class PureCssLoadRequest extends AbsCssLoadRequest<PureCssData> {

    public PureCssLoadRequest(String name, String version, String url) {
        super(name, version, url);
    }
}
