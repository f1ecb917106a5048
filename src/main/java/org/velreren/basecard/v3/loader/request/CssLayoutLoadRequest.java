package org.velreren.basecard.v3.loader.request;

import org.velreren.basecard.v3.layout.CssLayout;

/**
 * The request of a page layout (CssLayout) by name, target version and url, for CssLayoutLoader.
 */
public class CssLayoutLoadRequest extends AbsCssLoadRequest<CssLayout> {

    public CssLayoutLoadRequest(String name, String version, String url) {
        super(name, version, url);
    }
}
