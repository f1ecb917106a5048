/*
 * Parser for plain CSS responses: data is valid when code is 0 and data is present, and its styles
 * always go into a new PartTheme built from the response's name and version, with no built-in
 * check.
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.basecard.v3.data.style.PureCssData;
import org.velreren.basecard.v3.style.PartTheme;
import org.velreren.basecard.v3.style.Theme;

public class PureCssParser extends BaseCssParser<PureCssData> {
    @Override
    protected Class<PureCssData> genericType() {
        return PureCssData.class;
    }

    @Override
    protected boolean valid(PureCssData cssData) {
        return cssData != null && cssData.code == 0 && cssData.data != null;
    }

    @Override
    Theme createTheme(String cssName, String cssVersion) {
        return new PartTheme(cssName, cssVersion);
    }

}
